/*
 * Base activity for screens that use the shared TaldelorAPI held by TaldelorService. onCreate
 * refuses to start without that API. Subclasses do their setup in _onCreate, read the API through
 * getApi, and react to chat broadcasts by overriding onChatNotify and onDownloadCompleted, which
 * MyBroadcastReceiverUtil calls according to the action.
 */
package com.bralazo.job.db;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorGroupListener;
import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorUser;
import com.bralazo.job.jpush.TaldelorService;

import java.util.List;

/**
 * Base for screens using the shared TaldelorAPI; all group callbacks are empty so subclasses override
 * only the ones they need.
 */
public class TaldelorApiActivity extends Activity implements TaldelorGroupListener{

	/**
	 * Copied from TaldelorService.api at creation; it stays null only when the activity is already
	 * finishing.
	 */
	private TaldelorAPI api;
	//群消息离线
	public static final String TALDELOR_CHAT_OFFLINE = "com.taldelor.gotyedemo";
	
	//拉去离线个人信息
	public static final String TALDELOR_USER_OFFLINE = "com.taldelor.single.offline";
	
	/**
	 * Action for group invite notices; like the other action strings, it must match exactly,
	 * because onReceive compares with equals.
	 */
	public static final String TALDELOR_GROUP_NOTIFY = "com.taldelor.group.invite.notify";
	//下载完成广播
	public static final String TALDELOR_CHAT_DOWNLOAD_COMPLETED = "com.taldelor.download_completed";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		this.api = TaldelorService.api;
		// When the API is missing, the activity finishes and _onCreate is skipped, so subclass
		// setup never runs against a null API; code placed in an overridden onCreate after super
		// would still run.
		if(this.api == null){
			finish();
		}else{
			_onCreate(savedInstanceState);
		}
	}

	/**
	 * Hook for subclass setup, called once from onCreate and only after the API was found.
	 */
	protected void _onCreate(Bundle savedInstanceState){}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	
	/**
	 * Returns the instance captured in onCreate, not a fresh read of TaldelorService.api.
	 */
	public TaldelorAPI getApi(){
		return api;
	}
	
	//自定义的广播接收者
	public MyBroadcastReceiverUtil receeiverUtil = new MyBroadcastReceiverUtil();

	
	/**
	 * Three actions go to onChatNotify and the download action to onDownloadCompleted; any other
	 * action is ignored.
	 */
	public class MyBroadcastReceiverUtil extends BroadcastReceiver{
		/**
		 * Dispatch depends only on the action string; extras are left for the hooks to read from
		 * the intent.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			if(TALDELOR_CHAT_OFFLINE.equals(intent.getAction())){
				if (intent != null) {
					onChatNotify(intent);
				}
			}else if(TALDELOR_USER_OFFLINE.equals(intent.getAction())){
				if(intent != null){
					onChatNotify(intent);
				}
			}else if(TALDELOR_GROUP_NOTIFY.equals(intent.getAction())){
				if(intent != null){
					onChatNotify(intent);
				}
			}else if(TALDELOR_CHAT_DOWNLOAD_COMPLETED.equals( intent.getAction())){
				if(intent != null){
					onDownloadCompleted(intent);
				}
			}
		}
	}

	
	/**
	 * These default to doing nothing, so a subclass that registers a receiver but overrides
	 * neither hook simply ignores the broadcasts.
	 */
	protected void onChatNotify(Intent intent){}
	protected void onDownloadCompleted(Intent intent){}
	
	/**
	 * A second instance of the same receiver class; dispatch does not depend on the instance, so
	 * it behaves like receeiverUtil but can be registered and unregistered on its own.
	 */
	public MyBroadcastReceiverUtil receeiverNotify = new MyBroadcastReceiverUtil();
	
	@Override
	public void onCreateGroup(String appKey, String username, TaldelorGroup group,
			int errorCode) {
		
	}

	@Override
	public void onJoinGroup(String appKey, String username, TaldelorGroup group,
			int errorCode) {
		
	}

	@Override
	public void onLeaveGroup(String appKey, String username, TaldelorGroup group,
			int errorCode) {
		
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
	public void onGetGroupList(String appKey, String username,
			List<TaldelorGroup> groupList, int errorCode) {
		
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
	public void onGroupDismissedByUser(String appKey, String username,
			TaldelorGroup group, TaldelorUser user) {
		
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
	public void onModifyGroup(String appKey, String username, TaldelorGroup group,
			int code) {
		
	}

	@Override
	public void onApplyJoinGroup(String appKey, String username, TaldelorGroup group,
			TaldelorUser applyUser, String inviteStr) {
		
	}

	@Override
	public void onRespApplyJoinGroup(String appKey, String username,
			TaldelorGroup group, TaldelorUser sender, boolean agree, String inviteStr) {
		
	}
}
