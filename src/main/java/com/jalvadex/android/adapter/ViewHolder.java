/*
 * Package-private row holder keeping two text views, tv_add_time and tv_add_content.
 */
package com.jalvadex.android.adapter;

import android.widget.TextView;

class ViewHolder {
	public TextView tv_add_time;
	public TextView tv_add_content;
}
