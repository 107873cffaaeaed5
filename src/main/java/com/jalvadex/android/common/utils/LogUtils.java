/*
 * Every log call goes under the single tag LogUtils, with the caller's tag put in front of the
 * text. For example, d("Main", "start") logs "Main-->start" at debug level. Output is gated on the
 * LOGGER constant.
 */
package com.jalvadex.android.common.utils;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public class LogUtils {
	private static final String TAG = "LogUtils";
	/**
	 * When this is false, every logging method becomes a no-op.
	 */
	private static final boolean LOGGER = true;

	public static void v(String tag, String msg) {
		if (LOGGER)
			Log.v(TAG, tag + "-->" + msg);
	}

	public static void d(String tag, String msg) {
		if (LOGGER)
			Log.d(TAG, tag + "-->" + msg);
	}

	public static void i(String tag, String msg) {
		if (LOGGER)
			Log.i(TAG, tag + "-->" + msg);
	}

	public static void w(String tag, String msg) {
		if (LOGGER)
			Log.w(TAG, tag + "-->" + msg);
	}

	public static void e(String tag, String msg) {
		if (LOGGER)
			Log.e(TAG, tag + "-->" + msg);
	}

	public static void e(String tag, String msg, Throwable tr) {
		if (LOGGER)
			Log.e(TAG, tag + "-->" + msg, tr);
	}

	/**
	 * Returns "" for a null throwable. It also returns "" when any throwable in the cause chain is
	 * an UnknownHostException, so a wrapped network lookup failure yields no trace. Otherwise it
	 * returns the full printed stack trace.
	 */
	public static String getStackTraceString(Throwable tr) {
		if (tr == null) {
			return "";
		}
		Throwable t = tr;
		while (t != null) {
			if (t instanceof UnknownHostException) {
				return "";
			}
			t = t.getCause();
		}
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		tr.printStackTrace(pw);

		return sw.toString();
	}
}
