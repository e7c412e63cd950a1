/*
 * Signs a job seeker or an HR user in, then stores the session in the "isfist" preferences and
 * registers push tags and alias. onCreate must run findViews, setListener and init in that order:
 * init reads the preferences and progress dialog fields that findViews and proDialog fill. A click
 * on the login button checks the input against the chosen login_type and starts one of two
 * AsyncTasks. Each task posts the form with the stored device id and a signature. On a "true"
 * success flag it saves the user to preferences and calls JPush, then either returns to the caller
 * or opens MainActivity.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.jpush.Push_Util;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.StateUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/** 登录界面 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_title_bar;// 标题
	private ImageButton ib_back;// 返回
	private TextView tv_person, tv_business, tv_forget; // 个人和企业
	private EditText et_account, et_pwd; // 账户，密码
	/**
	 * "0" means the personal user form and "1" the HR form; onClick and the isHrLogin extra switch
	 * it, and it picks both the validation rule and the task that is run.
	 */
	private String login_type = "0"; // 登录类型
	private Button btn_login;// 登录按钮
	private ProgressDialog dialog; // 等待加载中进度条
	private SharedPreferences shareds; // 个人信息的临时数据
	private TextView tv_haveno; // 注册

	private static final String TAG = "JPush"; // 极光推送
	/**
	 * Login tasks start only while this is 1; MyCount sets it to 0 on each tick and back to 1 on
	 * finish, so clicks made during a countdown are ignored.
	 */
	private int sleepTime = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		findViews();
		setListener();
		init();
	}

	/**
	 * 初始化数据
	 */
	private void init() {

		// 极光推送【起】
		JPushInterface.init(getApplicationContext());

		// The device id is saved under "uniqueid" so that both login tasks can send it as
		// "device"; they fall back to "0" if nothing was stored.
		TelephonyManager tm = (TelephonyManager) this
				.getSystemService(TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId();

		SharedPreferences sharedstart = getSharedPreferences("isfist",
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedstart.edit();
		editor.putString("uniqueid", deviceId);
		editor.commit();

		// The dialog must exist before any login task runs, because both tasks show and dismiss
		// it.
		proDialog(); // 等待加载中进度条实例化
		ib_back.setVisibility(View.VISIBLE); // 返回按钮的显示
		tv_title_bar.setText("登录"); // 标题登录
		Intent intent = getIntent();
		// 根据个人登录还是商家登录显示不同的内容
		if (intent.getStringExtra("isHrLogin") != null) {
			// Only the exact string "true" switches to the HR form; any other value keeps the
			// personal form and login_type "0".
			if (intent.getStringExtra("isHrLogin").toString().equals("true")) {
				tv_business.setBackgroundColor(Color.WHITE);
				tv_person.setBackgroundDrawable(getResources().getDrawable(
						R.drawable.bg_dismediate));
				tv_title_bar.setText("企业用户");
				login_type = "1"; // 0:普通用户 1：HR
			}
		}

		// Pre-fills the account that the last successful login of either kind saved under
		// "uraccount"; the field is empty on first use.
		String uraccount = shareds.getString("uraccount", "");
		et_account.setText(uraccount);
	}

	/**
	 * 控件的实例化
	 */
	private void findViews() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_haveno = (TextView) findViewById(R.id.tv_haveno);// 没有账号
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);// 标题登录
		btn_login = (Button) findViewById(R.id.btn_login);
		tv_person = (TextView) findViewById(R.id.tv_person);
		tv_business = (TextView) findViewById(R.id.tv_business);
		tv_forget = (TextView) findViewById(R.id.tv_forget);// 忘记密码
		et_account = (EditText) findViewById(R.id.et_account);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		// This is the same "isfist" file that init and both tasks use, so keys written after login
		// are visible to the other screens that read it.
		shareds = getSharedPreferences("isfist", Context.MODE_PRIVATE);
	}

	/**
	 * view的点击事件
	 */
	private void setListener() {
		ib_back.setOnClickListener(this);
		tv_person.setOnClickListener(this);
		tv_business.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		tv_forget.setOnClickListener(this);
		tv_haveno.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		/** 个人登录 */
		case R.id.tv_person:
			tv_business.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_dismediate));
			tv_person.setBackgroundColor(Color.WHITE);
			login_type = "0";
			tv_haveno.setText("没有帐号");
			et_account.setHint("请输入您的账号");
			break;

		/** 企业登陆 */
		case R.id.tv_business:
			tv_business.setBackgroundColor(Color.WHITE);
			tv_person.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.bg_dismediate));
			login_type = "1";
			tv_haveno.setText("注册");
			et_account.setHint("请输入您的账号");
			break;

		/** 登录按钮 */
		case R.id.btn_login:
			String account = et_account.getText().toString();
			int pswdLength = et_pwd.getText().toString().length();
			// Personal users must enter an 11-digit-long number starting with 1. HR users may
			// enter either that or an email, and both need a non-empty password.
			if (login_type.equals("0")) {
				if (isMobile(account)) {
					if (pswdLength != 0) {
						if (sleepTime == 1) {
							new MyKeySelectTask().execute();
						}
					} else {
						Toast.makeText(getApplicationContext(), "密码不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "手机号不正确",
							Toast.LENGTH_SHORT).show();
				}
			} else {
				boolean email = emailFormat(account);// 正则表达式验证
				boolean phone = isMobile(account);
				if (email || phone) {
					if (pswdLength != 0) {
						if (sleepTime == 1) {
							new HRKeySelectTask().execute();
						}
					} else {
						Toast.makeText(getApplicationContext(), "密码不能为空",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(getApplicationContext(), "手机号或邮箱不正确",
							Toast.LENGTH_SHORT).show();
				}

			}

			break;
		/** 忘记密码 */
		case R.id.tv_forget:
			Intent intent2 = new Intent(LoginActivity.this,
					ForgetPassWord.class);
			// Passes the current login_type, so the reset screen knows whether the account is
			// personal ("0") or HR ("1").
			intent2.putExtra("type", login_type);
			startActivity(intent2);
			break;
		/** 没有帐号 */
		case R.id.tv_haveno:
			Intent intent3 = new Intent(LoginActivity.this,
					RegisterActivity.class);
			if (login_type.equals("1")) {
				intent3.putExtra("ifHr", "true");
			}
			startActivity(intent3);
			break;

		/** 返回按钮 */
		case R.id.ib_back:
			// startActivity(Class) is inherited from BaseActivity.
			startActivity(MainActivity.class);
			break;
		}
	}

	/**
	 * 手机号登录
	 */
	class MyKeySelectTask extends AsyncTask<String, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show(); // 显示进度条
		}

		/**
		 * Builds the form from the current field values and signs it. The signature source lists
		 * device, phone and pwd in that order, joined by "|", with a fixed trailing segment. For
		 * example, device "0", phone "13800000000" and pwd "abc" give
		 * "device=0|phone=13800000000|pwd=abc|" plus that segment, and the md5 of the whole string
		 * is sent as "sign".
		 */
		@Override
		protected byte[] doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			byte[] data = null;
			SharedPreferences sharedstart = getSharedPreferences("isfist",
					Context.MODE_PRIVATE);
			String uniqueid = sharedstart.getString("uniqueid", "0");

			String path = Constant.URL.HOST1 + "user/login";
			map.put("phone", et_account.getText().toString());
			map.put("pwd", et_pwd.getText().toString());
			map.put("device", uniqueid);

			String sourceString = "";
			sourceString += "device=" + uniqueid + "|phone="
					+ et_account.getText().toString() + "|pwd="
					+ et_pwd.getText().toString() + "|YOUR_SIGN_SECRET";
			map.put("sign", md5(sourceString));

			try {
				// Any exception from the request becomes a null result, which onPostExecute treats
				// as "do nothing".
				data = Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				data = null;
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);

			// The dialog is dismissed before parsing, so it closes even when the response is null
			// or is not valid JSON.
			dialog.dismiss(); // 进度条消失
			if (result != null) {
				try {
					String sb = new String(result, "UTF-8");// 获取服务器返回的内容
					JSONObject json = new JSONObject(sb);
					// A success value other than "true" or "false" leaves the screen unchanged
					// with no message.
					if (json.getString("success").equals("true")) { // success的状态

						JSONObject data = json.getJSONObject("data");

						// 登录成功状态
						StateUtil.setLogin(getApplicationContext(), true);
						// 把登录成功状态传入shareds
						shareds.edit().putString("hr_login_state", "false")
								.putString("mode", "1")
								.putString("uid", data.getString("uid"))
								.putString("uraccount", et_account.getText().toString())
								.putString("isnot_HR", "true").commit();

						/***** 极光推送TAG的json解析 ******/
						if (!TextUtils.isEmpty(data.getString("client_tags"))) {
							// The server may send the literal text "null"; it is treated the same
							// as an empty value, so no tags are set.
							if (!data.getString("client_tags").equals("null")) {
								String tags = data.getString("client_tags");
								if (null == tags) {
									return;
								}
								if (tags.equals("null")) {
									return;
								}
								// Tags are comma separated. The LinkedHashSet drops duplicates and
								// keeps the first-seen order, so "a,b,a" becomes {a, b} if both
								// pass validation.
								String[] sArray = tags.split(",");
								Set<String> tagSet = new LinkedHashSet<String>();
								for (String tagItem : sArray) {
									// A tag failing Push_Util.isValidTagAndAlias is skipped; the
									// remaining tags are still set.
									if (!Push_Util.isValidTagAndAlias(tagItem)) {
										continue;
									}
									tagSet.add(tagItem);
								}
								JPushInterface.setTags(LoginActivity.this,
										tagSet, null);
							}
						}

						if (!TextUtils.isEmpty(data.getString("client_alias"))) {
							if (!data.getString("client_alias").equals("null")) {
								// Only the alias call gets mTagsCallback; tags are set without a
								// callback, so only alias results are logged.
								JPushInterface.setAlias(LoginActivity.this,
										data.getString("client_alias"),
										mTagsCallback);
							}
						}
						/***** 极光推送TAG的json解析 ******/

						// 转到用户界面
						Intent intent = new Intent();
						intent.setClass(LoginActivity.this,
								PersonActivity.class);
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
								| Intent.FLAG_ACTIVITY_CLEAR_TOP);
						// Returns result code 100 with an intent naming PersonActivity to
						// whichever activity started this screen, then closes this screen.
						setResult(100, intent);
						finish();
					} else if (json.getString("success").equals("false")) { // 访问服务器返回状态失败
						Toast.makeText(LoginActivity.this,
								json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();

				}
			}
		}
	}

	/**
	 * 职位发布者
	 */
	class HRKeySelectTask extends AsyncTask<String, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		/**
		 * Unlike the personal login, the credentials go in the POST body while uid and sign go in
		 * the query string. The sign is the md5 of "uid=" plus getUid() plus "|" and the fixed
		 * trailing segment. sys_type is always "1".
		 */
		@Override
		protected byte[] doInBackground(String... params) {
			SharedPreferences sharedstart = getSharedPreferences("isfist",
					Context.MODE_PRIVATE);
			String uniqueid = sharedstart.getString("uniqueid", "0");
			Map<String, String> map = new HashMap<String, String>();
			byte[] data = null;

			map.put("username", et_account.getText().toString());
			map.put("pwd", et_pwd.getText().toString());
			map.put("device", uniqueid);
			map.put("sys_type", "1");

			String path = Constant.URL.HOST1
					+ "human/login"
					+ "?uid="
					+ getUid()
					+ "&sign="
					+ md5("uid=" + getUid()
							+ "|YOUR_SIGN_SECRET");
			try {
				data = Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				data = null;
				e.printStackTrace();
			}

			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);

			dialog.dismiss();
			if (result != null) {
				try {
					String sb = new String(result, "UTF-8");
					JSONObject json = new JSONObject(sb);
					if (json.getString("success").equals("true")) {

						JSONObject data = json.getJSONObject("data");

						Toast(LoginActivity.this, json.getString("info"));
						// hr_id is read from the top level of the response, not from "data"; the
						// tags and alias below come from "data".
						String hr_uid = json.getString("hr_id");

						Log.i("URL", hr_uid+"");

						// Sets several HR flags together. MainActivity reads if_hr_login to pick
						// which red-dot flag to show.
						shareds.edit().putString("hr_uid", hr_uid + "")
								.putString("hr_login_state", "true")
								.putString("mode", "1")
								.putString("is_hr", "true")
								.putString("if_hr_login", "true")
								.putString("uraccount", et_account.getText().toString())
								.commit();

						/*** 极光推送TAG的json解析 ******/
						if (!TextUtils.isEmpty(data.getString("tags"))) {
							if (!data.getString("tags").equals("null")) {
								String tags = data.getString("tags");
								if (null == tags) {
									return;
								}
								if (tags.equals("null")) {
									return;
								}
								String[] sArray = tags.split(",");
								Set<String> tagSet = new LinkedHashSet<String>();
								for (String tagItem : sArray) {
									if (!Push_Util.isValidTagAndAlias(tagItem)) {
										continue;
									}
									tagSet.add(tagItem);
								}
								JPushInterface.setTags(LoginActivity.this,
										tagSet, null);
							}
						}

						if (!TextUtils.isEmpty(data.getString("alias"))) {
							if (!data.getString("alias").equals("null")) {
								JPushInterface.setAlias(LoginActivity.this,
										data.getString("alias"), mTagsCallback);
							}
						}
						/***** 极光推送TAG的json解析 ******/

						Intent intent = new Intent(LoginActivity.this,
								MainActivity.class);
						// This screen is not finished here, so it stays on the back stack under
						// MainActivity.
						startActivity(intent);
					} else if (json.getString("success").equals("false")) {
						Toast.makeText(LoginActivity.this,
								json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();

				}
			}
		}
	}

	/**
	 * Only the length and the first character decide the result. For example, "13800000000"
	 * passes, while "23800000000" and the 10-character "1380000000" fail.
	 */
	@Override
	public boolean isMobile(String mobiles) {

		if (mobiles.length() != 11) {
			return false;
		}
		String firstletter = String.valueOf(mobiles.charAt(0));
		if (firstletter.equals("1")) {
			return true;
		}
		return false;

	}

	/**
	 * 正则验证邮箱
	 * 
	 * @param str
	 * @return true：验证有效 false:验证无效
	 */
	public boolean emailFormat(String str) {
		boolean tag = true;
		final String pattern1 = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		final Pattern pattern = Pattern.compile(pattern1);
		final Matcher mat = pattern.matcher(str);
		if (!mat.find()) {
			tag = false;
		}
		return tag;
	}

	/**
	 * Shared by both login tasks for their setAlias calls. Code 0 is success and 6002 is a
	 * timeout, which triggers a connectivity check through Push_Util; every other code is only
	 * logged.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.i("URL", "SUCCESS");
				break;
			case 6002:
				Log.i("URL",
						"Failed to set alias and tags due to timeout. Try again after 60s.");
				Push_Util.isConnected(getApplicationContext());
				break;
			default:
				String logs = "Failed with errorCode = " + code;
				Log.i("URL", logs);
			}
		}
	};

	// 等待加载中进度条
	private void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Touching outside the dialog does not close it, so the spinner stays until onPostExecute
		// dismisses it.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 
	 * 统计时长
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			sleepTime = 1;
		}

		@Override
		public void onTick(long millisUntilFinished) {
			sleepTime = 0;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart/onPageEnd and onResume/onPause are called in matched pairs, so Umeng records
		// the time spent on "OthersScreen".
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);

	}
}
