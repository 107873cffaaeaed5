/*
 * Carries a consultation as shown in a list: the same profile, type, content, image, favourite,
 * count and time fields as Consulation, plus a list of ComentBean replies. Fields are private and
 * reached only through plain getter and setter pairs with no checks, so unset fields read as null.
 * The two classes share no code, so a field added or renamed in one must be changed in the other
 * by hand to keep them matching.
 */
package com.jalvadex.android.bean;

import java.util.List;

public class ConsulationListBean {
	private String c_id; // 资讯ID

	private String c_thumb;// 头像
	private String c_name;// 姓名
	private String c_nickName;// 昵称
	private String c_dvision;// 科室
	private String c_position;// 职位
	private String c_specialty;// 专长
	private String c_unitName;// 单位名称
	
	private String c_type;// 类型

	private String c_content;// 内容

	/**
	 * Stored and returned by reference, never copied, so callers share one list with this object.
	 */
	private List<ImageBean> c_thumbs;// 图片文献

	private String is_faved; // 是否收藏
	/**
	 * All counts here are Strings; parse them before arithmetic and allow for null.
	 */
	private String c_favednum;// 点赞数
	private String c_reviewnum;// 评论数
	private String c_sharenum;// 分享数

	public String getC_unitName() {
		return c_unitName;
	}

	public void setC_unitName(String c_unitName) {
		this.c_unitName = c_unitName;
	}

	public String getC_specialty() {
		return c_specialty;
	}

	public void setC_specialty(String c_specialty) {
		this.c_specialty = c_specialty;
	}

	public String getC_nickName() {
		return c_nickName;
	}

	public void setC_nickName(String c_nickName) {
		this.c_nickName = c_nickName;
	}

	public String getC_id() {
		return c_id;
	}

	public void setC_id(String c_id) {
		this.c_id = c_id;
	}

	public String getC_thumb() {
		return c_thumb;
	}

	public void setC_thumb(String c_thumb) {
		this.c_thumb = c_thumb;
	}

	public String getC_name() {
		return c_name;
	}

	public void setC_name(String c_name) {
		this.c_name = c_name;
	}

	public String getC_dvision() {
		return c_dvision;
	}

	public void setC_dvision(String c_dvision) {
		this.c_dvision = c_dvision;
	}

	public String getC_position() {
		return c_position;
	}

	public void setC_position(String c_position) {
		this.c_position = c_position;
	}

	public String getC_content() {
		return c_content;
	}

	public void setC_content(String c_content) {
		this.c_content = c_content;
	}

	public List<ImageBean> getC_thumbs() {
		return c_thumbs;
	}

	public void setC_thumbs(List<ImageBean> c_thumbs) {
		this.c_thumbs = c_thumbs;
	}

	public String getIs_faved() {
		return is_faved;
	}

	public void setIs_faved(String is_faved) {
		this.is_faved = is_faved;
	}

	public String getC_favednum() {
		return c_favednum;
	}

	public void setC_favednum(String c_favednum) {
		this.c_favednum = c_favednum;
	}

	public String getC_reviewnum() {
		return c_reviewnum;
	}

	public void setC_reviewnum(String c_reviewnum) {
		this.c_reviewnum = c_reviewnum;
	}

	public String getC_sharenum() {
		return c_sharenum;
	}

	public void setC_sharenum(String c_sharenum) {
		this.c_sharenum = c_sharenum;
	}

	/**
	 * Time is kept as raw text; no format is parsed or checked.
	 */
	private String c_time;
	/**
	 * Getter and setter pass this list through untouched; a consultation with no replies holds
	 * null rather than an empty list unless the setter was given one.
	 */
	private List<ComentBean> c_coments; // 回复内容

	public String getC_time() {
		return c_time;
	}

	public void setC_time(String c_time) {
		this.c_time = c_time;
	}

	public List<ComentBean> getC_coments() {
		return c_coments;
	}

	public void setC_coments(List<ComentBean> c_coments) {
		this.c_coments = c_coments;
	}

	public String getC_type() {
		return c_type;
	}

	public void setC_type(String c_type) {
		this.c_type = c_type;
	}

}
