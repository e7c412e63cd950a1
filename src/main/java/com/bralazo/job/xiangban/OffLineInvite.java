/*
 * Forwards group events from the library into the shared notification list held by AppApplication,
 * where other code reads them; nothing here filters, deduplicates or acknowledges them. The
 * notify's username depends on its type: the local user for invites, the applicant for
 * applications and the responding user for responses. The listener is a lazily created single
 * instance, kept in a static field.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.util.Log;

import com.taldelor.api.TaldelorGroupListener;
import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.GroupNotifyType;
import com.bralazo.job.activity.AppApplication;

import java.util.List;

/**
 * Only the invite, apply and apply-response callbacks act. Each one appends a TaldelorNotify to
 * AppApplication.getInviteInstance(); the rest are empty.
 */
public class OffLineInvite implements TaldelorGroupListener{
	private Context context;
	private static OffLineInvite instance = null;

	private OffLineInvite(Context context) {
		this.context = context;
	}

	/**
	 * Creates one instance on the first call and keeps the context exactly as given; later calls
	 * return it and ignore their argument.
	 */
	static OffLineInvite getInstance(Context context) {
		if (instance == null) {
			instance = new OffLineInvite(context);
		}
		return instance;
	}

	@Override
	public void onCreateGroup(String appKey, String username,
			TaldelorGroup group, int code) {

	}

	@Override
	public void onJoinGroup(String appKey, String username, TaldelorGroup group,
			int code) {

	}

	@Override
	public void onLeaveGroup(String appKey, String username, TaldelorGroup group,
			int code) {

	}

	@Override
	public void onDismissGroup(String appKey, String username,
			TaldelorGroup group, int code) {

	}

	@Override
	public void onKickUser(String appKey, String username, TaldelorGroup group,
			TaldelorUser kicked, int code) {

	}

	/**
	 * Invite notifications record the local username, with the inviting user as sender and the
	 * invite text and group attached.
	 */
	@Override
	public void onReceiveGroupInvite(String appKey, String username, TaldelorGroup group, TaldelorUser from, String inviteStr) {
		Log.d("OnReceive", "---onReceiveGroupInvite---111---group = " + group + " from = " + from + " username = " + username + " inviteStr =" + inviteStr);

		TaldelorNotify notify = new TaldelorNotify(GroupNotifyType.INVITE);
		notify.setUsername(username);
		notify.setInviteStr(inviteStr);
		notify.setSender(from);
		notify.setGroup(group);
		AppApplication.getInviteInstance().add(notify);
	}

	@Override
	public void onGetGroupList(String appKey, String username,
			List<TaldelorGroup> groupList, int code) {

	}

	@Override
	public void onGetGroupDetail(String appKey, String username, TaldelorGroup group,
			int code) {

	}

	@Override
	public void onGetGroupUserList(String appKey, String username, TaldelorGroup group,
			List<TaldelorUser> userList, int pageNum, int code) {

	}

	@Override
	public void onUserJoinGroup(String appKey, String username, TaldelorGroup group,
			TaldelorUser user) {

	}

	@Override
	public void onUserLeaveGroup(String appKey, String username, TaldelorGroup group,
			TaldelorUser user) {

	}

	@Override
	public void onUserKickedFromGroupByUser(String appKey, String username,
			TaldelorGroup group, TaldelorUser actor, TaldelorUser kicked) {

	}

	@Override
	public void onGroupDismissedByUser(String appKey, String username,
			TaldelorGroup group, TaldelorUser user) {

	}

	@Override
	public void onSearchGroup(String appKey, String username, List<TaldelorGroup> groupList,
			int code) {

	}

	@Override
	public void onChangeGroupOwner(String appKey, String username, TaldelorGroup group,
			TaldelorUser newOwner, int code) {

	}

	@Override
	public void onModifyGroup(String appKey, String username, TaldelorGroup group,
			int code) {

	}

	/**
	 * Application notifications use the applicant as both username and sender; a null applyUser
	 * makes getUsername throw before anything is added.
	 */
	@Override
	public void onApplyJoinGroup(String appKey, String username, TaldelorGroup group,
			TaldelorUser applyUser, String inviteStr) {
		TaldelorNotify notify = new TaldelorNotify(GroupNotifyType.APPLY);
		notify.setUsername(applyUser.getUsername());
		notify.setInviteStr(inviteStr);
		notify.setSender(applyUser);
		notify.setGroup(group);
		AppApplication.getInviteInstance().add(notify);
	}

	/**
	 * The agree flag is kept so readers can tell acceptance from refusal; username and sender both
	 * come from sender, which must be non-null.
	 */
	@Override
	public void onRespApplyJoinGroup(String appKey, String username, TaldelorGroup group,
			TaldelorUser sender, boolean agree, String inviteStr) {
		TaldelorNotify notify = new TaldelorNotify(GroupNotifyType.RESPAPPLY);
		notify.setUsername(sender.getUsername());
		notify.setApplyJoinGroupAgree(agree);
		notify.setInviteStr(inviteStr);
		notify.setSender(sender);
		notify.setGroup(group);
		AppApplication.getInviteInstance().add(notify);
	}

}
