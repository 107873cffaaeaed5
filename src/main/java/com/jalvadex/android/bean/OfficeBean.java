/*
 * Pairs a title with an id as two public, freely mutable String fields.
 */
package com.jalvadex.android.bean;

public class OfficeBean {
	
	public String Title;
	public String Id;
	
	public OfficeBean() {
		super();
	}
	
	public OfficeBean(String title, String id) {
		super();
		Title = title;
		Id = id;
	}

}
