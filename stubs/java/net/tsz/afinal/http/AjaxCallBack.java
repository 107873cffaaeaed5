// Stand-in for afinal's AjaxCallBack (net.tsz.afinal), which no registry serves.
// FinalHttp calls every method on the main thread.
package net.tsz.afinal.http;

public abstract class AjaxCallBack<T> {
	public void onStart() {
	}

	/** count is the Content-Length, or -1 when the server did not send one. */
	public void onLoading(long count, long current) {
	}

	public void onSuccess(T t) {
	}

	/** errorNo is the HTTP status for a status >= 400, else 0. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
