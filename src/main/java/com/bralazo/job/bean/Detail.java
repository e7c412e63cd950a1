/*
 * Holds one private message as strings: content, ctime, icon, nickname, type and uid, plus a job
 * id. Getters return stored values unchanged, and unset fields read as null; the class is not
 * Serializable.
 */
package com.bralazo.job.bean;

/**
 * One message of a private-message thread.
 */
public class Detail {
	private String content;
	/**
	 * ctime is kept as text, and no time parsing happens here.
	 */
	private String ctime;
	private String icon;
	private String job_id;
	private String nike_name;
	private String type;
	private String uid;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public String getIcon() {
		return icon;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	public void setJob_id(String job_id) {
		this.job_id = job_id;
	}

	public String getNike_name() {
		return nike_name;
	}

	public void setNike_name(String nike_name) {
		this.nike_name = nike_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
