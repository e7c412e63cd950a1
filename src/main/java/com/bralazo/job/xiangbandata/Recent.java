/*
 * Holds one recent item as plain text fields, each written through its setter; most can be read
 * back through a getter, and no value is parsed, checked or derived from another.
 */
package com.bralazo.job.xiangbandata;

/**
 * One of a user's recent topics or replies.
 */
public class Recent {
	/**
	 * Every value, ids and times included, stays a String exactly as set, so numeric comparison or
	 * conversion is up to the caller; a field never set is null.
	 */
	private String contents;
	private String ctime;
	private String date;
	private String gambit_id;
	private String id;
	/**
	 * The is_*_new values are text, not booleans, so a getter returns whatever string was set.
	 */
	private String is_praise_new;
	private String is_remark_new;
	private String object_id;
	private String object_name;
	private String pic;
	private String theme_id;
	private String theme_name;
	private String type;
	private String uid;

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	/**
	 * ctime and date are separate fields; setting one never changes the other.
	 */
	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getGambit_id() {
		return gambit_id;
	}

	public void setGambit_id(String gambit_id) {
		this.gambit_id = gambit_id;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIs_praise_new() {
		return is_praise_new;
	}

	public void setIs_praise_new(String is_praise_new) {
		this.is_praise_new = is_praise_new;
	}

	public String getIs_remark_new() {
		return is_remark_new;
	}

	public void setIs_remark_new(String is_remark_new) {
		this.is_remark_new = is_remark_new;
	}

	public String getObject_id() {
		return object_id;
	}

	public void setObject_id(String object_id) {
		this.object_id = object_id;
	}

	public String getObject_name() {
		return object_name;
	}

	public void setObject_name(String object_name) {
		this.object_name = object_name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTheme_id(String theme_id) {
		this.theme_id = theme_id;
	}

	public String getTheme_name() {
		return theme_name;
	}

	public void setTheme_name(String theme_name) {
		this.theme_name = theme_name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
