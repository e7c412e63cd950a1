/*
 * Plain record of seven string fields with a getter and setter each. Nothing is parsed or
 * validated, so values, null included, are returned exactly as set.
 */
package com.bralazo.job.tool;

/**
 * A question on a job and its reply count.
 */
public class System_Message {
	private String content;
	private String crtime;
	private String icon;
	private String id;
	/**
	 * A count held as text; it must be parsed before use as a number.
	 */
	private String remark_num;
	private String title;
	private String uid;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCrtime() {
		return crtime;
	}

	public void setCrtime(String crtime) {
		this.crtime = crtime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRemark_num() {
		return remark_num;
	}

	public void setRemark_num(String remark_num) {
		this.remark_num = remark_num;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
