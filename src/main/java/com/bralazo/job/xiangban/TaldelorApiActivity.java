/*
 * Base screen for the chat and group features: it takes the API object that TaldelorService holds
 * statically and implements every TaldelorGroupListener callback. It also turns four broadcast
 * actions into two overridable hooks. The action strings are the contract between the senders of
 * these broadcasts and MyBroadcastReceiverUtil, so a sender must use the same constants for its
 * intents to be routed. The two public receiver instances are created with each activity, but this
 * class itself never registers or unregisters them. Which actions each one sees therefore depends
 * on the IntentFilter used wherever they are registered.
 */
package com.bralazo.job.xiangban;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorGroupListener;
import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorUser;

import java.util.List;

/**
 * Base activity. Subclasses put setup in _onCreate and override onChatNotify, onDownloadCompleted
 * and whichever group callbacks they need. All of these do nothing here.
 */
public class TaldelorApiActivity extends Activity implements TaldelorGroupListener{
	/**
	 * Captured once in onCreate; a later change to TaldelorService.api is not seen by this
	 * activity.
	 */
	private TaldelorAPI api ;
	public static final String TALDELOR_CHAT_OFFLINE = "com.taldelor.gotyedemo";
	public static final String TALDELOR_GROUP_NOTIFY = "com.taldelor.group.invite.notify";
	public static final String TALDELOR_USER_OFFLINE="com.taldelor.single.offline";
	public static final String TALDELOR_CHAT_DOWNLOAD_COMPLETED = "com.taldelor.download_completed";
	/**
	 * Both receivers are the same class, so either one dispatches all four actions; they differ
	 * only in how they get registered.
	 */
	public MyBroadcastReceiverUtil receeiverUtil = new MyBroadcastReceiverUtil();
	public MyBroadcastReceiverUtil receeiverNotify = new MyBroadcastReceiverUtil();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
 

		super.onCreate(savedInstanceState);
		// The API comes from the static field in TaldelorService. When it is null the activity
		// finishes and _onCreate is never called, so _onCreate can rely on getApi() being
		// non-null.
		api = TaldelorService.api;
		if(api==null)
			finish();
		else
			_onCreate(savedInstanceState);
	}


	protected void _onCreate(Bundle savedInstanceState) 
	{
		
	}
	
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	/**
	 * Returns the value captured in onCreate; before onCreate runs it is null.
	 */
	public TaldelorAPI getApi()
	{
		return api ;
	}
	/**
	 * As an inner class it calls the enclosing activity's hooks, so overriding onChatNotify or
	 * onDownloadCompleted in a subclass changes what a broadcast does.
	 */
	public class MyBroadcastReceiverUtil extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The offline, user-offline and group-notify actions all go to onChatNotify, and
			// download-completed goes to onDownloadCompleted. Other actions are ignored.
			if(TALDELOR_CHAT_OFFLINE.equals(intent.getAction())){
				if (intent != null) {
					onChatNotify(intent);
				}
			}
			else if(TALDELOR_USER_OFFLINE.equals(intent.getAction())){
				if (intent != null) {
					onChatNotify(intent);
				}
			}
			
			else if (TALDELOR_GROUP_NOTIFY.equals(intent.getAction())) {
				if (intent != null) {
					onChatNotify(intent);
				}
			} else if (TALDELOR_CHAT_DOWNLOAD_COMPLETED.equals(intent.getAction())) {
				if (intent != null) {
					onDownloadCompleted(intent);
				}
			}
		}
	}
	/**
	 * Receives three different actions, so an override must check intent.getAction() to tell
	 * offline, user-offline and group-notify broadcasts apart.
	 */
	protected void onChatNotify(Intent intent) {
	}
	/**
	 * Called only for the download-completed action.
	 */
	protected void onDownloadCompleted(Intent intent) {
		
	}
	
	/**
	 * Every TaldelorGroupListener callback below is a no-op by default.
	 */
	@Override
	public void onCreateGroup(String appKey, String username, TaldelorGroup group,
			int errorCode) {
		
	}

	@Override
	public void onJoinGroup(String appKey, String username, TaldelorGroup group, int errorCode) {
		
	}

	@Override
	public void onLeaveGroup(String appKey, String username, TaldelorGroup group, int errorCode) {
		
	}

	@Override
	public void onDismissGroup(String appKey, String username, TaldelorGroup group,
			int errorCode) {
		
	}

	@Override
	public void onKickUser(String appKey, String username, TaldelorGroup group,
			TaldelorUser kicked, int errorCode) {
		
	}

	@Override
	public void onReceiveGroupInvite(String appKey, String username, TaldelorGroup group,
			TaldelorUser from, String inviteStr) {
		
	}

	@Override
	public void onGetGroupList(String appKey, String username, List<TaldelorGroup> groupList,
			int errorCode) {
		
	}

	@Override
	public void onGetGroupDetail(String appKey, String username, TaldelorGroup group,
			int errorCode) {
		
	}

	@Override
	public void onGetGroupUserList(String appKey, String username, TaldelorGroup group,
			List<TaldelorUser> userList, int pageNum, int errorCode) {
		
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
	public void onGroupDismissedByUser(String appKey, String username, TaldelorGroup group,
			TaldelorUser user) {
		
		
	}

	@Override
	public void onSearchGroup(String appKey, String username, List<TaldelorGroup> groupList,
			int errorCode) {
		
		
	}

	@Override
	public void onChangeGroupOwner(String appKey, String username, TaldelorGroup group,
			TaldelorUser newOwner, int errorCode) {
		
		
	}

	@Override
	public void onModifyGroup(String appKey, String username, TaldelorGroup group, int code) {
		
		
	}

	@Override
	public void onApplyJoinGroup(String appKey, String username, TaldelorGroup group,
			TaldelorUser applyUser, String inviteStr) {
		
		
	}

	@Override
	public void onRespApplyJoinGroup(String appKey, String username, TaldelorGroup group,
			TaldelorUser sender, boolean agree, String inviteStr) {
		
		
	}
	
}
