/*
 * Parameterless callback that the async task in this package fires when it finishes.
 */
package com.jalvadex.android.services;

public interface IAsyncTaskListener {
	void onReturnAsyncTaskResult();
}
