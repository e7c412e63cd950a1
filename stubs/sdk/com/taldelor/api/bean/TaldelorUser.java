// Replaces the chat SDK: a chat user, named by the app's uid; equal when the names are equal.
package com.taldelor.api.bean;

public class TaldelorUser implements TaldelorTargetable {
	private static final long serialVersionUID = 1L;

	private final String username;
	private String nickName;
	private TaldelorSex sex;

	public TaldelorUser(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	/** Read by the client library when it sends the profile. */
	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/** Read by the client library when it sends the profile. */
	public TaldelorSex getSex() {
		return sex;
	}

	public void setSex(TaldelorSex sex) {
		this.sex = sex;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof TaldelorUser)) return false;
		String other = ((TaldelorUser) o).username;
		return username == null ? other == null : username.equals(other);
	}

	@Override
	public int hashCode() {
		return username == null ? 0 : username.hashCode();
	}

	@Override
	public String toString() {
		return "TaldelorUser[" + username + "]";
	}
}
