/*
 * Receives a string response on success, or a JBException on failure.
 */
package com.fenvavel.network.callback;

import com.fenvavel.network.exception.JBException;

public interface SaveCallback {

	public void done(String response);

	public void error(JBException e);

}
