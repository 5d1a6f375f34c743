/*
 * Receives a ResponseEntity on success, or a JBException when the request fails.
 */
package com.fenvavel.network.callback;

import com.fenvavel.network.entity.ResponseEntity;
import com.fenvavel.network.exception.JBException;

public interface DeleteCallback {

	public void done(ResponseEntity response);

	public void error(JBException e);

}
