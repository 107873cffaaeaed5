/*
 * Bundles an int version, a url string, description text and a boolean mustupdate flag as public
 * fields; unset, version reads 0 and mustupdate false.
 */
package com.jalvadex.android.bean;

public class VersionBean {
	public int version;
	public String url;
	public String description;
	public boolean mustupdate;
	public VersionBean() {
		super();
	}
	public VersionBean(int version, String url, String description,
			boolean mustupdate) {
		super();
		this.version = version;
		this.url = url;
		this.description = description;
		this.mustupdate = mustupdate;
	}
	@Override
	public String toString() {
		return "VersionBean [version=" + version + ", url=" + url
				+ ", description=" + description + ", mustupdate=" + mustupdate
				+ "]";
	}
	
}
