/*
 * Generic listener: onResponse gets a typed result, and onError gets a JBException.
 */
package com.fenvavel.network.callback;

import com.fenvavel.network.exception.JBException;

public interface ResponseListener<T> {

	void onResponse(T response);

	void onError(JBException error);

}
