/*
 * Registers a personal or HR account with phone, SMS code and password. SendCodeTask requests the
 * code while a 60-second CountDownTimer blocks further requests, and RegisterTask posts the form
 * once the local checks in onClick pass. On success the login state is written to the isfist
 * preferences in the same shape as a login, and the user goes back to MainActivity with the
 * activities above it cleared.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.StateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 注册：手机号 + 短信验证码 + 密码。extra ifHr="true" 时注册企业（HR）账号。
 * 成功后按 LoginActivity 的方式保存登录状态并回到主界面。
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	private ImageButton ib_back;
	private TextView tv_title_bar;
	private EditText et_phone, et_code, et_pwd;
	private Button btn_getcode, btn_register;
	private ProgressDialog dialog;
	private SharedPreferences shareds;
	/**
	 * Fixed in onCreate from the ifHr extra; only the exact string "true" selects HR, and it
	 * decides the title, the is_hr parameter and which login state is saved.
	 */
	private boolean isHr = false;
	/**
	 * Non-null exactly while the 60-second wait runs; onFinish resets it to null, which is what
	 * allows the next request.
	 */
	private CountDownTimer countDown;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		isHr = "true".equals(getIntent().getStringExtra("ifHr"));
		shareds = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		dialog = proDialog("正在提交……");

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_code = (EditText) findViewById(R.id.et_code);
		et_pwd = (EditText) findViewById(R.id.et_pwd);
		btn_getcode = (Button) findViewById(R.id.btn_getcode);
		btn_register = (Button) findViewById(R.id.btn_register);

		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar.setText(isHr ? "企业用户注册" : "注册");
		ib_back.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		btn_register.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		String phone = et_phone.getText().toString().trim();
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_getcode:
			if (!isMobile(phone)) {
				Toast(this, "手机号不正确");
			} else if (countDown != null) {
				Toast(this, "请稍后再试");
			} else {
				new SendCodeTask().execute(phone);
				// Starts at once, even if the send later fails; it ticks every 1000 ms for 60000
				// ms, showing the remaining whole seconds on the button.
				countDown = new CountDownTimer(60 * 1000, 1000) {
					@Override
					public void onTick(long millisUntilFinished) {
						btn_getcode.setText("请" + millisUntilFinished / 1000 + "秒后重发");
					}

					@Override
					public void onFinish() {
						btn_getcode.setText("获取验证码");
						countDown = null;
					}
				}.start();
			}
			break;
		case R.id.btn_register:
			if (!isMobile(phone)) {
				Toast(this, "手机号不正确");
			} else if (et_code.getText().toString().trim().length() != 6) {
				Toast(this, "验证码不正确");
			} else if (et_pwd.getText().toString().length() < 6
					|| et_pwd.getText().toString().length() > 20) {
				Toast(this, "密码长度6-20位");
			} else {
				new RegisterTask().execute(phone, et_code.getText().toString().trim(),
						et_pwd.getText().toString());
			}
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so its callbacks no longer touch the button after the screen is gone.
		if (countDown != null) {
			countDown.cancel();
		}
		super.onDestroy();
	}

	/** 发送短信验证码 user/send-code：phone, uid */
	private class SendCodeTask extends AsyncTask<String, Void, byte[]> {
		@Override
		protected byte[] doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", params[0]);
			map.put("uid", getUid());
			// The sign is an MD5 of phone and uid as name=value, joined by "|" in alphabetical
			// order, with the key appended.
			map.put("sign", md5("phone=" + params[0] + "|uid=" + getUid() + "|YOUR_SIGN_KEY"));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "user/send-code", map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			if (result == null) {
				Toast(RegisterActivity.this, "网络连接失败");
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				if ("true".equals(json.getString("success"))) {
					Toast(RegisterActivity.this, "验证码发送成功");
				} else {
					Toast(RegisterActivity.this, json.getString("info"));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/** 注册 user/register：phone, code, pwd, device, is_hr("1"/"0"), uid */
	private class RegisterTask extends AsyncTask<String, Void, byte[]> {
		private String phone;

		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			// The phone is kept on the task so onPostExecute can save it as the account name.
			phone = params[0];
			String device = shareds.getString("uniqueid", "0");
			String is_hr = isHr ? "1" : "0";
			Map<String, String> map = new HashMap<String, String>();
			map.put("phone", phone);
			map.put("code", params[1]);
			map.put("pwd", params[2]);
			map.put("device", device);
			map.put("is_hr", is_hr);
			map.put("uid", getUid());
			// Every posted field is signed, in alphabetical order of name, so this string must
			// change whenever a parameter is added or renamed.
			map.put("sign", md5("code=" + params[1] + "|device=" + device + "|is_hr=" + is_hr
					+ "|phone=" + phone + "|pwd=" + params[2] + "|uid=" + getUid()
					+ "|YOUR_SIGN_KEY"));
			try {
				return Tools.sendHttpPost(Constant.URL.HOST1 + "user/register", map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			dialog.dismiss();
			if (result == null) {
				Toast(RegisterActivity.this, "网络连接失败");
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				if (!"true".equals(json.getString("success"))) {
					Toast(RegisterActivity.this, json.getString("info"));
					return;
				}
				JSONObject data = json.getJSONObject("data");
				// The HR branch saves hr_id as hr_uid, while the personal branch saves uid and
				// sets the StateUtil flag; both save the phone as uraccount.
				if (isHr) {
					// 与 LoginActivity 的企业登录相同
					shareds.edit().putString("hr_uid", data.getString("hr_id"))
							.putString("hr_login_state", "true")
							.putString("mode", "1")
							.putString("is_hr", "true")
							.putString("if_hr_login", "true")
							.putString("uraccount", phone).commit();
				} else {
					// 与 LoginActivity 的个人登录相同
					StateUtil.setLogin(getApplicationContext(), true);
					shareds.edit().putString("hr_login_state", "false")
							.putString("mode", "1")
							.putString("uid", data.getString("uid"))
							.putString("uraccount", phone)
							.putString("isnot_HR", "true").commit();
				}
				Toast(RegisterActivity.this, "注册成功");
				Intent intent = new Intent(RegisterActivity.this, MainActivity.class);
				// CLEAR_TOP reuses a MainActivity already in the task and closes the screens above
				// it, this one included.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
