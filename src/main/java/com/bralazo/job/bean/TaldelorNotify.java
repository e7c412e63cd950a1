/*
 * Mutable holder for one group notification: its type is fixed at construction, while the
 * requesting username, sender, group and invite text are filled in through setters. The agree flag
 * starts false and changes only through its setter.
 */
package com.bralazo.job.bean;

import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.GroupNotifyType;

public class TaldelorNotify {
	
	private String username;  //通知中的请求用户
	
	private TaldelorUser sender;
	private TaldelorGroup group;
	private String inviteStr;
	
	private GroupNotifyType type;
	
	private boolean applyJoinGroupAgree = false;
	/**
	 * No no-argument constructor exists, so every instance starts with a type, though setType can
	 * replace it later and null is not rejected.
	 */
	public TaldelorNotify(GroupNotifyType type){
		this.type = type;
	}
	
	
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getInviteStr() {
		return inviteStr;
	}
	public void setInviteStr(String inviteStr) {
		this.inviteStr = inviteStr;
	}
	public TaldelorGroup getGroup() {
		return group;
	}
	public void setGroup(TaldelorGroup group) {
		this.group = group;
	}
	public GroupNotifyType getType() {
		return type;
	}
	public void setType(GroupNotifyType type) {
		this.type = type;
	}
	public TaldelorUser getSender() {
		return sender;
	}
	public void setSender(TaldelorUser sender) {
		this.sender = sender;
	}
	@Override
	public String toString() {
		// Leaves out type and the agree flag and labels the sender as user, so the text does not
		// show which kind of notification it is.
		return "TaldelorNotify [username=" + username + ", inviteStr=" + inviteStr
				+ ", group=" + group + ", user=" + sender + "]";
	}

	public boolean isApplyJoinGroupAgree() {
		return applyJoinGroupAgree;
	}


	public void setApplyJoinGroupAgree(boolean applyJoinGroupAgree) {
		this.applyJoinGroupAgree = applyJoinGroupAgree;
	}

}
