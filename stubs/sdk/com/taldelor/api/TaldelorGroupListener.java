// Replaces the chat SDK: group events. The replacement service has no groups, so none is called.
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorUser;

import java.util.List;

public interface TaldelorGroupListener {
	void onCreateGroup(String appKey, String username, TaldelorGroup group, int code);

	void onJoinGroup(String appKey, String username, TaldelorGroup group, int code);

	void onLeaveGroup(String appKey, String username, TaldelorGroup group, int code);

	void onDismissGroup(String appKey, String username, TaldelorGroup group, int code);

	void onKickUser(String appKey, String username, TaldelorGroup group, TaldelorUser kicked, int code);

	void onReceiveGroupInvite(String appKey, String username, TaldelorGroup group, TaldelorUser from, String inviteStr);

	void onGetGroupList(String appKey, String username, List<TaldelorGroup> groupList, int code);

	void onGetGroupDetail(String appKey, String username, TaldelorGroup group, int code);

	void onGetGroupUserList(String appKey, String username, TaldelorGroup group, List<TaldelorUser> userList,
			int pageNum, int code);

	void onUserJoinGroup(String appKey, String username, TaldelorGroup group, TaldelorUser user);

	void onUserLeaveGroup(String appKey, String username, TaldelorGroup group, TaldelorUser user);

	void onUserKickedFromGroupByUser(String appKey, String username, TaldelorGroup group, TaldelorUser actor,
			TaldelorUser kicked);

	void onGroupDismissedByUser(String appKey, String username, TaldelorGroup group, TaldelorUser user);

	void onSearchGroup(String appKey, String username, List<TaldelorGroup> groupList, int code);

	void onChangeGroupOwner(String appKey, String username, TaldelorGroup group, TaldelorUser newOwner, int code);

	void onModifyGroup(String appKey, String username, TaldelorGroup group, int code);

	void onApplyJoinGroup(String appKey, String username, TaldelorGroup group, TaldelorUser applyUser,
			String inviteStr);

	void onRespApplyJoinGroup(String appKey, String username, TaldelorGroup group, TaldelorUser sender,
			boolean agree, String inviteStr);
}
