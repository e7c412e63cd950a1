/*
 * Sets or changes an account password. The launching intent's "type" extra picks the mode: "2"
 * shows a skip link and hides the old-password row, "1" sends the request to the HR endpoint, and
 * any other value sends it to the personal-user endpoint. The save button validates the fields
 * locally, then one of two AsyncTasks posts a signed form through Tools.sendHttpPost and acts on
 * the JSON "success" field on the UI thread. The "is_pwd" flag in the "self_key" preferences
 * decides both the title and whether the old password is required; a successful personal change
 * writes that flag.
 */
package com.bralazo.job.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Password_Change extends BaseActivity {
	private EditText oldNum, NewNum, NewNum2;
	private ImageButton back;
	private Button out, forget;
	private TextView top_title, tv_NoSet;
	private RelativeLayout oldphoneNumRL;
	/**
	 * Filled in init: uid from getUid, is_pwd from preferences, and type from the intent.
	 */
	private String uid = "";
	private String is_pwd = "";
	private String type = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.password_change);

		findview();

		init();

		clicks();

	}

	private void init() {// 初始化方法

		type = getIntent().getStringExtra("type");
		// The intent must carry "type"; without it getStringExtra yields null and this equals call
		// throws.
		if (type.equals("2")) {// type==2；显示跳过设置；
			tv_NoSet.setVisibility(View.VISIBLE);
			oldphoneNumRL.setVisibility(View.GONE);// 隐藏旧密码；
		}
		uid = getUid();// 获取 uid；
		is_pwd = getSharedPreferences("self_key", Context.MODE_PRIVATE).getString("is_pwd", "");
		// The title reads as a change in HR mode or when a password is already recorded, and as
		// creation otherwise.
		if (type.equals("1") || is_pwd.equals("true")) {
			top_title.setText("修改密码");
		} else {
			top_title.setText("创建密码");
		}
		back.setVisibility(View.VISIBLE);// 显示返回键；
		out.setText("保存");

		// Long press is turned off on all three password fields, so the text-selection menu does
		// not open from a long press there.
		NewNum2.setLongClickable(false);
		NewNum.setLongClickable(false);
		oldNum.setLongClickable(false);

	}

	private void findview() {// 获取控件；

		forget = (Button) findViewById(R.id.forget);
		tv_NoSet = (TextView) findViewById(R.id.tv_NoSet);

		top_title = (TextView) findViewById(R.id.tv_title_bar);
		oldphoneNumRL = (RelativeLayout) findViewById(R.id.oldphoneNumRL);

		oldNum = (EditText) findViewById(R.id.oldphoneNum);
		NewNum = (EditText) findViewById(R.id.newphoneNum);
		NewNum2 = (EditText) findViewById(R.id.NewNum);

		back = (ImageButton) findViewById(R.id.ib_back);
		out = (Button) findViewById(R.id.ready);

	}

	private void clicks() {
		forget.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {// 忘记密码；
				Intent intent = new Intent(Password_Change.this, ForgetPassWord.class);
				// The mode is passed on so the reset screen knows which kind of account it serves.
				intent.putExtra("type", type);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		tv_NoSet.setOnClickListener(new OnClickListener() {//跳过设置密码；

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(Password_Change.this, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});
		out.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: the two new entries differ,
				// then the old password is empty while one is already set, then either new entry
				// is shorter than 6 characters.
				if (!NewNum.getText().toString()
						.equals(NewNum2.getText().toString())) {// 两次密码填写不一致；
					Toast.makeText(Password_Change.this, "两次密码填写不一致", Toast.LENGTH_LONG).show();
				} else if (oldNum.getText().toString().equals("")
						&& is_pwd.equals("true")) {// 已设密码，但未填写密码；

					Toast.makeText(Password_Change.this, "请输入旧密码", Toast.LENGTH_LONG).show();

				} else if (NewNum.getText().toString().length() < 6
						|| NewNum2.getText().toString().length() < 6) {// 密码长度少于6位；
					Toast.makeText(Password_Change.this, "密码长度6-20位", Toast.LENGTH_LONG).show();
				} else {

					// "0" and any other value besides "1" both go to the personal task.
					if (type.equals("1")) {

						new HRKeySelectTask().execute();

					} else if (type.equals("0")) {

						new MyKeyTask().execute();

					} else {

						new MyKeyTask().execute();

					}

				}
			}
		});

	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}

	/*
	 * 人事 设置密码
	 */
	class HRKeySelectTask extends AsyncTask<String, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... params) {

			// HR form: hr_id comes from getHRUid, and sign is the md5 of a "|"-joined string of
			// the new password, uid and a fixed suffix.
			Map<String, String> parames = new HashMap<String, String>();

			parames.put("hr_id", getHRUid());
			parames.put("oldpwd", oldNum.getText().toString());
			parames.put("pwd", NewNum.getText().toString());
			parames.put("repwd", NewNum.getText().toString());

			String sign = md5("pwd=" + NewNum.getText().toString() + "|uid="
					+ uid + "|YOUR_SIGN_SALT");

			parames.put("sign", sign);
			String url = Constant.URL.HOST1 + "human/setpwd";

			// Any exception during the post is printed and leaves null, which onPostExecute
			// reports as a failure.
			byte[] arrayOfByte = null;
			try {
				arrayOfByte = Tools.sendHttpPost(url, parames);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			return arrayOfByte;

		}

		@Override
		protected void onPostExecute(byte[] arrayOfByte) {
			super.onPostExecute(arrayOfByte);
			if (arrayOfByte != null) {
				try {
					String str = new String(arrayOfByte, "UTF-8");
					JSONObject json = new JSONObject(str);
					// Success is the string "true" in "success". Any other value shows the
					// server's "info" text, or a generic failure message if "info" is absent.
					// Malformed JSON or a missing "success" key lands in the JSONException branch.
					if (json.getString("success").equals("true")) {

						Toast.makeText(Password_Change.this, "密码修改成功!",
								Toast.LENGTH_SHORT).show();
						finish();

					} else {
						Toast.makeText(Password_Change.this, json.optString("info", "密码修改失败"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Password_Change.this, "密码修改失败",
							Toast.LENGTH_SHORT).show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(Password_Change.this, "密码修改失败",
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/*
	 * 个人 设置密码
	 */
	class MyKeyTask extends AsyncTask<String, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... params) {

			// Personal form: both new entries go into the signature, in the order pwd, repwd, uid,
			// followed by the fixed suffix.
			Map<String, String> parames = new HashMap<String, String>();

			parames.put("uid", uid);
			parames.put("oldpwd", oldNum.getText().toString());
			parames.put("pwd", NewNum.getText().toString());
			parames.put("repwd", NewNum2.getText().toString());

			String sign = md5("pwd=" + NewNum.getText().toString() + "|repwd="
					+ NewNum2.getText().toString() + "|uid=" + uid
					+ "|YOUR_SIGN_SALT");

			parames.put("sign", sign);
			String url = Constant.URL.HOST1 + "user/pwd";

			byte[] arrayOfByte = null;
			try {
				arrayOfByte = Tools.sendHttpPost(url, parames);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
			return arrayOfByte;

		}

		@Override
		protected void onPostExecute(byte[] arrayOfByte) {
			super.onPostExecute(arrayOfByte);
			if (arrayOfByte != null) {
				try {
					String str = new String(arrayOfByte, "UTF-8");
					JSONObject json = new JSONObject(str);
					if (json.getString("success").equals("true")) {

						Toast.makeText(Password_Change.this, "密码修改成功!",
								Toast.LENGTH_LONG).show();

						// 记录已设置密码
						SharedPreferences.Editor sharedata2 = getSharedPreferences(
								"self_key", Context.MODE_PRIVATE).edit();
						sharedata2.putString("is_pwd", "true");
						sharedata2.commit();

						// In first-time setup mode the user continues to the main screen; in the
						// other modes the screen just closes.
						if (type.equals("2")) {
							Intent intent = new Intent();
							intent.setClass(Password_Change.this,
									MainActivity.class);
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intent);

						} else {
							finish();
						}

					} else if (json.getString("success").equals("false")) {
						Toast.makeText(Password_Change.this, json.getString("info"),
								Toast.LENGTH_LONG).show();
					}

				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Password_Change.this, "密码修改失败",
							Toast.LENGTH_LONG).show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(Password_Change.this, "密码修改失败",
						Toast.LENGTH_LONG).show();
			}
		}

	}

}
