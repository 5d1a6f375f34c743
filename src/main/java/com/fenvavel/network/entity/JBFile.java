package com.fenvavel.network.entity;

import java.util.HashMap;

/**
 * A stored file: entries url, name and _id.
 */
public class JBFile extends HashMap<String, Object> {
}
