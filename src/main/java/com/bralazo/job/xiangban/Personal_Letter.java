/*
 * Shows the signed-in user's recent private-message conversations in a list and lets the user open
 * or delete each one. onCreate binds the views, opens the local chat_history_new database and
 * requests the Xmember/get-msg list through AllAsyncTask; that JSON callback fills focusList and
 * builds the adapter over the same list. A tap looks up the other user and opens RoomChatActivity
 * unless they have blacklisted the user. A long press stores the row in data, and a confirmed
 * delete clears local history before DONLIMAGEURL calls del-chat. onResume logs into the Taldelor
 * chat service when TaldelorService.api is null, and onLogin then pulls offline messages and
 * uploads the profile.
 */
package com.bralazo.job.xiangban;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.taldelor.api.Taldelor;
import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorLoginListener;
import com.taldelor.api.TaldelorUserListener;
import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorSex;
import com.taldelor.api.bean.TaldelorTargetType;
import com.taldelor.api.bean.TaldelorUser;
import com.bralazo.job.activity.AppApplication;
import com.bralazo.job.activity.BaseActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.DBChatManager;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.tools.sortlist.ClearEditText;
import com.bralazo.job.tools.sortlist.SideBar;
import com.bralazo.job.xiangbandata.AllAsyncTask;
import com.bralazo.job.xiangbandata.Focus;
import com.bralazo.job.xiangbandata.JsonUtil;
import com.bralazo.job.xiangbandata.UserInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 最近聊天类
 */
public class Personal_Letter extends BaseActivity implements android.view.View.OnClickListener ,
		TaldelorLoginListener, TaldelorUserListener{
	// Salt appended to request signatures
	private static final String SIGN_SECRET = "SIGN_SECRET_PLACEHOLDER";
	private ListView sortListView;
	private SideBar sideBar;
	private TextView dialog;
	private Personal_LetterAdapter personal_LetterAdapter;
	private ClearEditText mClearEditText;
	private AsyncDialog loadingDialog;
	/**
	 * Rows behind the list, indexed by the same positions as the adapter. The get-msg callback
	 * replaces this list and hands the same object to the adapter, so the click handler, the
	 * delete dialog and the adapter all read and change one shared list.
	 */
	private List<Focus> focusList = new ArrayList<Focus>();
	private ImageButton back;
	private TextView top_title;
	private AllAsyncTask asyncTask;
	private SharedPreferences shared;
	private String IMAGE_FILE_NAME_SCD;
	/**
	 * Spinner used during login and user-info lookups. Each proDialog call replaces it with a new
	 * instance; it is dismissed in onResume, in onLogin and in the user-info callback.
	 */
	ProgressDialog dialogs;
	/**
	 * Handle from the most recent login. It stays null until login runs, and onDestroy uses it to
	 * detach this activity's listeners.
	 */
	private TaldelorAPI api;
	/**
	 * Bound to the thread that created the activity; the failed-login branch of onLogin posts its
	 * logout and toast through it.
	 */
	private Handler handler = new Handler();
	/**
	 * Opened in onCreate, written by the delete dialog and closed in onDestroy.
	 */
	SQLiteDatabase database_base;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_personal_letter);
		
		init();
		proDialog();

		// DBChatManager is opened and closed here only for what that does to DB_PATH. The activity
		// then keeps its own handle to chat_history_new.db at that path.
		DBChatManager dbManagers = new DBChatManager(this);
		dbManagers.openDatabase();
		dbManagers.closeDatabase();
		String path = DBChatManager.DB_PATH + "/"
				+ "chat_history_new.db";
		database_base = SQLiteDatabase.openOrCreateDatabase(path, null);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Personal_Letter.this.finish();
			}
		});
		// This second proDialog call replaces the ProgressDialog built a few lines above with a
		// fresh, unshown one.
		proDialog();
		top_title.setText("私信");
		// Both uid and see_uid are the current user. The sign is md5 of "see_uid=<uid>|uid=<uid>|"
		// followed by SIGN_SECRET; for uid 42 the hashed text begins "see_uid=42|uid=42|".
		String path1 = Constant.URL.HOST1 + 
				"Xmember/get-msg" +
				"?uid="+getUid()+"&" +
						"see_uid="+getUid()+"&" +
						"sign="+md5("see_uid="+getUid() +
								"|uid="+getUid()+ "|" + SIGN_SECRET);
		Log.i("URL", path1+"");
		asyncTask = new AllAsyncTask();
		asyncTask.execute(path1);
		// When the JSON arrives, focusList is replaced and a new adapter is built over it. Because
		// the adapter shares that list, later removals from focusList only need
		// notifyDataSetChanged to show.
		asyncTask.setBackJson(new AllAsyncTask.callBackJson(){

			@Override
			public void callBackJson(String str) {
				focusList = JsonUtil.jsonFocus(str);
				personal_LetterAdapter = new Personal_LetterAdapter(Personal_Letter.this, focusList);
				sortListView.setAdapter(personal_LetterAdapter);					
			}			
		});		
	}
	/**
	 * Shows the spinner, applies ip and port to Taldelor, logs out any earlier session, then logs
	 * in and attaches the chat, group and login listeners. A null port makes parseInt throw before
	 * either setter runs, and the empty catch swallows it. So the all-null call from
	 * checkLastLogin leaves Taldelor's login address unchanged.
	 */
	private void login(String uid, String appKey, String ip, String port) {

		if (dialogs!=null&&!dialogs.isShowing()) {
			dialogs.show();
		}
		try {
			Taldelor.getInstance().setLoginPort(Integer.parseInt(port));
			Taldelor.getInstance().setLoginIP(ip);
		} catch (Exception e) {
		}
		if (api != null) {
			TaldelorService.logout(this);
		}
		api = TaldelorService.login(this, uid, appKey);
		AppApplication.clearGroup();
		api.addChatListener(OffLine.getInstance(this));
		api.addGroupListener(OffLineInvite.getInstance(this));
		api.addLoginListener(this);
	}
	/**
	 * Binds the title bar and list and installs the tap and long-press handlers. Those handlers
	 * use dialogs, which proDialog in onCreate sets before any row can be tapped.
	 */
	private void init() {
		back=(ImageButton)findViewById(R.id.ib_back);
		back.setVisibility(View.VISIBLE);
		top_title=(TextView)findViewById(R.id.tv_title_bar);

		sortListView = (ListView) findViewById(R.id.country_lvcountry);
		sortListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressLint("ResourceAsColor")
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// 这里要利用adapter.getItem(position)来获取当前position所对应的对象
				if (!dialogs.isShowing()) {
					dialogs.show();
				}
				// Copied so the async callback below can index focusList after this method
				// returns.
				final int pos = position;
				final String see_uid = ((Focus) personal_LetterAdapter.getItem(position))
						.getUid();
				// Uid "10000" skips the user lookup and opens System_letter with
				// FLAG_ACTIVITY_CLEAR_TOP. The spinner shown above is dismissed on that path by
				// onResume when the activity comes back.
				if (!see_uid.equals("10000")) {
					String userInfoUrl = Constant.URL.HOST1 + Constant.URL.INFO
							+ "?uid=" + getUid() + "&see_uid=" + see_uid
							+ "&sign="
							+ md5("see_uid=" + see_uid + "|uid=" + getUid()
									+ "|" + SIGN_SECRET);
					asyncTask = new AllAsyncTask();
					asyncTask.execute(userInfoUrl);
					// An is_blacklist of "true" only shows a toast. Any other non-null value opens
					// RoomChatActivity with the target user, uid, nickname and avatar, then sets
					// is_new to "1" so the adapter hides the unread marker. A null value only
					// dismisses the spinner.
					asyncTask.setBackJson(new AllAsyncTask.callBackJson() {
						@SuppressLint("NewApi")
						@Override
						public void callBackJson(String str) {
							if (dialogs.isShowing()) {
								dialogs.dismiss();
							}
							UserInfo userInfo = JsonUtil.jsonUserInfo(str);
							if (userInfo.getIs_blacklist() != null) {
								if (!userInfo.getIs_blacklist().equals("true")) {
									TaldelorUser gUser = new TaldelorUser(see_uid);
									Intent intent = new Intent(
											Personal_Letter.this,
											RoomChatActivity.class);
									intent.putExtra(
											"extra_target", gUser);
									intent.putExtra("talk_to",
											see_uid);
									intent.putExtra("name",
											focusList.get(pos).getNike_name());
									intent.putExtra("head_pic",
											focusList.get(pos).getAvatar());
									startActivity(intent);
									focusList.get(pos).setIs_new("1");
									personal_LetterAdapter
											.notifyDataSetChanged();
								} else {
									Toast.makeText(Personal_Letter.this,
											"对方已经将你屏蔽", Toast.LENGTH_SHORT)
											.show();
								}
							}
						}

					});
				} else {
					Intent intent = new Intent(Personal_Letter.this,
							System_letter.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);	
				}
			}
		});
		sortListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The pressed row is kept in data because DONLIMAGEURL reads from_id and to_id
				// from it after the delete is confirmed.
				data = (Focus) ((ListView) parent).getAdapter().getItem(
						position);
				showDeleteAlert(position);
				return true;
			}
		});
	}
	private Focus data;
	@Override
	public void onClick(View arg0) {
	}
	
	/**
	 * Builds a two-button confirm dialog. The custom layout goes into the dialog's window after
	 * show(), which is why the message and buttons are looked up through that window.
	 */
	private void showDeleteAlert( final int position) {

		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		// 设置窗口里的内容,编辑框,按钮之类
		window.setContentView(R.layout.two_btn_dialog);

		TextView messageDetail = (TextView) window
				.findViewById(R.id.message_detail);
		messageDetail.setText("是否删除与此人对话？");

		Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
		// 监听按钮事件
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
					// The finally block ends the transaction, removes the row from the screen and
					// starts del-chat. It does this even when execSQL throws, so the screen and
					// the server request do not depend on the local delete succeeding.
					database_base.beginTransaction();
					try {
						// Removes every stored message whose other_id equals this row's uid.
						database_base.execSQL("DELETE from chat_history_new WHERE chat_history_new.other_id=?",
								new Object[] { focusList.get(position).getUid() });
						database_base.setTransactionSuccessful();
					} finally {
						database_base.endTransaction();
						focusList.remove(position);
						personal_LetterAdapter.notifyDataSetChanged();
						new DONLIMAGEURL().execute();
					}
				dlg.cancel();
			}
		});
		Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}
	/**
	 * 
	 * 删除人的时候接口
	 * 
	 */
	class DONLIMAGEURL extends
			AsyncTask<Void, Void, byte[]> {
		/**
		 * Sends a del-chat GET request with from_id, to_id and a sign, all taken from the
		 * long-pressed row in data. The sign is md5 of "from_id=…|to_id=…|" plus SIGN_SECRET; any
		 * request error is printed and the task returns null.
		 */
		@Override
		protected byte[] doInBackground(Void... arg0) {
			String path = Constant.URL.HOST1
					+ "/xmember/del-chat";
			Map<String, String> map = new HashMap<String, String>();
			map.put("from_id", data.getFrom_id());
			map.put("to_id", data.getTo_id());
			map.put("sign",md5("from_id=" +data.getFrom_id() + "|to_id=" + data.getTo_id()+"|" + SIGN_SECRET));
			// From here on, data names the response bytes and hides the field, which was already
			// read above.
			byte[] data = null;
			try {
				data = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// A null result shows nothing. Otherwise the server's info text is toasted whether
			// success is "true" or not, and parse errors are only printed.
			if (result != null) {
				try {
					String temp = new String(result, "UTF-8");
					JSONObject jsonObject = new JSONObject(temp);
					if (jsonObject.getString("success").equals("true")) {
						Toast.makeText(Personal_Letter.this,jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
					}else{
						Toast.makeText(Personal_Letter.this,jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Dismisses any spinner left from a tap or login before checking the chat session.
		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
		}
		checkLastLogin();
	}

	/**
	 * Logs in only when the shared TaldelorService.api is null, using the current uid and null
	 * key, ip and port.
	 */
	private void checkLastLogin() {
		if (TaldelorService.api == null) {
			login(getUid(), null, null, null);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Detaches both listeners that login and onLogin added, then closes the history database.
		if (api != null ) {
			api.removeLoginListener(this);
			api.removeUserListener(this);
		}
		if (database_base != null) {
			database_base.close();
		}
	}
	@Override
	public void onGagged(String appKey, String username, TaldelorUser user,
			boolean isGagged, TaldelorRoom room, long errorCode) {
		
	}
	@Override
	public void onGetUser(String appKey, String username, TaldelorUser user,
			int errorCode) {
		
	}
	@Override
	public void onLogin(String appKey, String username, int resultCode) {
		if (dialogs != null && dialogs.isShowing()) {
			dialogs.dismiss();
		}
		// A resultCode of 0 means success. The method then calls getOfflineMsg for users with 20
		// and for groups with 10, decodes the saved avatar, and sends it with nickname "玩家"+uid
		// and sex MAN through modifyUserInfo. onModifyUser logs the outcome.
		if (resultCode == 0) {
			api.getOfflineMsg(TaldelorTargetType.TALDELOR_USER, null, 20);
			api.getOfflineMsg(TaldelorTargetType.TALDELOR_GROUP, null, 10);
			 shared=getSharedPreferences("isfist",Context.MODE_PRIVATE);
			 // String concatenation appends the digit 2, so uid "42" gives "422.jpg", and a
			 // missing uid gives "02.jpg".
			 IMAGE_FILE_NAME_SCD=shared.getString("uid", "0")+2+".jpg";
			 String name=Environment.getExternalStorageDirectory() + "/"+
					 IMAGE_FILE_NAME_SCD;
			 BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves the width and height. decodeFile returns null when the
			// file is missing or unreadable.
			options.inSampleSize = 2;

			Bitmap bm = BitmapFactory.decodeFile(name, options);
			TaldelorUser user = new TaldelorUser(getUid());
			user.setNickName("玩家" + getUid());
			user.setSex(TaldelorSex.MAN);
			api.addUserListener(Personal_Letter.this);
			api.modifyUserInfo(user, bm);
			
		} else {
			// On any non-zero result, the logout and the failure toast are posted through handler.
			handler.post(new Runnable() {
				@Override
				public void run() {
					TaldelorService.logout(Personal_Letter.this);
					Toast.makeText(Personal_Letter.this,
							R.string.toast_login_failed, Toast.LENGTH_SHORT)
							.show();
				}
			});
		}

	}
	@Override
	public void onLogout(String appKey, String username, int errorCode) {
		
	}
	@Override
	public void onModifyUser(String appKey, String username, TaldelorUser user,
			int errorCode) {
		Log.d("Modify", "Modify = "+errorCode);	
	}
	@Override
	public void onReport(String appKey, String username, TaldelorUser user,
			int errorCode) {
		
	}
	/**
	 * Creates a spinner that a touch outside will not close. It is not shown here; callers show it
	 * when needed.
	 */
	public void proDialog() {
		dialogs = new ProgressDialog(this);
		dialogs.setMessage("正在为您加载数据……");
		dialogs.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialogs.setCanceledOnTouchOutside(false);
	}
}
