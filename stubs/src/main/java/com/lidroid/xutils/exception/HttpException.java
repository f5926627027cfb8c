package com.lidroid.xutils.exception;

/**
 * Stand-in for xUtils 2 (com.lidroid.xutils): the error handed to RequestCallBack.onFailure,
 * for an answer that is not 2xx or an I/O failure.
 */
public class HttpException extends Exception {

	public HttpException(String detailMessage) {
		super(detailMessage);
	}

	public HttpException(Throwable cause) {
		super(cause);
	}
}
