/*
 * Bundles one text view and one image view for an item row.
 */
package com.jalvadex.android.controller.sub;

import android.widget.ImageView;
import android.widget.TextView;

public class ItemHolder {

	public TextView txt;
	public ImageView img; 
}
