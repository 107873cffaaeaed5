// Stand-in for xUtils 2.x's RequestParams (com.lidroid.xutils), which no registry serves.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** Form parameters in insertion order, urlencoded in the charset given (default UTF-8). */
public class RequestParams {
	private final String charset;
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public RequestParams() {
		this("UTF-8");
	}

	public RequestParams(String charset) {
		this.charset = charset == null ? "UTF-8" : charset;
	}

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] {name, value == null ? "" : value});
	}

	public String getCharset() {
		return charset;
	}

	/** "a=1&b=2", each name and value urlencoded in getCharset(). */
	public String encodeBodyParams() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], charset)).append('=').append(URLEncoder.encode(p[1], charset));
		}
		return sb.toString();
	}
}
