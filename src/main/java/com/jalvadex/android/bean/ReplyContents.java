/*
 * Holds one reply record as eleven public String fields, with a no-argument constructor and one
 * taking every field in declaration order.
 */
package com.jalvadex.android.bean;

import java.io.Serializable;

/**
 * Being Serializable lets the whole object go through Java serialization; every field is a String,
 * so none blocks it.
 */
public class ReplyContents implements Serializable {
	public String AddTime;
	public String CaseId;
	public String Id;
	public String ImgUrl;
	public String NickName;
	public String RealName;
	public String Remark;
	/**
	 * Score is text, so it must be parsed before any numeric use.
	 */
	public String Score;
	public String UserId;
	public String docId;
	public String rowid;
	
	public ReplyContents() {
		super();
	}

	public ReplyContents(String addTime, String caseId, String id,
			String imgUrl, String nickName, String realName, String remark,
			String score, String userId, String docId, String rowid) {
		super();
		AddTime = addTime;
		CaseId = caseId;
		Id = id;
		ImgUrl = imgUrl;
		NickName = nickName;
		RealName = realName;
		Remark = remark;
		Score = score;
		UserId = userId;
		this.docId = docId;
		this.rowid = rowid;
	}

	@Override
	public String toString() {
		return "ReplyContents [AddTime=" + AddTime + ", CaseId=" + CaseId
				+ ", Id=" + Id + ", ImgUrl=" + ImgUrl + ", NickName="
				+ NickName + ", RealName=" + RealName + ", Remark=" + Remark
				+ ", Score=" + Score + ", UserId=" + UserId + ", docId="
				+ docId + ", rowid=" + rowid + "]";
	}

	
}
