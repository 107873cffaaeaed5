/*
 * One image record: private Id, conid and imgurl strings, each exposed through an unchecked getter
 * and setter pair.
 */
package com.jalvadex.android.bean;

public class ImageBean {
	private String Id;

	private String conid;

	private String imgurl;

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getConid() {
		return conid;
	}

	public void setConid(String conid) {
		this.conid = conid;
	}

	public String getImgurl() {
		return imgurl;
	}

	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
}
