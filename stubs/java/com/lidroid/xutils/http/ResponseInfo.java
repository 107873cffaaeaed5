// Stand-in for xUtils 2.x's ResponseInfo (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	/** The body String for HttpUtils.send, the written File for HttpUtils.download. */
	public final T result;
	public final int statusCode;

	public ResponseInfo(T result, int statusCode) {
		this.result = result;
		this.statusCode = statusCode;
	}
}
