/*
 * Receives an integer count on success, or a JBException on failure.
 */
package com.fenvavel.network.callback;

import com.fenvavel.network.exception.JBException;

public interface CountCallback {

	public void done(int count);

	public void error(JBException e);

}
