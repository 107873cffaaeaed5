/*
 * Holds one video record: ids, title, IsXXYD, Froms, image and video paths, size, format, remark,
 * levels, state, click, audit and add times, two double scores, a reply count and a collected
 * marker. Every field is private and reached through a plain getter and setter pair with no
 * validation, and toString prints all twenty-one fields. Implementing Serializable lets Java
 * serialization carry the whole object; all fields are Strings or doubles, so none block it.
 */
package com.jalvadex.android.bean;

import java.io.Serializable;

public class VideoBean implements Serializable{
private String Id;
	
	private String SpClassId;

	private String UserId;

	private String Title;

	private String IsXXYD;
	private String Froms;
	private String ImgUrl;
	private String VideoPath;
	private String Size;
	private String Format;
	
	private String Remark;
	private String Levels;
	private String State;
	
	private String Click;

	/**
	 * Audit and add times are raw Strings; nothing here parses or orders them.
	 */
	private String FirstAuditTime;

	private String EndAuditTime;

	private String AddTime;
	
	/**
	 * score and havescore are primitives, so an unset value reads as 0.0 and cannot be told apart
	 * from a real zero.
	 */
	private double score;
	/**
	 * replynum, like Click, is text; parse before counting or sorting, and allow for null.
	 */
	private String replynum;
	
	/**
	 * The accessors for havescore and havecollect sit above their field declarations; Java allows
	 * this, since methods can use fields declared anywhere in the class.
	 */
	public double getHavescore() {
		return havescore;
	}

	public void setHavescore(double havescore) {
		this.havescore = havescore;
	}

	private double havescore;
	
	public String getHavecollect() {
		return havecollect;
	}

	public void setHavecollect(String havecollect) {
		this.havecollect = havecollect;
	}

	/**
	 * havecollect is a String, not a boolean, so callers compare its text.
	 */
	private String havecollect;
	
	public String getReplynum() {
		return replynum;
	}

	public void setReplynum(String replynum) {
		this.replynum = replynum;
	}

	public double getScore() {
		return score;
	}

	public void setScore(double score) {
		this.score = score;
	}

	public String getId() {
		return Id;
	}

	public void setId(String id) {
		this.Id = id;
	}

	public String getSpClassId() {
		return SpClassId;
	}

	public void setSpClassId(String spClassId) {
		this.SpClassId = spClassId;
	}

	public String getUserId() {
		return UserId;
	}

	public void setUserId(String userId) {
		this.UserId = userId;
	}

	

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		this.Title = title;
	}

	public String getIsXXYD() {
		return IsXXYD;
	}

	public void setIsXXYD(String isXXYD) {
		this.IsXXYD = isXXYD;
	}

	
	public String getFroms() {
		return Froms;
	}

	public void setFroms(String froms) {
		this.Froms = froms;
	}

	public String getImgUrl() {
		return ImgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.ImgUrl = imgUrl;
	}

	public String getVideoPath() {
		return VideoPath;
	}

	public void setVideoPath(String videoPath) {
		this.VideoPath = videoPath;
	}

	public String getSize() {
		return Size;
	}

	public void setSize(String size) {
		this.Size = size;
	}

	public String getFormat() {
		return Format;
	}

	public void setFormat(String format) {
		this.Format = format;
	}

	public String getRemark() {
		return Remark;
	}

	public void setRemark(String remark) {
		this.Remark = remark;
	}

	public String getLevels() {
		return Levels;
	}

	public void setLevels(String levels) {
		this.Levels = levels;
	}

	public String getState() {
		return State;
	}

	public void setState(String state) {
		this.State = state;
	}

	public String getClick() {
		return Click;
	}

	public void setClick(String click) {
		this.Click = click;
	}

	public String getFirstAuditTime() {
		return FirstAuditTime;
	}

	public void setFirstAuditTime(String firstAuditTime) {
		this.FirstAuditTime = firstAuditTime;
	}

	public String getEndAuditTime() {
		return EndAuditTime;
	}

	public void setEndAuditTime(String endAuditTime) {
		this.EndAuditTime = endAuditTime;
	}

	public String getAddTime() {
		return AddTime;
	}

	public void setAddTime(String addTime) {
		this.AddTime = addTime;
	}

	
	/**
	 * Concatenates every field, printing null Strings as null and doubles in Java's default
	 * decimal form, e.g. 4.5 or 0.0.
	 */
	@Override
	public String toString() {
		return "VideoBean [Id=" + Id + ", SpClassId=" + SpClassId + ", UserId="
				+ UserId + ", Title=" + Title + ", IsXXYD="
				+ IsXXYD + ", Froms=" + Froms + ", ImgUrl=" + ImgUrl
				+ ", VideoPath=" + VideoPath + ", Size=" + Size + ", Format="
				+ Format + ", Remark=" + Remark + ", Levels=" + Levels
				+ ", State=" + State + ", Click=" + Click + ", FirstAuditTime="
				+ FirstAuditTime + ", EndAuditTime=" + EndAuditTime
				+ ", AddTime=" + AddTime + ", score=" + score + ", replynum="
				+ replynum + ", havescore=" + havescore + ", havecollect="
				+ havecollect + "]";
	}
	
}
