/*
 * Holds a user's profile as plain strings filled through setters. Only uid and is_privacy_gambit
 * can be read back from outside the class. No setter parses or checks its value, so null or any
 * text is stored exactly as given.
 */
package com.bralazo.job.jpush;

/**
 * A community user's public profile.
 */
public class Information {
	private String age;
	private String avatar;
	private String blood_type;
	private String constellation;
	private String gender;
	/**
	 * Kept as text; any flag meaning is left to the code that reads the server data.
	 */
	private String is_blacklist;
	private String is_privacy_gambit;
	private String live_city;
	private String live_province;
	private String native_city;
	private String native_provice;
	private String nike_name;
	private String signature;
	private String uid;

	public void setAge(String age) {
		this.age = age;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public void setBlood_type(String blood_type) {
		this.blood_type = blood_type;
	}

	public void setConstellation(String constellation) {
		this.constellation = constellation;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setIs_blacklist(String is_blacklist) {
		this.is_blacklist = is_blacklist;
	}

	/**
	 * One of only two getters here. The other fields can be written from outside but not read.
	 */
	public String getIs_privacy_gambit() {
		return is_privacy_gambit;
	}

	public void setIs_privacy_gambit(String is_privacy_gambit) {
		this.is_privacy_gambit = is_privacy_gambit;
	}

	public void setLive_city(String live_city) {
		this.live_city = live_city;
	}

	public void setLive_province(String live_province) {
		this.live_province = live_province;
	}

	public void setNative_city(String native_city) {
		this.native_city = native_city;
	}

	public void setNative_provice(String native_provice) {
		this.native_provice = native_provice;
	}

	public void setNike_name(String nike_name) {
		this.nike_name = nike_name;
	}

	public void setSignature(String signature) {
		this.signature = signature;
	}

	/**
	 * The other readable field, with is_privacy_gambit, so callers can tell which user a profile
	 * belongs to.
	 */
	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}
}
