/*
 * Pairs an int drawable value with a title string for one action entry.
 */
package com.jalvadex.android.bean;

public class ActionItem {	
	public String mTitle;
	public int mDrawable;
	
	/**
	 * The drawable comes first and the title second.
	 */
	public ActionItem(int mDrawable,String mTitle ) {
		this.mDrawable = mDrawable;
		this.mTitle = mTitle;
	}		
}
