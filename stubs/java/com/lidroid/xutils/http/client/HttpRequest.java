// Stand-in for xUtils 2.x's HttpRequest (com.lidroid.xutils), which no registry serves. Only the
// nested HttpMethod enum is used by the app.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		/**
		 * Only GET and POST exist here; the xUtils enum also has PUT, DELETE, HEAD and others.
		 */
		GET, POST
	}
}
