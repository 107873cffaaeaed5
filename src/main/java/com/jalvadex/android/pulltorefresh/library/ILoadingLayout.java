/*
 * Declares setters that configure a pull-to-refresh loading indicator: its drawable, typeface, the
 * label for each pull, release and refreshing state, and last-updated text.
 */
package com.jalvadex.android.pulltorefresh.library;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public interface ILoadingLayout {
	public void setLoadingDrawable(Drawable drawable);

	public void setPullLabel(CharSequence label);

	public void setRefreshingLabel(CharSequence label);

	public void setReleaseLabel(CharSequence label);

	public void setTextTypeface(Typeface tf);

	public void setLastUpdatedLabel(CharSequence label);
}
