/*
 * Runs a phone-number login dialog: the user asks for an SMS code, types it in, and the server
 * checks it. On success the dialog saves the login locally and opens DirectActionActivity. Each
 * request is an AsyncTask that builds a parameter map plus an MD5 "sign" over those fields, sends
 * it with Tools.sendHttpGet and handles the reply on the UI thread. MyCount runs a 60 s resend
 * lockout shown on the send button, and MyCount2 blocks repeat login requests for 30 s through
 * sleepTime. The "isfist" preferences supply the uid and receive the login state.
 */
package com.bralazo.job.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.jpush.Push_Util;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.StateUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class Self_in_home extends Dialog implements View.OnClickListener {

	private EditText phoneNum, secretNum;
	private Button tt, get_in, send_sms, done;
	private SharedPreferences shareds;
	private TextView top_title;
	CheckBox no_prompt;
	/**
	 * 1 lets a login request go out. MyCount2 holds it at 0 while it runs and sets it back to 1
	 * when it finishes, and a failed login request also resets it to 1.
	 */
	private int sleepTime = 1;
	private MyCount2 mc2;
	private MyCount mc;

	public Self_in_home(Context context, int theme) {

		super(context, theme);
		this.context = context;
	}

	Context context;

	public Self_in_home(Context context) {

		super(context);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.self_in_new_home_tow);
		top_title = (TextView) findViewById(R.id.top_title);
		phoneNum = (EditText) findViewById(R.id.phoneNum);
		secretNum = (EditText) findViewById(R.id.secretNum);
		no_prompt = (CheckBox) findViewById(R.id.no_prompt);
		send_sms = (Button) findViewById(R.id.send_sms);
		// tt is the same view as send_sms. Its label doubles as the resend state, which onClick
		// checks and MyCount rewrites.
		tt = (Button) findViewById(R.id.send_sms);

		done = (Button) findViewById(R.id.done);
		get_in = (Button) findViewById(R.id.get_in);
		send_sms.setOnClickListener(this);
		get_in.setOnClickListener(this);
		done.setOnClickListener(this);
		top_title.setText("登录");

		shareds = context.getSharedPreferences("isfist", Context.MODE_PRIVATE);
		// The opt-out checkbox is hidden only when is_xiahua is exactly "0". A missing key yields
		// "" and leaves it visible.
		if (shareds.getString("is_xiahua", "").equals("0")) {
			no_prompt.setVisibility(View.GONE);
		} else {
			no_prompt.setVisibility(View.VISIBLE);
		}

		no_prompt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@SuppressLint({ "NewApi", "SimpleDateFormat" }) @Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {

				// Both branches store a value under the current uid in "no_prompt" (1 when
				// checked, 2 when unchecked) together with today's date as yyyy-MM-dd. The "date"
				// key is shared by every uid, so the latest toggle overwrites it.
				if (isChecked == true) {
					SharedPreferences prefs = context.getSharedPreferences(
							"no_prompt", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putInt(getUid(), 1);
					SimpleDateFormat df1 = new SimpleDateFormat("yyyy-MM-dd");
					String d1 = df1.format(new Date());
					edit.putString("date", d1);
					edit.commit();
				} else {
					SharedPreferences prefs = context.getSharedPreferences(
							"no_prompt", Context.MODE_PRIVATE);
					SharedPreferences.Editor edit = prefs.edit();
					edit.putInt(getUid(), 2);
					SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
					String d = df.format(new Date());
					edit.putString("date", d);
					edit.commit();
				}

			}

		});

	}

	/**
	 * Reads the uid fresh on each call and returns "" when none is stored. Callers use it both as
	 * a request field and as a preference key.
	 */
	protected String getUid() {

		SharedPreferences sp = context.getSharedPreferences(
				"isfist", Context.MODE_PRIVATE);
		String uid = sp.getString("uid", "");
		return uid;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.send_sms:

				String phonenum = phoneNum.getText().toString().trim();
				if (isMobile(phonenum)) {
					// A code can be requested only while the label shows the idle text. While
					// MyCount runs, the label shows the countdown, so a tap only shows a toast. If
					// the network fails, Send_sms_AsyncTask cancels the timer.
					if (tt.getText().toString().equals("获取验证码")) {
						mc = new MyCount(60000, 1000);
						new Send_sms_AsyncTask().execute();
						mc.start();
					} else {
						Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.get_in:
				String phonen = phoneNum.getText().toString();
				int y = secretNum.getText().toString().length();
				if (isMobile(phonen)) {
					// The code must be exactly 6 characters long. While sleepTime is 0, a tap does
					// nothing and shows no message.
					if (y == 6) {
						if (sleepTime == 1) {
							mc2 = new MyCount2(30000, 1000);
							new Lock_sms_AsyncTask().execute();
							mc2.start();
						}
					} else {
						Toast.makeText(context, "验证码不正确", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.done:
				this.dismiss();
				break;
			default:
				break;
		}
	}

	public class MyCount2 extends CountDownTimer {

		public MyCount2(long millisInFuture, long countDownInterval) {

			super(millisInFuture, countDownInterval);
		}

		/**
		 * Between start and finish, every tick keeps sleepTime at 0, so onClick skips new login
		 * requests. onFinish allows them again.
		 */
		@Override
		public void onFinish() {

			sleepTime = 1;
		}

		@Override
		public void onTick(long millisUntilFinished) {

			sleepTime = 0;
		}

	}

	/**
	 * Passed to JPushInterface.setAlias after login. Codes 0 and 6002 share an empty branch, and
	 * any other code falls to default, which only forms a message text.
	 */
	private final TagAliasCallback mTagsCallback = new TagAliasCallback() {

		@Override
		public void gotResult(int code, String alias, Set<String> tags) {

			switch (code) {
				case 0:
				case 6002:
					break;
				default:
					String logs = "Failed with errorCode = " + code;
			}
		}

	};

	/**
	 * 设置标签
	 */
	public class JPUSH_TAG extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {

			// The sign input is "uid=<uid>|" followed by the key, so the server can recompute it
			// from the uid it receives.
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid()); // 用户id
			map.put("sign", md5("uid=" + getUid() + "|YOUR_SIGN_KEY")); // 验证sign
			byte[] data = null;
			String path = Constant.URL.HOST1 + "user/set-user-tags";
			try {
				// Any exception leaves data null, and onPostExecute then does nothing.
				data = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {

			if (result != null) {
				String data = new String(result);
				try {
					JSONObject objs = new JSONObject(data);
					if (objs.getString("success").trim().equals("true")) {
						JSONObject datas = objs.getJSONObject("data");
						String client_tags = datas.getString("client_tags");
						// The literal string "null" is treated as having no tags.
						if (client_tags != null
								&& !client_tags.equals("null")) {
							String[] strArray = null;
							strArray = client_tags.split(",");
							Set<String> tagSet = new LinkedHashSet<String>();
							// Items that fail Push_Util.isValidTagAndAlias are dropped, and
							// LinkedHashSet removes duplicates while keeping first-seen order. For
							// example, "a,b,a" gives {a, b} when both are valid.
							for (String tagItem : strArray) {
								if (!Push_Util.isValidTagAndAlias(tagItem)) {
									continue;
								}
								tagSet.add(tagItem);
							}
							JPushInterface.setTags(context, tagSet, null);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}
	}

	/**
	 * MD5加密
	 * 
	 * @param string
	 * @return 加密后的string
	 */
	protected String md5(String string) {

		// Hashes the UTF-8 bytes and returns 32 lowercase hex digits. Both checked exceptions
		// become unchecked, because the Java platform is required to provide MD5 and UTF-8.
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Masking with 0xFF reads negative bytes as 0..255. Values below 0x10 get a leading
			// zero, so byte 0x0A becomes "0a" rather than "a", which keeps every byte at two
			// digits.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}

	/**
	 * 登录
	 */
	public class Lock_sms_AsyncTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {

			// The sign lists the four fields in key order (code, is_bound, phone, uid), then the
			// key. For example, code 123456, phone 12345678901 and uid 7 sign
			// "code=123456|is_bound=1|phone=12345678901|uid=7|" plus the key.
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phoneNum.getText().toString()); // 用户手机号
			map.put("uid", getUid());
			map.put("is_bound", "1");
			map.put("code", secretNum.getText().toString());
			map.put(
					"sign",
					md5("code=" + secretNum.getText().toString()
							+ "|is_bound=1|phone="
							+ phoneNum.getText().toString() + "|uid=" + getUid()
							+ "|YOUR_SIGN_KEY")); // 验证sign
			byte[] data = null;
			String path = Constant.URL.HOST1 + "user/check-sms-code";
			try {
				data = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {

			if (result != null) {
				String data = new String(result);
				try {
					JSONObject objs = new JSONObject(data);
					if (objs.getString("success").trim().equals("true")) {
						// commit writes synchronously before the follow-up tasks start. Their
						// getUid calls therefore send the uid this response returned.
						StateUtil.setLogin(context, true);
						shareds.edit()
								.putString("hr_login_state", "false")
								.putString("mode", "1")
								.putString("uid", objs.getString("uid"))
								.putString("uraccount", phoneNum.getText().toString())
								.putString("isnot_HR", "true")
								.commit();
						JPushInterface.setAlias(context,
								objs.getString("uid"), mTagsCallback);
						new JPUSH_TAG().execute();
						new ScoreNoteTask().execute();
						// NEW_TASK lets startActivity work even when context is not an Activity,
						// and CLEAR_TOP drops any activities above an existing
						// DirectActionActivity.
						Intent intent1 = new Intent(context,
								DirectActionActivity.class);
						intent1.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
								| Intent.FLAG_ACTIVITY_NEW_TASK);
						context.startActivity(intent1);
						Toast.makeText(context, objs.getString("info")
								.toString(), Toast.LENGTH_LONG).show();

					} else if (objs.getString("success").trim().equals("false")) {
						Toast.makeText(context, objs.getString("info")
								.toString(), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			} else {
				// On a network failure the lockout is cancelled and sleepTime is reset, so the
				// user can retry at once.
				if (mc2 != null) {
					mc2.cancel();
				}
				sleepTime = 1;
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public class MyCount extends CountDownTimer {

		public MyCount(long millisInFuture, long countDownInterval) {

			// 参数依次为总时长,和计时的时间间隔
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			tt.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {

			// Integer division shows whole seconds. For example, 59400 ms remaining shows 59.
			tt.setText("请" + millisUntilFinished / 1000 + "秒后重发");
		}
	}

	/**
	 * 发送验证码
	 */
	public class Send_sms_AsyncTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {

			// The sign covers phone and then uid, in the same "key=value|" form as the other
			// requests.
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phoneNum.getText().toString()); // 用户手机号
			map.put("uid", getUid()); // 用户id
			map.put(
					"sign",
					md5("phone=" + phoneNum.getText().toString() + "|uid="
							+ getUid() + "|YOUR_SIGN_KEY")); // 验证sign
			byte[] data = null;
			String path = Constant.URL.HOST1 + "user/send-code";
			try {
				data = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {

			if (result != null) {
				String data = new String(result);
				try {
					JSONObject objs = new JSONObject(data);
					if (objs.getString("success").trim().equals("true")) {
						Toast.makeText(context, "验证码发送成功", Toast.LENGTH_LONG)
								.show();
					} else if (objs.getString("success").trim().equals("false")) {
						Toast.makeText(context,
								objs.getString("info").toString(),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			} else {
				// Cancelling the timer and restoring the idle label lets the user request a code
				// again immediately.
				if (mc != null) {
					mc.cancel();
				}
				tt.setText("获取验证码");
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
		}
	}

	public boolean isMobile(String str) {

		boolean flag = false;
		// Accepts any 11-character string whose first character is '1'. The other characters are
		// not checked.
		if (str.length() == 11
				&& String.valueOf(str.charAt(0)).equals("1")) {
			flag = true;
		}
		return flag;
	}

	/*
	 * 获取uid的签到奖励分数
	 */
	public class ScoreNoteTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected byte[] doInBackground(Void... params) {

			byte[] data = null;
			String path = Constant.URL.HOST1 + "user/sign";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("sign", md5("uid=" + getUid() + "|YOUR_SIGN_KEY"));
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
			if (result != null) {
				try {
					// Unlike the other tasks, this one decodes the reply explicitly as UTF-8.
					// Parse errors are only logged.
					String data = new String(result, "UTF-8");
					JSONObject objs = new JSONObject(data);
					if (objs.getString("success").equals("true")) {

					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/*
	 * 验证邮箱格式是否正确
	 * 
	 * @return
	 */
	public boolean emailFormat(String email) {

		// The local part is alphanumeric runs, each optionally followed by one '-', '|' or '.',
		// and it ends in an alphanumeric. The domain is dot-separated labels, each with at most
		// one hyphen segment, then a top-level part of 2 or more letters. For example,
		// "a.b@x-y.com" matches. The ^ and $ anchors make find() require a whole-string match.
		String emailReg = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
		Pattern p = Pattern.compile(emailReg);
		Matcher m = p.matcher(email);
		return m.find();
	}
}
