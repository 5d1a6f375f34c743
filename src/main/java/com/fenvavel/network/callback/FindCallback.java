/*
 * Receives a list of results of type T, or a JBException on failure.
 */
package com.fenvavel.network.callback;

import com.fenvavel.network.exception.JBException;

import java.util.List;

public interface FindCallback<T> {

	public void done(List<T> data);

	public void error(JBException e);

}
