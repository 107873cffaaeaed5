/*
 * One favourites entry as seven public String fields mapped with Gson annotations, with a
 * no-argument constructor and a full constructor taking values in declaration order.
 */
package com.jalvadex.android.bean;

import com.google.gson.annotations.SerializedName;

public class FavoritesListBean {
	
	public String ClassId;
	public String Contents;
	public String DocId;
	public String Id;
	public String IsShowIndex;
	public String Title;
	/** Case favourites name it "CollectTime", video and consultation favourites "collectTime". */
	@SerializedName(value = "collectTime", alternate = "CollectTime")
	public String collectTime;
	
	public FavoritesListBean() {
		super();
	}
	
	public FavoritesListBean(String classId, String contents, String docId,
			String id, String isShowIndex, String title, String collectTime) {
		super();
		ClassId = classId;
		Contents = contents;
		DocId = docId;
		Id = id;
		IsShowIndex = isShowIndex;
		Title = title;
		this.collectTime = collectTime;
	}

	@Override
	public String toString() {
		// Prints every field, with unset ones shown as null.
		return "FavoritesListBean [ClassId=" + ClassId + ", Contents="
				+ Contents + ", DocId=" + DocId + ", Id=" + Id
				+ ", IsShowIndex=" + IsShowIndex + ", Title=" + Title
				+ ", collectTime=" + collectTime + "]";
	}
	
	

}
