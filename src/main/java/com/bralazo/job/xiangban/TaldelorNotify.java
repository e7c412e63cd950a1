/*
 * Mutable holder for one group notification: its GroupNotifyType is fixed at construction, and the
 * username, invite text, group, sender and agree flag are filled in through setters. toString
 * leaves out the type and the agree flag and labels the sender as "user".
 */
package com.bralazo.job.xiangban;

import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.GroupNotifyType;

public class TaldelorNotify {
	private String username;
	private String inviteStr;
	private TaldelorGroup group;
	private GroupNotifyType type;
	private TaldelorUser sender;
	/**
	 * Defaults to false, so only notifications explicitly set as agreed report true.
	 */
	private boolean  applyJoinGroupAgree = false;

	public TaldelorNotify(GroupNotifyType type) {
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
