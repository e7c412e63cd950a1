/*
 * A plain data holder for one user entry. All thirteen fields are strings, including counts, ids
 * and the is_new and is_see flags, each with a getter and setter that store and return it
 * unchanged.
 */
package com.bralazo.job.xiangbandata;

/**
 * A community user in a follow, fan or private-letter list.
 */
public class Focus {
	/**
	 * Every value, numeric or not, is stored as the raw string; callers parse it if they need a
	 * number.
	 */
	private String age;
	private String avatar;
	private String contents;
	private String date;
	private String from_id;
	private String gambit_num;
	private String gender;
	private String is_new;
	private String is_see;
	private String nike_name;
	private String pinyin;
	private String to_id;
	private String uid;

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getFrom_id() {
		return from_id;
	}

	public void setFrom_id(String from_id) {
		this.from_id = from_id;
	}

	public String getGambit_num() {
		return gambit_num;
	}

	public void setGambit_num(String gambit_num) {
		this.gambit_num = gambit_num;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getIs_new() {
		return is_new;
	}

	public void setIs_new(String is_new) {
		this.is_new = is_new;
	}

	public String getIs_see() {
		return is_see;
	}

	public void setIs_see(String is_see) {
		this.is_see = is_see;
	}

	public String getNike_name() {
		return nike_name;
	}

	public void setNike_name(String nike_name) {
		this.nike_name = nike_name;
	}

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getTo_id() {
		return to_id;
	}

	public void setTo_id(String to_id) {
		this.to_id = to_id;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
