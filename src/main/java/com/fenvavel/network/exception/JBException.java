package com.fenvavel.network.exception;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * errorCode holds one of the constants below, or 0 when the cause is not a matched Volley error.
 */
public class JBException extends Exception {

	public static int AUTH_FAILURE_ERROR = 1;// 请求未被授权
	public static int NETWORK_ERROR = 2;// 网络异常
	public static int PARSE_ERROR = 3;// 无法解析服务器返回的响应
	public static int SERVER_ERROR = 4;// 服务器异常
	public static int TIMEOUT_ERROR = 5;// 连接超时异常
	public static int NO_CONNECTION_ERROR = 6;// 无网络连接
	private int errorCode;
	private int responseErrorCode;
	private String errorMsg;
	private VolleyError error;

	public JBException() {
		super();
	}

	public JBException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Message and code come from the JSON fields "message" and "code" of the response body, when
	 * the server sent a JSON one.
	 */
	public JBException(VolleyError error) {
		super(error.getMessage());
		this.error = error;
		matchErrorCode();
		if (error.networkResponse != null) {
			JSONObject jsonObject = null;
			try {
				jsonObject = JSONObject.parseObject(new String(error.networkResponse.data));
			} catch (Exception e) {
				// A body that is not a JSON object, such as an HTML error page, leaves both unset.
			}
			if (jsonObject != null) {
				errorMsg = jsonObject.getString("message");
				try {
					// A missing code fails on unboxing, and the catch leaves responseErrorCode at
					// 0.
					responseErrorCode = jsonObject.getInteger("code");
				} catch (Exception e) {
				}
			}
		}
	}

	private void matchErrorCode() {
		if (error != null) {
			if (error instanceof AuthFailureError) {
				errorCode = AUTH_FAILURE_ERROR;
			} else if (error instanceof NoConnectionError) {
				errorCode = NO_CONNECTION_ERROR;
			} else if (error instanceof NetworkError) {
				errorCode = NETWORK_ERROR;
			} else if (error instanceof ParseError) {
				errorCode = PARSE_ERROR;
			} else if (error instanceof ServerError) {
				errorCode = SERVER_ERROR;
			} else if (error instanceof TimeoutError) {
				errorCode = TIMEOUT_ERROR;
			}
		}
	}

	public int getErrorCode() {
		return errorCode;
	}

	public int getResponseErrorCode() {
		return responseErrorCode;
	}

	public String getErrorMsg() {
		return errorMsg;
	}


}
