// Stand-in for xUtils 2.x's HttpException (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	private final int exceptionCode;

	public HttpException(String msg) {
		this(0, msg);
	}

	public HttpException(Throwable cause) {
		super(cause);
		this.exceptionCode = 0;
	}

	/** code is the HTTP status (0 when the request failed before a status arrived). */
	public HttpException(int code, String msg) {
		super(msg);
		this.exceptionCode = code;
	}

	public int getExceptionCode() {
		return exceptionCode;
	}
}
