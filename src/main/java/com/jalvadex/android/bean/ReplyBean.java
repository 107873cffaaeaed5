/*
 * Holds one reply as six private Strings: the replier's name, time, text, portrait, division and
 * position. All getters come first and all setters after, each a direct read or write with no
 * checks, so unset fields are null and reply_time is never parsed.
 */
package com.jalvadex.android.bean;

public class ReplyBean {
	private String reply_name;// 姓名
	private String reply_time;// 回复时间
	private String reply_context;// 回复内容
	private String reply_portrait;// 头像
	private String reply_division;// 回复人科室
	private String reply_position;// 回复人职位

	public String getReply_name() {
		return reply_name;
	}

	public String getReply_time() {
		return reply_time;
	}

	public String getReply_context() {
		return reply_context;
	}

	public String getReply_portrait() {
		return reply_portrait;
	}

	public String getReply_division() {
		return reply_division;
	}

	public String getReply_position() {
		return reply_position;
	}

	/**
	 * Setters accept any value, including null or empty text, and overwrite the field outright.
	 */
	public void setReply_name(String reply_name) {
		this.reply_name = reply_name;
	}

	public void setReply_time(String reply_time) {
		this.reply_time = reply_time;
	}

	public void setReply_context(String reply_context) {
		this.reply_context = reply_context;
	}

	public void setReply_portrait(String reply_portrait) {
		this.reply_portrait = reply_portrait;
	}

	public void setReply_division(String reply_division) {
		this.reply_division = reply_division;
	}

	public void setReply_position(String reply_position) {
		this.reply_position = reply_position;
	}
}
