/*
 * Runs one chat screen for a target passed in the launching intent as "extra_target", which may be
 * a room, a single user or a group. Outgoing text, image and voice messages go out through
 * getApi().sendMessageToTarget, are appended to msgList, which is the very list ChatAdapter draws,
 * and for a user target are also written as rows of the SQLite table chat_history_new, from which
 * getChat_text rebuilds that conversation when the screen opens. Each send also sets text_detail
 * and starts a chat_history_new AsyncTask that posts the summary to a server endpoint. _onCreate
 * registers the activity for chat, login, room, user and group callbacks and onDestroy removes
 * them; those callbacks update msgList, the speaker list and the online-state tip.
 */
package com.bralazo.job.xiangban;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.example.job_search_scd.R;
import com.taldelor.api.TaldelorChatListener;
import com.taldelor.api.TaldelorLoginListener;
import com.taldelor.api.TaldelorRoomListener;
import com.taldelor.api.TaldelorUserListener;
import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorImageMessage;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorRichTextMessage;
import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;
import com.taldelor.api.net.TaldelorRequestFuture;
import com.taldelor.api.utils.ImageUtils;
import com.taldelor.api.utils.TimeUtil;
import com.taldelor.api.utils.UriImage;
import com.bralazo.job.activity.AppApplication;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.DBChatManager;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 聊天
 */
public class RoomChatActivity extends TaldelorApiActivity implements TaldelorChatListener,
		TaldelorRoomListener, TaldelorLoginListener,TaldelorUserListener {
	
	/**
	 * Request code given to startActivityForResult by takePic for the gallery picker;
	 * onActivityResult compares against it to route the result.
	 */
	private static final int REQUEST_PIC = 1;

	/**
	 * Request code for the camera capture started by takePhoto; its result is read back from the
	 * fixed temp file rather than from the returned intent.
	 */
	private static final int REQUEST_CAMERA = 2;

	/**
	 * Shows one "正在讲话" line per name in speakList; it is rebuilt in full through dump whenever
	 * that list changes.
	 */
	private TextView speakListView;

	private ListView chatListView;

	/** This screen's own list adapter; the voice rows reach it through their view's context. */
	ChatAdapter adapter;

	/**
	 * Its checked state is passed as the realtime flag to startTalkTo; _onCreate makes it
	 * unclickable for user and group targets, so for those it keeps its initial state.
	 */
	private ToggleButton voiceModeBtn;

	private View changeModeBtn;

	/**
	 * Exactly one of textModeView and voiceModeView is visible at a time; the mode button reads
	 * voiceModeView's visibility to decide which way to switch.
	 */
	private View textModeView;

	private View voiceModeView;

	private View sendPicBtn;

	private TextView voiceSendBtn;

	private EditText sendTextEdit;

	private Button sendTextBtn;

	private RelativeLayout ll_facechoose;

	/**
	 * Non-null while an enterRoom call is pending; enterRoom uses it as a guard so a second call
	 * during the wait does nothing, and onEnterRoom and onDestroy dismiss it and set it back to
	 * null.
	 */
	private AsyncDialog enterRoomDialog;

	/**
	 * showErrorDialog builds at most one at a time, and its dismiss listener finishes the activity
	 * and clears this field.
	 */
	private Dialog errorDialog;

	/**
	 * Visible while the client is offline; onResume, onLogin and onLogout switch it.
	 */
	private TextView stateTip;
	
	private Button mButMember;
	
	private Button mButDetail;

	/**
	 * The conversation peer; every callback compares incoming targets or senders with it through
	 * equals, so events for other conversations are ignored.
	 */
	private TaldelorTargetable target;

	/**
	 * Usernames currently speaking; every add is preceded by a contains check, so a name appears
	 * at most once.
	 */
	private ArrayList<String> speakList = new ArrayList<String>();

	/**
	 * Shared with ChatAdapter, so the screen updates by changing this list and then notifying the
	 * adapter; replacing the reference instead would leave the adapter drawing the old list.
	 */
	private List<TaldelorMessage> msgList = null;

	/**
	 * Set from every onEnterRoom callback, before the check that the room is this screen's target.
	 */
	long mRoomId = 0;

	private Handler handler = new Handler();

	/**
	 * Paging cursor for room history; onGetHistoryMessages only applies a reply whose curMessageId
	 * equals this value, then moves it to the record ID of the oldest shown message, or to null
	 * after an empty page.
	 */
	private String curMessageID = null;

	/**
	 * Non-null while a history request is outstanding; the load-history button only starts a new
	 * request when it is null, and onDestroy cancels it.
	 */
	private TaldelorRequestFuture loadHistoryFu;
	
	/**
	 * Registered on the application context in _onCreate and unregistered from the same context in
	 * onDestroy, so the pair must stay on one context.
	 */
	public MyBroadcastReceiverUtil downloadNotify;
	private ImageButton ib_back;
	private TextView top_title;
	public String head_pic;
	private Dialog mDlgLoading;
	private Dialog mDlgUse;
	/**
	 * Filled from TaldelorService.getUser; index 1 is read without a length check, so getUser must
	 * return at least two entries, and that entry is the password onResume passes to login.
	 */
	public String[] mLastUser = null;
	public String mUserLoginPsd;
	
	/**
	 * Builds the views, opens the history database, loads messages, then registers the callbacks
	 * before entering a room so onEnterRoom reaches this activity.
	 */
	@Override
	protected void _onCreate(Bundle savedInstanceState) {
		super._onCreate(savedInstanceState);
			
		// Android requires requestWindowFeature before setContentView; this feature backs the
		// indeterminate spinner shown during history loads.
		requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
		setContentView(R.layout.activity_room_chat);
		DBChatManager mgr=new DBChatManager(this);
    	mgr.openDatabase();
    	mgr.closeDatabase();
		// Opened here and kept open for the whole life of the activity; every insert, query and
		// delete below uses this handle, and onDestroy closes it.
		database_base = SQLiteDatabase.openOrCreateDatabase(DBChatManager.DB_PATH + "/"
				+ "chat_history_new.db", null);
		
		// Empty string when the preference is missing; it is written as user_id in every row and
		// prefixes saved image file names.
		uid=this.getSharedPreferences("isfist", MODE_PRIVATE).getString("uid", "");
		downloadNotify = new MyBroadcastReceiverUtil();
		IntentFilter filter = new IntentFilter("com.taldelor.download_completed");
		getApplication().registerReceiver(downloadNotify, filter);
		 mLastUser = TaldelorService.getUser(this);
		 mUserLoginPsd = mLastUser[1];
		 top_title=(TextView) findViewById(R.id.tv_title_bar);
		 
		 ib_back=(ImageButton) findViewById(R.id.ib_back);
		 ib_back.setVisibility(View.VISIBLE);
		 mButMember=(Button) findViewById(R.id.memberBut);
		 mButDetail=(Button) findViewById(R.id.detailBut);
		 top_title.setText(getIntent().getStringExtra("name"));
		 getIntent().getSerializableExtra("extra_target");
		 head_pic=getIntent().getStringExtra("head_pic");
		
		// A user target hides the member button and sets other_id, which then keys the long-click
		// query and the delete in showDeleteAlert; for room and group targets other_id stays
		// empty.
		target = (TaldelorTargetable) getIntent().getSerializableExtra(
				"extra_target");
		if (target instanceof TaldelorRoom) {
			setTitle(((TaldelorRoom) target).getRoomName());
		} else if (target instanceof TaldelorUser) {
			setTitle(((TaldelorUser) target).getUsername());
			
			mButMember.setVisibility(View.GONE);
			other_id=((TaldelorUser)target).getUsername();
			Log.e("TAG", other_id);
		}
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				RoomChatActivity.this.finish();
			}
		});

		stateTip = (TextView) findViewById(R.id.onlineState);

		sendPicBtn = findViewById(R.id.pannelBtns);
		sendPicBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Opens the two-choice picker whose items map to takePic and takePhoto.
				showDialog();
				
				
			}
		});

		voiceModeBtn = (ToggleButton) findViewById(R.id.voiceModeBtn);
		changeModeBtn = findViewById(R.id.msgModeBtn);

		changeModeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Visibility of the voice panel decides the direction; the voice icon background
				// is reset only on the way back to text mode.
				if (voiceModeView.getVisibility() == View.VISIBLE){
					toTextMode();
					changeModeBtn.setBackgroundResource(R.drawable.chatting_setmode_voice_btn);
				}else{
					toVoiceMode();
				}
			}
		});

		textModeView = findViewById(R.id.textMode);
		voiceModeView = findViewById(R.id.voiceMode);

		voiceSendBtn = (TextView) findViewById(R.id.voiceSendBtn);

		if (target instanceof com.taldelor.api.bean.TaldelorUser) { //对于用户类型禁用实时语音按键
			voiceModeBtn.setClickable(false);
		}else if(target instanceof com.taldelor.api.bean.TaldelorGroup){//查看群组,实时语音按钮不能点
			voiceModeBtn.setClickable(false);
		}
		
		// Push-to-talk: ACTION_DOWN starts recording with a 60 * 1000 = 60000 ms limit, ACTION_UP
		// stops it, and the outcome arrives in onStopTalkTo; other actions only hide the keyboard.
		voiceSendBtn.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				hideKeyboard();
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					voiceSendBtn.setPressed(true);
					voiceSendBtn.setText("松开 结束");
					getApi().startTalkTo(target,WhineMode.DEFAULT, voiceModeBtn.isChecked(),60 * 1000L);
					break;
				
				case MotionEvent.ACTION_UP:
					voiceSendBtn.setText("按住 说话");
					voiceSendBtn.setPressed(false);
					getApi().stopTalk();
					break;
				
				default:
					break;
				}

				// Consuming every event keeps this view as the gesture's receiver, which is what
				// lets it see the ACTION_UP that ends the recording.
				return true;
			}
		});

		sendTextBtn = (Button) findViewById(R.id.sendTextBtn);
		ll_facechoose=(RelativeLayout) findViewById(R.id.ll_facechoose);
		sendTextBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The face panel is closed before sending so it does not stay open over the list
				// after the input is cleared.
				if(ll_facechoose.getVisibility()==View.VISIBLE){
					ll_facechoose.setVisibility(View.GONE);
				}
				sendTextMessage();

			}
		});

		sendTextEdit = (EditText) findViewById(R.id.sendTextEdit);
		sendTextEdit.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Scrolls to the newest message when the field is touched; returning false lets
				// the EditText still take focus and open the keyboard.
				refreshAdapterToTail();
				return false;
			}
		});

		speakListView = (TextView) findViewById(R.id.speakList);

		chatListView = (ListView) findViewById(R.id.chatList);
		chatListView.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// Returns false so the list still scrolls and handles clicks after the keyboard is
				// hidden.
				hideKeyboard();
				return false;
			}
		});
		// History paging only applies to rooms; for group and user targets the button is hidden,
		// but the header container still occupies list position 0.
		Button nextPage = new Button(this);
		nextPage.setText(R.string.loadhistory);
		if(target instanceof TaldelorGroup||target instanceof TaldelorUser){
			nextPage.setVisibility(View.GONE);
		}
		nextPage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The null check allows only one history request at a time; each click asks for 10
				// messages older than curMessageID, and onGetHistoryMessages clears loadHistoryFu
				// when the matching reply arrives.
				if (loadHistoryFu == null) {
					setProgressBarIndeterminateVisibility(true);
					loadHistoryFu = getApi().getHistoryMessage(target,
							curMessageID, 10, false);
				}
			}
		});

		LinearLayout footer = new LinearLayout(this);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, GraphicsUtil.dipToPixel(50));
		layoutParams.weight = 1;
		footer.addView(nextPage, layoutParams);
		// Added as a non-selectable header, so data item N sits at list position N + 1; the
		// long-click handler subtracts one for this reason.
		chatListView.addHeaderView(footer, null, false);

		// 使用缓存的聊天记录
		msgList = AppApplication.getMessageListByTarget(target);
		// Receives the shared msgList plus uid and head_pic, which the adapter gets only at
		// construction.
		adapter = new ChatAdapter(this, msgList,uid,head_pic);

		chatListView.setAdapter(adapter);
		
		// For a user target the stored rows replace the cached list in place with clear and add,
		// keeping the adapter's list object; getChat_text returns a list, possibly empty, so the
		// cached messages are always cleared here.
		if (target instanceof TaldelorUser) {
			String Username = ((TaldelorUser) target).getUsername();
		List<TaldelorMessage>msgList_his=getChat_text(Username);
		if (msgList_his != null) {
			msgList.clear();
			for(int i=0;i<msgList_his.size();i++){
			msgList.add(msgList_his.get(i));	
		}
		}
		
		}
		
		//长按对话删除
		chatListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

	
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// Position 0 is the header and is skipped; for a message row the query is rerun
				// and the cursor row at position - 1 supplies the time value that showDeleteAlert
				// later deletes by.
				TaldelorMessage taldelorMessage = (TaldelorMessage) chatListView.getItemAtPosition(position);
				chatListView.setTag(taldelorMessage);
				Cursor cursor = database_base.rawQuery("SELECT * FROM chat_history_new WHERE chat_history_new.user_id=? AND chat_history_new.other_id=?",
						new String[] { uid, other_id });
				if(position!=0){
				cursor.moveToPosition(position-1);
				showDeleteAlert(position-1,cursor.getString(cursor
		        		.getColumnIndex("time")));
				Log.e("TAG", msgList.get(position-1).getCreateTime()+"=="+cursor.moveToPosition(position-1));

				// The delete prompt opens for every message row; only for messages not sent by the
				// logged-in user does the handler also open the context menu and consume the
				// click.
				if(taldelorMessage
				    .getSender().equals(new TaldelorUser(getApi().getUsername()))){
					cursor.close();
					return false;
				}
				chatListView.showContextMenu();
				}
				cursor.close();
				return true;
			
			}

		});
		
		refreshAdapterToTail();

		// Each registration here is undone in onDestroy; adding them before enterRoom keeps the
		// room-entry callback from being missed.
		getApi().addChatListener(this);
		getApi().addLoginListener(this);
		getApi().addRoomListener(this);
		getApi().addUserListener(this);
		getApi().addGroupListener(this);
		
		// Only rooms are entered; users and groups receive messages directly without a join step.
		if (target instanceof TaldelorRoom) {
			enterRoom((TaldelorRoom) target);
		}
		
		toTextMode();
		voiceSendBtn
				.setText("按住 说话");
	}

	/**
	 * onPageStart pairs with onPageEnd in onPause under the same page name. When offline, the tip
	 * is shown and login is retried with the stored password; onLogin later hides the tip and
	 * re-enters a room target.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("私信");
		MobclickAgent.onResume(this);
		if(getApi().isOnline()){
			stateTip.setVisibility(View.GONE);
		}else{
			stateTip.setVisibility(View.VISIBLE);
			getApi().login(mUserLoginPsd);
		}
	}

/**
 * Does nothing for empty input. Otherwise stores the text as the summary, writes a row for user
 * targets, posts the summary, sends the message and appends it to the list before clearing the
 * field.
 */
private void sendTextMessage() {
		final String text = sendTextEdit.getText().toString();
		text_detail=text;
		
		if (!TextUtils.isEmpty(text)) {
			// Each message gets a fresh random UUID as its identifier; getChat_text also makes new
			// UUIDs, so IDs do not persist across loads.
			TaldelorTextMessage txtMsg=new TaldelorTextMessage(UUID.randomUUID().toString()	, TimeUtil
					.getCurrentTime(), target, new TaldelorUser(getApi()
					.getUsername()));
			txtMsg.setText(text);
			
			// Stored in seconds, e.g. 1700000000123 ms becomes 1700000000. showDeleteAlert
			// deletes by other_id plus this value, so every row to the same peer in the same
			// second matches that delete.
			Long tsLong = System.currentTimeMillis() / 1000;
			// Overrides the constructor's time with the seconds value, so the list entry and the
			// stored row carry the same time.
			txtMsg.setCreateTime(tsLong);
			// type '1' marks rows sent by this user and talk_detail stays NULL for text;
			// getChat_text relies on exactly these two columns to rebuild the message with the
			// right sender and kind.
			database_base.beginTransaction();
			try {
				if (target instanceof TaldelorUser) {
					String Username = ((TaldelorUser) target).getUsername();
					String ts = tsLong.toString();
					Log.e("TAG", ts);
				database_base
						.execSQL("INSERT INTO chat_history_new(user_id,other_id,message,type,time) VALUES (?,?,?,'1',?)",
								new Object[] { uid, Username, text, ts });
				}
				database_base.setTransactionSuccessful();
			} finally {
				database_base.endTransaction();
			}
				
			// The task reads text_detail when it runs, which is why the field is set at the start
			// of this method before execute.
			new chat_history_new().execute();
			
			byte[] mByt=text.getBytes();
			TaldelorRichTextMessage richTextMessages=new TaldelorRichTextMessage(UUID.randomUUID().toString(), TimeUtil
					.getCurrentTime(), target, new TaldelorUser(getApi()
					.getUsername()));
			
			richTextMessages.setRichText(mByt);
			richTextMessages.setExtraData("taldelor".getBytes());
			txtMsg.setExtraData("taldelor".getBytes());
			getApi().sendMessageToTarget(txtMsg);
			// Added to the list right after sending, whatever onSendMessage later reports for it.
			msgList.add(txtMsg);
			refreshAdapterToTail();
			sendTextEdit.setText("");
		}
	}

	/**
	 * Expects saveBitmap to have just run, as handlePic does, because the stored row uses pic_name
	 * as the local file name of this image.
	 */
	private void sendImageMessage(Bitmap bitmap) {
		hideKeyboard();
		text_detail="一条图片信息";
		new chat_history_new().execute();
		
		TaldelorImageMessage msg = new TaldelorImageMessage(UUID.randomUUID()
				.toString(), TimeUtil.getCurrentTime(), target, new TaldelorUser(
				getApi().getUsername()));
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		// The sent payload is JPEG at quality 60, separate from the PNG copy saveBitmap kept on
		// disk.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 60, bout);
		msg.setImageData(bout.toByteArray());
		msg.setExtraData("image".getBytes());
		Long tsLong = System.currentTimeMillis() / 1000;	
		msg.setCreateTime(tsLong);
		
		getApi().sendMessageToTarget(msg);
		database_base.beginTransaction();
		try {
			if (target instanceof TaldelorUser) {
				String Username = ((TaldelorUser) target).getUsername();
				String ts = tsLong.toString();
				Log.e("TAG", ts);
				// The row keeps the local file name in message and the message's download URL in
				// pic, with talk_detail 'image' so getChat_text rebuilds it as an image.
				database_base
						.execSQL("insert into chat_history_new(user_id,other_id,message,type,pic,talk_detail,time) values (?,?,?,'1',?,'image',?)",
								new Object[] { uid, Username, pic_name, String.valueOf(msg.getDownloadUrl()), ts });
			}
			database_base.setTransactionSuccessful();
		} finally {
			database_base.endTransaction();
		}
		msgList.add(msg);
		refreshAdapterToTail();
	}

	/**
	 * Cancels history loading, dismisses dialogs, unregisters the receiver, stops playback, leaves
	 * a room target and removes listeners before closing the database, so no callback from this
	 * activity runs after the handle is closed.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (loadHistoryFu != null) {
			loadHistoryFu.cancel(true);
		}
		if (enterRoomDialog != null) {
			enterRoomDialog.dismissDialog();
			enterRoomDialog = null;
		}
		if (errorDialog != null) {
			errorDialog.dismiss();
			errorDialog = null;
		}
		if(downloadNotify != null)
			getApplication().unregisterReceiver(downloadNotify);
		if(getApi() != null)
			getApi().stopPlayStream();
		if (target instanceof TaldelorRoom)
			getApi().leaveRoom((TaldelorRoom) target);
		
		if(getApi() != null){
			getApi().removeChatListener(this);
			getApi().removeLoginListener(this);
			getApi().removeRoomListener(this);
			getApi().removeUserListener(this);
			getApi().removeGroupListener(this);
		}
		if (database_base != null)
			database_base.close();
	}

	/**
	 * Runs the join inside an AsyncDialog titled dialog_title_enter_room; onEnterRoom dismisses
	 * it. The null check stops onCreate and a later onLogin from stacking two joins.
	 */
	private void enterRoom(final TaldelorRoom room) {
		if (enterRoomDialog == null) {
			enterRoomDialog = new AsyncDialog(this);
			enterRoomDialog.runAsync(new Runnable() {

				@Override
				public void run() {

					getApi().enterRoom(room);
				}
			}, null, R.string.dialog_title_enter_room);
		}
	}

	/**
	 * Replies for any other cursor are ignored. On success each new message is inserted at index 0
	 * in turn, so newMsgs [a, b] on list [x] gives [b, a, x]; the cursor then becomes b's record
	 * ID. An empty page sets the cursor to null, and a non-zero errorCode only shows a toast with
	 * the code.
	 */
	@Override
	public void onGetHistoryMessages(String appKey, String userName,
			TaldelorTargetable targetable, String curMessageId,
			List<TaldelorMessage> newMsgs, boolean hasMore, int errorCode) {

		Log.d("", "xxxxx " + newMsgs);
		if (TextUtils.equals(curMessageID, curMessageId)) {
			loadHistoryFu = null;
			setProgressBarIndeterminateVisibility(false);
			if (errorCode == 0) {
				if (newMsgs.size() != 0) {
					for (int i = 0; i < newMsgs.size(); i++) {
						msgList.add(0, newMsgs.get(i));
					}
					try {
						curMessageID = msgList.get(0).getRecordID();
					} catch (Exception e) {

					}
					refreshAdapter();
				} else {
					curMessageID = null;
				}
			} else {
				Toast.makeText(this, "拉取历史失败 " + errorCode, Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	/**
	 * Posts the notify onto the list's message queue so it runs on the UI thread after the current
	 * work; unlike refreshAdapterToTail it does not scroll.
	 */
	private void refreshAdapter() {
		if (chatListView != null && adapter != null)
			chatListView.post(new Runnable() {
				public void run() {
					adapter.notifyDataSetChanged();
				}
			});

	}

	/**
	 * Notifies the adapter, then after 300 ms selects the last row and, in a second post after
	 * clearing focus, selects it again so the selection lands after the layout the first one
	 * caused. getAdapter returns the header-wrapping adapter, so with the header and 5 messages
	 * getCount is 6 and index 5 is the newest message.
	 */
	private void refreshAdapterToTail() {
		if (chatListView == null || adapter == null) {
			return;
		}
		if (chatListView.getLastVisiblePosition()
				- chatListView.getFirstVisiblePosition() <= chatListView
				.getCount()) {
			chatListView.setStackFromBottom(false);
		} else {
			chatListView.setStackFromBottom(true);
		}
		adapter.notifyDataSetChanged();
		chatListView.postDelayed(new Runnable() {

			@Override
			public void run() {
				chatListView.setSelection(chatListView.getAdapter().getCount() - 1);
				chatListView.post(new Runnable() {
					@Override
					public void run() {
						chatListView.clearFocus();
						chatListView.setSelection(chatListView.getAdapter().getCount() - 1);
					}
				});
			}
		}, 300);
	}

	/**
	 * A message matches when this target equals its target, as for rooms, or its sender, as for a
	 * one-to-one peer.
	 */
	@Override
	public void onReceiveMessage(String appKey, String userName, TaldelorMessage msg) {

		Log.d("OnReceive", "arg0" + appKey + "arg1=" + userName + " msg= " + msg);

		if (target.equals(msg.getTarget()) || target.equals(msg.getSender())) {
			// For group and user targets the incoming message is not appended here; only the list
			// is redrawn and scrolled. Room messages are appended first.
			if (target instanceof TaldelorGroup || target instanceof TaldelorUser) {
				refreshAdapterToTail();
			} else {

				msgList.add(msg);
				refreshAdapterToTail();
			}

		}
	}

	/**
	 * Maps result codes to toasts: 0 sent, 500 gagged, 501 calls showUseDialog, 502 sending to
	 * oneself, 402 not in the room; any other code shows a generic failure with the code.
	 */
	@Override
	public void onSendMessage(String userId, String roomId, TaldelorMessage msg,
			int errorCode) {
		if (errorCode == 0) {
			Toast.makeText(this, "发送成功", Toast.LENGTH_SHORT).show();
		} else if (errorCode == 500) {
			Toast.makeText(this, "已被禁言", Toast.LENGTH_SHORT).show();
		} else if (errorCode == 501) {
			showUseDialog();
			
		} else if (errorCode == 502) {
			Toast.makeText(this, "不能向自己发送消息  " + errorCode,
					Toast.LENGTH_SHORT).show();
		}else if(errorCode==402){
			Toast.makeText(this, "您不在房间，发送失败  " + errorCode,
					Toast.LENGTH_SHORT).show();
		}
		else {
			Toast.makeText(this, "发送失败" + errorCode,
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	public void onGetRoomList(String appKey, String userName,
			int totalRoomCount, List<TaldelorRoom> roomList, int errorCode) {
	}

	@Override
	public void onGetRoomUserList(String appKey, String userName,
			TaldelorRoom room, int totalCount, List<TaldelorUser> userList,
			int errorCode) {
	}

	/**
	 * Dismisses the join dialog only for this screen's room. On success it records the room's
	 * cursor, requests 2 messages of history and clears the list so the reply fills it; on 401 it
	 * reports a full room and finishes. Other codes leave the screen open.
	 */
	@Override
	public void onEnterRoom(String appKey, String userName, TaldelorRoom room,
			String curMessageId, int errorCode) {
		mRoomId = room.getRoomID();
		Log.d("UserList", "roomId = " + room.getRoomID());
		if (target.equals(room)) {
			if (enterRoomDialog != null) {
				enterRoomDialog.dismissDialog();
				enterRoomDialog = null;
			}
			if (errorCode == 0) {
				curMessageID = curMessageId;
				setProgressBarIndeterminateVisibility(true);
				loadHistoryFu = getApi()
						.getHistoryMessage(target, curMessageID, 2, true);
				if (msgList != null) {
					msgList.clear();
					refreshAdapter();
				}
			} else if (errorCode == 401) {
				Toast.makeText(this, "房间已满,进群失败", Toast.LENGTH_SHORT).show();
				finish();
			}

		}
	}

	/**
	 * Code 0 builds no dialog; 401 and 400 get specific messages and any other code a network
	 * error. Dismissing the dialog finishes the activity, and it is shown only while the activity
	 * is not already finishing.
	 */
	private void showErrorDialog(int errorCode) {
		if (errorDialog == null) {
			switch (errorCode) {
			case 0:
				break;
			case 401:
				errorDialog = AppApplication.createErrorDialog(this,
						R.string.error_room_full);
				break;
			case 400:
				errorDialog = AppApplication.createErrorDialog(this,
						R.string.error_room_not_exsits);
				break;
			default:
				errorDialog = AppApplication.createErrorDialog(this,
						R.string.error_network);
				break;
			}
			if (errorDialog != null) {
				hideKeyboard();
				errorDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface arg0) {
						finish();
						errorDialog = null;
					}
				});
				if (!isFinishing())
					errorDialog.show();
			}
		}
	}

	@Override
	public void onLeaveRoom(String appKey, String userName, TaldelorRoom room,
			int errorCode) {
	}

	/**
	 * A successful login re-enters a room target, which matters after onResume's retry, and hides
	 * the offline tip; a failed one shows the tip.
	 */
	@Override
	public void onLogin(String appKey, String userName, int errorCode) {
		if(errorCode==0&& target instanceof TaldelorRoom)
			enterRoom((TaldelorRoom)target);
		if(errorCode==0){
			stateTip.setVisibility(View.GONE);
		}else{
			stateTip.setVisibility(View.VISIBLE);
			}
	
	}

	@Override
	public void onLogout(String appKey, String userName, int errorCode) {
		stateTip.setVisibility(View.VISIBLE);
	}

	/**
	 * Casts the sender to TaldelorUser, so the sender must be a user; the speaker label is rebuilt
	 * only when a new name is added.
	 */
	@Override
	public void onReceiveVoiceMessage(String appKey, String userName,
			TaldelorTargetable sender, TaldelorTargetable target) {
		if (this.target.equals(target)) {
			TaldelorUser user = (TaldelorUser) sender;
			if (!speakList.contains(user.getUsername())) {
				speakList.add(user.getUsername());
				speakListView.setText(dump(speakList));
			}

		}
	}

	/**
	 * Removing a name that is not in the list leaves it unchanged, but the label is still rebuilt.
	 */
	@Override
	public void onVoiceMessageEnd(String appKey, String userName,
			TaldelorTargetable sender, TaldelorTargetable target) {

		if (this.target.equals(target)) {
			TaldelorUser user = (TaldelorUser) sender;
			speakList.remove(user.getUsername());
			speakListView.setText(dump(speakList));
		}
	}

	/**
	 * Adds the local username to the speakers for both modes; only non-realtime recordings scroll
	 * the list.
	 */
	@Override
	public void onStartTalkTo(String appKey, String userName,
			TaldelorTargetable target, WhineMode whineMode, boolean isRealtime) {
		if (this.target.equals(target)) {
			if (!isRealtime) {
				refreshAdapterToTail();
			}
			Log.d("", "start talk");
			if (!speakList.contains(getApi().getUsername())) {
				speakList.add(getApi().getUsername());
				speakListView.setText(dump(speakList));
			}
		}
	}

	/**
	 * Removes the local speaker, then: 504 reports the time limit; realtime with 503, 600 or 500
	 * reports losing the floor; non-realtime with 0 or 504 and a message sends it unless under
	 * 1000 ms; other non-realtime results report a recording error; realtime 304 reports a network
	 * drop.
	 */
	@Override
	public void onStopTalkTo(String appKey, String userName,
			TaldelorTargetable target, WhineMode whineMode, boolean isRealtime,
			TaldelorVoiceMessage msg, long realTimeLen, int errorCode) {
		if (this.target.equals(target)) {
			Log.d("", "stop talk" + realTimeLen);
			speakList.remove(getApi().getUsername());
			speakListView.setText(dump(speakList));

			if (errorCode == 504) {
				Toast.makeText(this, "录音时间到",
						Toast.LENGTH_SHORT).show();
			}

			if (isRealtime
					&& (errorCode == 503
							|| errorCode == 600 || errorCode == 500)) {
				Toast.makeText(this, "抢麦失败",
						Toast.LENGTH_SHORT).show();
			} else if (!isRealtime) {
				if ((errorCode == 0 || errorCode == 504)
						&& msg != null) {
					// realTimeLen is compared in milliseconds here, so any recording under one
					// second is rejected and not sent.
					if (realTimeLen < 1000) {
						Toast.makeText(this, "录音时间过短",
								Toast.LENGTH_SHORT).show();
					} else {
						msgList.add(msg);
						refreshAdapterToTail();
						// Extra data is set after the message joins the list but before sending,
						// so the sent copy carries it.
						msg.setExtraData("voice msg extra data".getBytes());
						getApi().sendMessageToTarget(msg);
						text_detail="一条语音信息";
						new chat_history_new().execute();
						
						// Shadows the uid field with a fresh read of the same preference.
						String uid=this.getSharedPreferences("isfist", MODE_PRIVATE).getString("uid", "");
						long time=System.currentTimeMillis();
						// The file name uses milliseconds and the stored time uses seconds: uid
						// "42" at 1700000000123 ms gives file "421700000000123" and time
						// 1700000000; getChat_text later finds the file through the message
						// column.
						String pic_names= uid+time+"";
						time=time/1000;
						File path = new File(Environment.getExternalStorageDirectory()+ "/51klpic");
						if(!path.exists()){
							path.mkdirs();
						}   
				        FileOutputStream fis;   
						try {
							File file = new File(path,pic_names);    
							fis = new FileOutputStream(file);
							byte[] words = msg.getVoiceData().toByteArray();  
					        try {
					        	fis.write(words);
					        } finally {
					        	fis.close();
					        }
						} catch (FileNotFoundException e) {
							e.printStackTrace();
						} catch (IOException e) {
							e.printStackTrace();
						}   
					
		// Here target is the callback parameter, already shown equal to this.target; non-user
		// targets keep the sent message and the file but get no database row.
		if (!(target instanceof TaldelorUser)) {
			return;
		}
		database_base.beginTransaction();
				try { 
					String Username=((TaldelorUser) target).getUsername();
				// talk_detail 'voice' and the duration column let getChat_text rebuild a voice
				// message with its length; pic holds the download URL.
				database_base
				 .execSQL("INSERT INTO chat_history_new(user_id,other_id,message,type,pic,talk_detail,time,duration) VALUES (?,?,?,'1',?,'voice',?,?)",
						 new Object[] { uid, Username, pic_names, String.valueOf(msg.getDownloadUrl()),
								 String.valueOf(time), String.valueOf(msg.getDuration()) });
				
				 database_base.setTransactionSuccessful();
				 Log.e("TAG",
				 "INSERT INTO chat_history_new(user_id,other_id,message,type,pic,talk_detail,time) VALUES ("
				 + "'"
				 + uid
				 + "'"
				 + ",'"
				 + Username
				 + "'"
				 + ",'"
				 + pic_names
				 + "','1','"
				 + msg.getDownloadUrl()
				 + "','voice','"
				 +time
				 +"','"
				 +msg.getDuration()
				+"'"
				 + ")");
		
				} finally {
				database_base.endTransaction();
					}   
					}
				} else {
					Toast.makeText(this, "录音错误",
							Toast.LENGTH_SHORT).show();
				}
			}

			if (isRealtime && errorCode == 304) {
				Toast.makeText(this, "实时语音出现网络断开",
						Toast.LENGTH_SHORT).show();
			}
		}
	}


	
	/**
	 * Builds one line per speaker, so ["a", "b"] becomes "a 正在讲话\nb 正在讲话\n"; an empty list returns
	 * "", which clears the label.
	 */
	private String dump(ArrayList<String> speakList2) {
		
		StringBuffer sb = new StringBuffer();
		for (String s : speakList2) {
			sb.append(s).append(" 正在讲话").append("\n");
		}
		return sb.toString();
	}

	
	/**
	 * Opens any app that offers image content; the chosen Uri comes back in onActivityResult under
	 * REQUEST_PIC.
	 */
	private void takePic() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		startActivityForResult(intent, REQUEST_PIC);
	}
	
	private void takePhoto() {
		// The camera writes to the fixed file taldelor/gotyecamera, which is reused for every photo.
		// onActivityResult reads the same path.
		File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/taldelor/");
		file.mkdirs();
		final File cameraTmp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/taldelor/gotyecamera");
		try {
			// The file is created before the camera launches; if creation throws, the error is
			// printed and no camera is started.
			cameraTmp.createNewFile();
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraTmp));
			startActivityForResult(intent, REQUEST_CAMERA);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * resultCode -1 is Activity.RESULT_OK. Gallery results use rotation 0, while camera results
	 * read the orientation from the temp file. A handled picture returns early; otherwise the
	 * result goes to the superclass.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_PIC) {
			if (resultCode == -1) {
				Uri originalUri = data.getData();
				if (handlePic(originalUri, 0))
					return;
			}
		} else if (requestCode == REQUEST_CAMERA) {
			if (resultCode == -1) {
				File cameraTmp = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/taldelor/gotyecamera");
				int degree = ImageUtils.getBitmapOritation(cameraTmp.getAbsolutePath());

				if (handlePic(Uri.fromFile(cameraTmp), degree))
					return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Resizes the image to fit the screen size and a 60 * 1024 = 61440 byte cap, keeps an
	 * unrotated copy on disk (this sets pic_name), rotates by degree and sends. Returns false when
	 * resizing yields no bytes or rotation yields null.
	 */
	private boolean handlePic(Uri originalUri, int degree) {
		WindowManager wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		byte[] bytes = new UriImage(this, originalUri).getResizedImage(width, height, 60 * 1024);

		if (bytes != null) {
			Bitmap photo = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			saveBitmap(photo);
			photo = ImageUtils.ratoteBitmap(photo, degree);
			if (photo != null) {
				sendImageMessage(photo);
				return true;
			}
		}
		return false;
	}
	
	
	/**
	 * Creates the 51klpic folder only when external storage is mounted; otherwise nothing is
	 * created.
	 */
	public void createSDCardDir(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			//创建一个文件夹对象，赋值为外部存储器的目录
			File sdcardDir =Environment.getExternalStorageDirectory();
			//得到一个路径，内容是sdcard的文件夹路径和名字
			String path=sdcardDir.getPath()+"/51klpic";
			File path1 = new File(path);
			if (!path1.exists()) {
			//若不存在，创建目录
			path1.mkdirs();
			}
	
		}

	}
	
	String uid;
	/**
	 * Name of the last file written by saveBitmap; sendImageMessage stores it in the row for the
	 * image it sends.
	 */
	String pic_name="";
	/**
	 * Names the file uid plus the current milliseconds, so uid "42" at 1700000000123 ms gives
	 * "421700000000123.jpg"; a file of that name is deleted first. PNG encoding ignores the
	 * quality value 70.
	 */
	public void saveBitmap(Bitmap bm) { // 将图片对象保存到SD卡中
		
		createSDCardDir();
		Long time=System.currentTimeMillis();
		pic_name=uid+time+".jpg";
		File f = new File(Environment.getExternalStorageDirectory()+"/51klpic/", pic_name);	
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			bm.compress(Bitmap.CompressFormat.PNG, 70, out);
			
			out.flush();
			out.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	/**
	 * Focusing the field and then hiding the keyboard leaves the cursor ready without raising the
	 * keyboard until the user taps.
	 */
	private void toTextMode() {
		textModeView.setVisibility(View.VISIBLE);
		voiceModeView.setVisibility(View.GONE);
		sendTextEdit.requestFocus();
		hideKeyboard();
	}

	/**
	 * Dropping focus from the text field keeps the keyboard from coming back while the voice panel
	 * is shown.
	 */
	private void toVoiceMode() {
		textModeView.setVisibility(View.GONE);
		voiceModeView.setVisibility(View.VISIBLE);
		sendTextEdit.clearFocus();
		hideKeyboard();
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideKeyboard() {
		// Uses the text field's window token, which must be attached; HIDE_NOT_ALWAYS does not
		// close a keyboard that was forced open.
		InputMethodManager imm = (InputMethodManager) getApplicationContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(sendTextEdit.getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	@Override
	public void onModifyUser(String appkey, String username, TaldelorUser user,
			int errorCode) {
	}

	@Override
	public void onGetUser(String appkey, String username, TaldelorUser user,
			int errorCode) {
	}

	@Override
	public void onReport(String appkey, String username, TaldelorUser target,
			int errorCode) {

		// Reports only the raw result code of the report call.
		Toast.makeText(this, "举报结果 " + errorCode, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onGagged(String appKey, String userName, TaldelorUser user,
			boolean isGag, TaldelorRoom room, long time) {
		
			// Builds the text from the toString of the user and room objects together with the gag
			// flag and the time value.
			Toast.makeText(this,user+"被禁言 " + isGag + room+" time "+time, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onCreateGroup(String appkey, String username, TaldelorGroup group, int errorCode) {
	}

	@Override
	public void onJoinGroup(String appkey, String username, TaldelorGroup group, int errorCode) {
	}

	@Override
	public void onLeaveGroup(String appkey, String username,final TaldelorGroup group, int errorCode) {
	}

	@Override
	public void onDismissGroup(String appkey, String username,final TaldelorGroup group, int errorCode) {
	}

	@Override
	public void onKickUser(String appkey, String username, TaldelorGroup group,TaldelorUser user, int errorCode) {
	}

	@Override
	public void onReceiveGroupInvite(String appkey, String username, TaldelorGroup group, TaldelorUser user,
			String inviteText) {
	}

	@Override
	public void onGetGroupList(String appkey, String username, List<TaldelorGroup> groupList,
			int errorCode) {
	}

	@Override
	public void onGetGroupDetail(String appkey, String username, TaldelorGroup group, int errorCode) {
	}

	@Override
	public void onGetGroupUserList(String appkey, String username, TaldelorGroup group,
			List<TaldelorUser> userList, int lastUserID, int errorCode) {
	}

	@Override
	public void onUserJoinGroup(String appkey, String username, TaldelorGroup group,TaldelorUser user) {
		Log.d("ErrorCode", "---onUserJoinGroup---user = " + user + " username = " + username + " group = " + group);
		// A local notice with no id, time 0 and no target or sender; it is neither sent nor stored
		// and lives only in msgList until the list is rebuilt.
		TaldelorGroupMessage textMsg = new TaldelorGroupMessage(null, 0, null, null);
		textMsg.setText(user.getUsername()+"加入了本群");
		msgList.add(textMsg);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onUserLeaveGroup(String appkey, String username, TaldelorGroup group,TaldelorUser user) {
		Log.d("ErrorCode", "---onUserLeaveGroup---user = " + user + " username = " + username + " group = " + group);
		// Same local notice pattern as for joins, with leave text.
		TaldelorGroupMessage textMsg = new TaldelorGroupMessage(null, 0, null, null);
		textMsg.setText(user.getUsername()+"离开了本群");
		msgList.add(textMsg);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onUserKickedFromGroupByUser(String appkey, String username, TaldelorGroup group,
			TaldelorUser actor, TaldelorUser kicked) {
		Log.d("ErrorCode", "---onUserKickedFromGroupByUser--- username = " + username + " group = " + group + " actor = " + actor + " kicked = " + kicked);
		// Names the kicked user, not the actor, in the notice.
		TaldelorGroupMessage textMsg = new TaldelorGroupMessage(null, 0, null, null);
		textMsg.setText(kicked.getUsername()+"被群主踢出了本群");
		msgList.add(textMsg);
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onGroupDismissedByUser(String appkey, String username, TaldelorGroup group,
			TaldelorUser user) {
		Log.d("ErrorCode", "---onGroupDismissedByUser---user = " + user + " username = " + username + " group = " + group);
		// The text does not depend on which group or user the callback names.
		TaldelorGroupMessage textMsg = new TaldelorGroupMessage(null, 0, null, null);
		textMsg.setText("群主解散了本群");
		msgList.add(textMsg);
		adapter.notifyDataSetChanged();
	}
	@Override
	public void onGetOfflineMessage(String appKey, String arg1,
			List<TaldelorMessage> offmsgs, int arg3) {
	}
	
	/**
	 * Calls the base handler first, then redraws rows so newly downloaded media show up.
	 */
	@Override
	protected void onDownloadCompleted(Intent intent) {
		super.onDownloadCompleted(intent);
		refreshAdapter();
	}

	
	/**
	 * Returns the MD5 of the UTF-8 bytes as lowercase hex, 32 characters for the 16-byte digest;
	 * each byte is zero-padded, so 0x0A becomes "0a".
	 */
	protected String md5(final String s) {
        try {
            // Create MD5 Hash
            MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
            digest.update(s.getBytes("UTF-8"));
            byte messageDigest[] = digest.digest();
            
            // Create Hex String
            StringBuilder hexString = new StringBuilder(messageDigest.length * 2);
            for (byte aMessageDigest : messageDigest) {
                if ((aMessageDigest & 0xFF) < 0x10) hexString.append("0");
                hexString.append(Integer.toHexString(0xFF & aMessageDigest));
            }
            return hexString.toString();
            
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException("Huh, MD5 should be supported?", e);
        } catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
    }

	/**
	 * Posts the last send summary for the current user. The URL carries the uid and a sign
	 * computed by md5 from the uid joined to a fixed suffix; the body carries to_id from the
	 * intent's "talk_to" extra and contents from text_detail.
	 */
	public class chat_history_new extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String uid=RoomChatActivity.this.getSharedPreferences("isfist", MODE_PRIVATE).getString("uid", "");
			
			String path = Constant.URL.HOST1 + "xmember/save-chat-info" + "?uid="+ uid +"&sign="+ md5("uid="+uid+"|YOUR_SIGN_SECRET");
			Map<String, String> map = new HashMap<String, String>();
			talk_to = getIntent().getStringExtra("talk_to");
			map.put("to_id", talk_to);
			map.put("contents", text_detail);
			
			byte[] result = null;
			try {
				// Network or server errors are printed and yield null, which onPostExecute ignores
				// silently.
				result = Tools.sendHttpPost(path, map);
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

	
		/**
		 * Runs on the UI thread; only a "false" success flag shows the server's info text, and a
		 * reply that is not valid JSON is only printed.
		 */
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json=new JSONObject(str);
					String success=json.getString("success");
					if(success.equals("true")){
						
					}else if(success.equals("false")){
						Toast.makeText(RoomChatActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}
	
	/**
	 * Index order matches showDialog's switch: 0 opens the gallery, 1 the camera.
	 */
	private String[] items = new String[]{"选择本地图片","拍照"};
	  
	SQLiteDatabase database_base;

	/**
	 * Summary read by chat_history_new when it runs; each send sets it just before starting the
	 * task.
	 */
	String text_detail;

	String talk_to;

	String other_id="";

	/**
	 * Rebuilds one message per row for uid and the given peer, in cursor order. type "1" gives
	 * this user as sender, any other type gives the peer from other_id; talk_detail NULL means
	 * text, "image" and "voice" the media kinds, and rows with other talk_detail values are
	 * skipped. The time column must hold a decimal number of seconds or parseLong throws.
	 */
	private List<TaldelorMessage> getChat_text(String other_id) {
		List<TaldelorMessage> msgLists=new ArrayList<TaldelorMessage>();
		Cursor cursor = database_base.rawQuery("SELECT * FROM chat_history_new WHERE chat_history_new.user_id=? AND chat_history_new.other_id=?",
				new String[] { uid, other_id });
		Log.i("TAG", cursor.getCount()+"");
		for (int i = 0; i < cursor.getCount(); i++) {
			// 遍历出表里的所有值
			cursor.moveToPosition(i);
		        if (cursor.getCount() != 0) {
		        	if(cursor.getString(cursor
			        		.getColumnIndex("type")).equals("1")){
		        	if(cursor.getString(cursor
			        		.getColumnIndex("talk_detail"))==null){
		      		TaldelorTextMessage txtMsg=new TaldelorTextMessage(UUID.randomUUID().toString()	, TimeUtil
		    					.getCurrentTime(), target, new TaldelorUser(getApi()
		    					.getUsername()));
		    				txtMsg.setText(cursor.getString(cursor
		    		        		.getColumnIndex("message")));
		    				txtMsg.setCreateTime(Long.parseLong(cursor.getString((cursor
		    		        		.getColumnIndex("time")))));
		    				txtMsg.setSender(new TaldelorUser(uid));
		    				Log.i("TAG", "我的"+uid);
			        		msgLists.add(txtMsg);
		    				}else if(cursor.getString(cursor
		    		        		.getColumnIndex("talk_detail")).equals("image")){
		    					// If the image file is missing or cannot be decoded, the message
		    					// is still added but without image data, sender or time.
		    					Bitmap photo = getDiskBitmap(Environment.getExternalStorageDirectory()+ "/51klpic/",cursor.getString(cursor
		    			        		.getColumnIndex("message")));
		    					Log.i("TAG", ""+photo);
		    					TaldelorImageMessage msg = new TaldelorImageMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target, new TaldelorUser(getApi().getUsername()));
		    					ByteArrayOutputStream bout = new ByteArrayOutputStream();
		    					if(photo!=null){
		    					photo.compress(Bitmap.CompressFormat.JPEG, 70, bout);
		    					msg.setImageData(bout.toByteArray());
		    					msg.setExtraData("image".getBytes());
		    					msg.setThumbnailData(bout.toByteArray());
		    					msg.setImageData(bout.toByteArray());
		    					msg.setSender(new TaldelorUser(uid));
		    					msg.setCreateTime(Long.parseLong(cursor.getString(cursor
		    			        		.getColumnIndex("time"))));
		    					
		    					} 
		    					msgLists.add(msg);
		    					}else if(cursor.getString(cursor.getColumnIndex("talk_detail")).equals("voice")){
		    						TaldelorVoiceMessage voiceMessage = new TaldelorVoiceMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target,new TaldelorUser(getApi().getUsername()));
		    						voiceMessage.setCreateTime(Long.parseLong(cursor.getString(cursor
		    				        		.getColumnIndex("time"))));
		    						voiceMessage.setSender(new TaldelorUser(uid));
		    						voiceMessage.setDownloadUrl(cursor.getString(cursor
		    				        		.getColumnIndex("pic")));
		    						voiceMessage.setDuration(Long.parseLong(cursor.getString(cursor
				    				        		.getColumnIndex("duration"))));
		    						File f = new File(Environment.getExternalStorageDirectory()+ "/51klpic/" + cursor.getString(cursor
		    				        		.getColumnIndex("message")));  
		    						// File.length is 0 for a missing file, so a lost recording
		    						// yields empty voice data; a single read call fills the array.
		    						byte[] b = new byte[(int) f.length()];            //创建合适文件大小的数组   
		    					      try {      
		    					    	  InputStream in = new FileInputStream(f);       
		    					          in.read(b);      //读取文件中的内容到b[]数组   
		    					          in.close();  
		    					        } catch (FileNotFoundException e) {    
		    					          e.printStackTrace();   
		    					        } catch (IOException e) {    
		    					          e.printStackTrace();    
		    					        }   
		    					      ByteArrayOutputStream bout = new ByteArrayOutputStream();
		    					      bout.write(b, 0, b.length);
		    					      voiceMessage.setVoiceData(bout);
		    					   
			    					msgLists.add(voiceMessage);
		    					}
	}else{
		if(cursor.getString(cursor
			        		.getColumnIndex("talk_detail"))==null){
		        // Peer rows use other_id as sender, so the adapter can tell them apart from this
		        // user's messages.
		        TaldelorTextMessage txtMsg=new TaldelorTextMessage(UUID.randomUUID().toString()	, TimeUtil
						.getCurrentTime(), target, new TaldelorUser(cursor.getString(cursor
		    			        		.getColumnIndex("other_id"))));
						txtMsg.setText(cursor.getString(cursor
						        .getColumnIndex("message")));
						txtMsg.setCreateTime(Long.parseLong(cursor.getString((cursor
						    	       .getColumnIndex("time")))));
						   txtMsg.setSender(new TaldelorUser(cursor.getString(cursor
		    			        		.getColumnIndex("other_id"))));
						    Log.i("TAG", "它的"+cursor.getString(cursor
		    			        		.getColumnIndex("other_id")));
						   msgLists.add(txtMsg);
		    }else if(cursor.getString(cursor
		    		        		.getColumnIndex("talk_detail")).equals("image")){
		    					Bitmap photo = getDiskBitmap(Environment.getExternalStorageDirectory()+ "/51klpic/",cursor.getString(cursor
					    			        		.getColumnIndex("message")));
		    					Log.i("TAG", ""+photo);
		    					// Unlike own images, time, sender and download URL are set even
		    					// when the local file is missing, so the row can still point at
		    					// the remote copy.
		    					TaldelorImageMessage msg = new TaldelorImageMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target, new TaldelorUser(getApi().getUsername()));
		    					ByteArrayOutputStream bout = new ByteArrayOutputStream();
		    					
		    					if(photo!=null){
		    					photo.compress(Bitmap.CompressFormat.JPEG, 70, bout);
		    					msg.setImageData(bout.toByteArray());
		    					msg.setExtraData("image".getBytes());
		    					msg.setThumbnailData(bout.toByteArray());
		    					}
		    					msg.setCreateTime(Long.parseLong(cursor.getString(cursor
				    			        		.getColumnIndex("time"))));
		    					msg.setSender(new TaldelorUser(cursor.getString(cursor
			    			        		.getColumnIndex("other_id"))));
		    					msg.setDownloadUrl(cursor.getString(cursor
				    			        		.getColumnIndex("pic"))	);
		    					msgLists.add(msg);
		    					}else if(cursor.getString(cursor.getColumnIndex("talk_detail")).equals("voice")){
		    						TaldelorVoiceMessage voiceMessage = new TaldelorVoiceMessage(UUID.randomUUID().toString(), TimeUtil.getCurrentTime(), target,new TaldelorUser(getApi().getUsername()));
		    						Log.e("TAG",  Long.parseLong(cursor.getString(cursor
	    				        		.getColumnIndex("time")))+"");
		    						voiceMessage.setCreateTime(Long.parseLong(cursor.getString(cursor
		    				        		.getColumnIndex("time"))));
		    						voiceMessage.setSender(new TaldelorUser(cursor.getString(cursor
					    			        		.getColumnIndex("other_id"))));
		    						voiceMessage.setDuration(Long.parseLong(cursor.getString(cursor
				    				        		.getColumnIndex("duration"))));
		    						voiceMessage.setDownloadUrl(cursor.getString(cursor
				    			        		.getColumnIndex("pic")));
		    						File f = new File(Environment.getExternalStorageDirectory()+ "/51klpic/" + cursor.getString(cursor
		    				        		.getColumnIndex("message")));  
		    						byte[] b = new byte[(int) f.length()];            //创建合适文件大小的数组   
		    					      try {      
		    					    	  InputStream in = new FileInputStream(f);       
		    					          in.read(b);      //读取文件中的内容到b[]数组   
		    					          in.close();  
		    					        } catch (FileNotFoundException e) {    
		    					          e.printStackTrace();   
		    					        } catch (IOException e) {    
		    					          e.printStackTrace();    
		    					        }   
		    					      ByteArrayOutputStream bout = new ByteArrayOutputStream();
		    					      bout.write(b, 0, b.length);
		    					      voiceMessage.setVoiceData(bout);
			    					msgLists.add(voiceMessage);
		    					}
	}
		}
	}
		
		// Closed only after every row is turned into a message; an exception inside the loop would
		// skip this.
		cursor.close();
		return msgLists;
	}

	/**
	 * The Cancel button only dismisses; choosing an item starts the picker or camera, whose result
	 * arrives in onActivityResult.
	 */
	private void showDialog(){
		   new AlertDialog.Builder(this)
		    .setTitle("设置图片")
		    .setItems(items, new DialogInterface.OnClickListener() {
		     public void onClick(DialogInterface dialog, int which) {
		      switch (which) {     
		      case 0:
		    	  takePic();
		       break;
		      case 1:
		    	  takePhoto();
		       break;
		       }
		     }
		    }) .setNegativeButton("取消", new DialogInterface.OnClickListener() {     
		     public void onClick(DialogInterface dialog, int which) {
		    
		      dialog.dismiss();     
		     }    
		    }    
		   ).show();
		 
		 }
	
	/**
	 * Returns null when the file is missing or decoding fails. Paths are joined by plain
	 * concatenation, so pathString must end with "/", as every caller's does.
	 */
	private Bitmap getDiskBitmap(String pathString ,String name){
	     Bitmap bitmap = null;
	     try {
	         File file = new File(pathString ,name);
	         if(file.exists()){
	        	 Log.i("TAG", pathString+name);
	             bitmap = BitmapFactory.decodeFile(pathString+name);
	         }
	         } catch (Exception e) {
	    
	     }
	     return bitmap;
	     }
	
	
	/**
	 * The row is deleted by other_id and the seconds timestamp, so every row to that peer in the
	 * same second is removed. The list entry at position is removed in the finally block, so it
	 * leaves the screen even when the SQL throws.
	 */
	private void showDeleteAlert(final int position, String time) {
		final long times=Long.parseLong(time);
		final int positions=position;
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// show runs first so the dialog's window exists and its content can be replaced with
		// two_btn_dialog.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.two_btn_dialog);
		TextView message_detail = (TextView) window
				.findViewById(R.id.message_detail);
		message_detail.setText("是否删除此条对话？");
		Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				database_base.beginTransaction();
				try { 
				database_base
				 .execSQL("DELETE from chat_history_new WHERE chat_history_new.other_id=? AND chat_history_new.time=?",
						 new Object[] { other_id, times });
				 database_base.setTransactionSuccessful();
				 Log.e("TAG",times+"");

				} finally {
					database_base.endTransaction();
					msgList.remove(positions);
					adapter.notifyDataSetChanged();
				}  
				dlg.cancel();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	
  private void showUseDialog(){
	  }

/**
 * Pairs with onResume's analytics calls under the same page name.
 */
@Override
public void onPause() {
	super.onPause();
	MobclickAgent.onPageEnd("私信");
	MobclickAgent.onPause(this);
}

/**
 * Type 1 opens dialog_voice_detail and starts the frame animation set as voice_de's background;
 * that background must be an AnimationDrawable or the cast throws. Any other type creates no
 * dialog and starts no animation.
 */
public void show_voice_dialog(int myOrOtherType, Context context) {
	AnimationDrawable animationDrawable = null;
	if (myOrOtherType == 1) {// chattingVoice 我的播放动画
		AlertDialog dlg = new AlertDialog.Builder(context).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_voice_detail);
		ImageView message_detail = (ImageView) window
				.findViewById(R.id.voice_de);
		animationDrawable = (AnimationDrawable) message_detail.getBackground();
		animationDrawable.start();
	} else {
		if (animationDrawable != null && animationDrawable.isRunning()) {
			animationDrawable.stop();
		}
	}
}
}
