// Stand-in for afinal's FinalHttp (net.tsz.afinal), which no registry serves. Written from the app's
// call sites (NetDataWork): plain HttpURLConnection on a small background pool, callbacks on the
// main thread.
package net.tsz.afinal;

import android.os.Handler;
import android.os.Looper;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class FinalHttp {
	static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "FinalHttp");
			t.setDaemon(true);
			return t;
		}
	});
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	private final Map<String, String> headers = new LinkedHashMap<String, String>();
	private volatile String charset = "UTF-8";
	private volatile int retryCount = 0;

	public void addHeader(String name, String value) {
		synchronized (headers) {
			headers.put(name, value);
		}
	}

	/** Charset used to decode replies (default UTF-8). */
	public void configCharset(String charset) {
		this.charset = charset == null ? "UTF-8" : charset;
	}

	/** Extra attempts after an IOException (default 0). */
	public void configRequestExecutionRetryCount(int count) {
		this.retryCount = Math.max(0, count);
	}

	public <T> void get(String url, AjaxCallBack<T> callBack) {
		execute(url, null, callBack);
	}

	/** Form POST; the body is urlencoded in UTF-8. */
	public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack) {
		execute(url, params == null ? "" : params.getParamString(), callBack);
	}

	/** Escapes each space, control and non-ASCII char as UTF-8 %XX; other chars (and %XX) stay. The xUtils stand-in uses it too. */
	public static String escapeUrl(String url) {
		StringBuilder sb = new StringBuilder(url.length() + 16);
		for (int i = 0; i < url.length();) {
			int cp = url.codePointAt(i);
			int n = Character.charCount(cp);
			if (cp <= ' ' || cp >= 0x7f) {
				for (byte b : url.substring(i, i + n).getBytes(Charset.forName("UTF-8"))) {
					sb.append('%').append(HEX[(b >> 4) & 15]).append(HEX[b & 15]);
				}
			} else {
				sb.append((char) cp);
			}
			i += n;
		}
		return sb.toString();
	}

	private <T> void execute(final String url, final String body, final AjaxCallBack<T> cb) {
		final Map<String, String> hdrs;
		synchronized (headers) {
			hdrs = new LinkedHashMap<String, String>(headers);
		}
		final String cs = charset;
		final int attempts = retryCount + 1;
		final Handler main = new Handler(Looper.getMainLooper());
		if (cb != null) {
			main.post(new Runnable() {
				@Override
				public void run() {
					cb.onStart();
				}
			});
		}
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				Throwable error = null;
				int errorNo = 0;
				String msg = null;
				for (int i = 0; i < attempts; i++) {
					try {
						final String text = fetch(url, body, hdrs, cs, main, cb);
						if (cb != null) {
							main.post(new Runnable() {
								@SuppressWarnings("unchecked")
								@Override
								public void run() {
									cb.onSuccess((T) text);
								}
							});
						}
						return;
					} catch (StatusException e) {
						error = e;
						errorNo = e.code;
						msg = e.getMessage();
						break;
					} catch (IOException e) {
						error = e;
						msg = e.toString();
					} catch (RuntimeException e) {
						error = e;
						msg = e.toString();
						break;
					}
				}
				if (cb != null) {
					final Throwable t = error;
					final int no = errorNo;
					final String m = msg;
					main.post(new Runnable() {
						@Override
						public void run() {
							cb.onFailure(t, no, m);
						}
					});
				}
			}
		});
	}

	private static String fetch(String url, String body, Map<String, String> headers, String charset,
			final Handler main, final AjaxCallBack<?> cb) throws IOException, StatusException {
		HttpURLConnection c = (HttpURLConnection) new URL(escapeUrl(url)).openConnection();
		try {
			c.setConnectTimeout(15000);
			c.setReadTimeout(30000);
			for (Map.Entry<String, String> h : headers.entrySet()) {
				c.setRequestProperty(h.getKey(), h.getValue());
			}
			if (body != null) {
				byte[] bytes = body.getBytes("UTF-8");
				c.setRequestMethod("POST");
				c.setDoOutput(true);
				c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				c.setFixedLengthStreamingMode(bytes.length);
				OutputStream os = c.getOutputStream();
				try {
					os.write(bytes);
				} finally {
					os.close();
				}
			}
			int code = c.getResponseCode();
			if (code >= 400) {
				throw new StatusException(code, code + " " + c.getResponseMessage());
			}
			final long total = c.getContentLength();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			InputStream in = c.getInputStream();
			try {
				byte[] buf = new byte[8192];
				long last = 0;
				long reported = -1;
				for (int n = 0; n != -1;) {
					n = in.read(buf);
					if (n > 0) {
						out.write(buf, 0, n);
					}
					long now = System.currentTimeMillis();
					// throttled, plus once at the end
					if (cb != null && out.size() != reported && (n == -1 || now - last >= 200)) {
						last = now;
						reported = out.size();
						final long current = reported;
						main.post(new Runnable() {
							@Override
							public void run() {
								cb.onLoading(total, current);
							}
						});
					}
				}
			} finally {
				in.close();
			}
			return new String(out.toByteArray(), charset);
		} finally {
			c.disconnect();
		}
	}

	private static class StatusException extends Exception {
		final int code;

		StatusException(int code, String msg) {
			super(msg);
			this.code = code;
		}
	}
}
