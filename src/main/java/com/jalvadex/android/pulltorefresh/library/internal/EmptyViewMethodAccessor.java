/*
 * Declares a public and an internal way to set an empty view.
 */
package com.jalvadex.android.pulltorefresh.library.internal;

import android.view.View;

public interface EmptyViewMethodAccessor {

	public abstract void setEmptyView(View emptyView);

	public abstract void setEmptyViewInternal(View emptyView);

}
