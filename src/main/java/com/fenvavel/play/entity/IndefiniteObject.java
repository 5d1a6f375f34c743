package com.fenvavel.play.entity;

import java.util.HashMap;

/**
 * 不定对象
 */
@SuppressWarnings("serial")
public class IndefiniteObject extends HashMap<String, Object> {

}
