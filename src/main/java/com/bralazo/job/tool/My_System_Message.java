/*
 * Plain record of ten string fields with a getter and setter each. Nothing is parsed or validated,
 * so values come back exactly as they were set, null included.
 */
package com.bralazo.job.tool;

/**
 * One of the user's own questions on a job.
 */
public class My_System_Message {
	private String company_id;
	private String content;
	/**
	 * Stored as received; this class does no date parsing or formatting.
	 */
	private String crtime;
	private String icon;
	private String id;
	private String job_id;
	private String job_name;
	/**
	 * A count kept as text, so readers must parse it before doing arithmetic.
	 */
	private String remark_num;
	private String title;
	private String uid;

	public String getCompany_id() {
		return company_id;
	}

	public void setCompany_id(String company_id) {
		this.company_id = company_id;
	}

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

	public String getJob_id() {
		return job_id;
	}

	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}

	public String getJob_name() {
		return job_name;
	}

	public void setJob_name(String job_name) {
		this.job_name = job_name;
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
