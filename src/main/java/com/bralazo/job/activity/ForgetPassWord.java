/*
 * Runs a forgot-password screen with two flows picked by the intent's "type" extra: "1" sends the
 * account under the key "user" to the human/ endpoints, and any other value sends it as "phone" to
 * the user/ endpoints. Clicking the code label checks the input, fires a background request for a
 * verification code and starts a 60-second countdown on that label. Clicking OK checks that a
 * six-character code was entered and fires the matching check request. Each request is a signed
 * GET whose JSON reply is read on the main thread: on failure its "info" text is shown, and on
 * success the screen moves on.
 */
package com.bralazo.job.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

public class ForgetPassWord extends BaseActivity implements View.OnClickListener {
	// 接口签名密钥
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";

	private TextView top_title, hint_right;
	private EditText PhoneNum, SecretNum;
	private Button btn_ok;
	private ImageButton ib_back;
	private String type = "";
	private TextView send_code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forgetpassword);
		findView();
		setClick();
	}

	private void findView() {
		// Read before any view is set up, because the hint text below and every click branch
		// compare against it.
		type = getIntent().getStringExtra("type");
		top_title = (TextView) findViewById(R.id.tv_title_bar);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		PhoneNum = (EditText) findViewById(R.id.et_account);
		SecretNum = (EditText) findViewById(R.id.et_phonecode);
		send_code = (TextView) findViewById(R.id.send_code);
		hint_right = (TextView) findViewById(R.id.hint_right);
		btn_ok = (Button) findViewById(R.id.btn_ok);
		top_title.setText("忘记密码");
		// Only type "0" swaps in phone-only hint texts; other types keep the layout's own hints.
		if (type.equals("0")) {
			PhoneNum.setHint("请输入您的手机号");
			hint_right.setText("\t\t输入您收到的验证码，"
					+ "提交并通过验证后，我们将发送一个新密码到您手机。");
		}
	}

	private void setClick() {
		ib_back.setVisibility(View.VISIBLE);
		ib_back.setOnClickListener(this);
		btn_ok.setOnClickListener(this);
		send_code.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_ok:
			if (PhoneNum.getText().toString().equals("")) {
				if (type.equals("1")) {

					Toast.makeText(ForgetPassWord.this, "请输入手机号或邮箱", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(ForgetPassWord.this, "请输入手机号", Toast.LENGTH_SHORT).show();
				}
			} else if (SecretNum.getText().toString().equals("")) {
				Toast.makeText(ForgetPassWord.this, "验证码未填写", Toast.LENGTH_SHORT).show();
			} else {
				// Only the length is checked here, so six characters of any kind pass. The server
				// decides whether the code is right.
				if (SecretNum.getText().toString().length() == 6) {
					if (type.equals("1")) {
						new ChangePWAsyncTask().execute();
					}else {
						new MYChangePWAsyncTask().execute();
					}
				} else {
					Toast.makeText(ForgetPassWord.this, "验证码填写错误", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.send_code:
			// 点击获取验证码
			if (send_code.getText().equals("获取验证码")) {
				long phone = 0, min_phone, max_phone;

				if (type.equals("0")) {
					// 普通用户先校验手机号
					if (!isNumeric(PhoneNum.getText().toString())) {
						Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show();
						break;
					}
					if (!PhoneNum.getText().toString().equals("")) {
						phone = Long.parseLong(PhoneNum.getText().toString());
					}
					// Worked case: "13812345678" parses to 13812345678, which lies inside the
					// inclusive bounds and goes on. "12999999999" is below the lower bound and
					// shows the error toast.
					if (phone < Long.parseLong("13000000000") || phone > Long
							.parseLong("19000000000")) {
						Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show();
						break;
					}
				}
				// For type "0", empty input has already failed the range check above, so this
				// branch matters only for other types.
				if (TextUtils.isEmpty(PhoneNum.getText())) {
					if (type.equals("1")) {
						Toast.makeText(ForgetPassWord.this, "请输入手机号或邮箱", Toast.LENGTH_SHORT)
								.show();
					} else {
						Toast.makeText(ForgetPassWord.this, "请输入手机号", Toast.LENGTH_SHORT).show();
					}
					return;
				}
				// The timer is created here but started only after a request has been launched.
				// The early returns below skip mc.start(), so the label stays idle and can be
				// clicked again.
				MyCount mc = new MyCount(60000, 1000);
				if (type.equals("1")) {
					new HrSendCodeAsyncTask().execute();
				} else {
					// Repeats the type "0" checks above; the error toasts here cannot be reached
					// for that type.
					if (isNumeric(PhoneNum.getText().toString())) {
						if (PhoneNum.getText().toString().equals("")) {
							phone = 0;
						} else {
							phone = Long.parseLong(PhoneNum.getText()
									.toString());
						}
						min_phone = Long.parseLong("13000000000");
						max_phone = Long.parseLong("19000000000");
						if (phone >= min_phone && phone <= max_phone) {
							new SendCodeAsyncTask().execute();
						} else {
							Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show();
							return;
						}
					} else {
						Toast.makeText(this, "手机号输入有误", Toast.LENGTH_SHORT).show();
						return;
					}

				}

				mc.start();

			}
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true for digit-only strings, including the empty string, because the pattern uses
	 * "*".
	 */
	public boolean isNumeric(String str) {
		Pattern pattern = Pattern.compile("[0-9]*");
		Matcher isNum = pattern.matcher(str);
		return isNum.matches();
	}

	public class SendCodeAsyncTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> send_code_map = new HashMap<String, String>();
			send_code_map.put("uid", getUid());
			send_code_map.put("phone", PhoneNum.getText().toString());
			// The signature is the md5 helper applied to key=value pairs in alphabetical key
			// order, joined by "|" and ending with SIGN_KEY. The digest depends on this exact
			// string, so the order, separators and values must match the request parameters.
			String sign = md5("phone=" + PhoneNum.getText().toString()
					+ "|uid=" + getUid() + "|" + SIGN_KEY);
			send_code_map.put("sign", sign);
			byte[] data = null;
			String url_get_codes = Constant.URL.HOST1 + "user/forget-pwd-send-code";
			try {
				// Any exception leaves data null; onPostExecute then skips the reply and shows
				// nothing.
				data = Tools.sendHttpGet(url_get_codes, send_code_map);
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
					String str_result = new String(result, "UTF-8");
					JSONObject obj = new JSONObject(str_result);
					// "success" is compared as a string, so a reply without that key throws and is
					// only logged.
					if (obj.getString("success").equals("true")) {
						Toast.makeText(ForgetPassWord.this, "发送成功", Toast.LENGTH_LONG).show();
					} else {
						Toast.makeText(ForgetPassWord.this, obj.getString("info"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	public class HrSendCodeAsyncTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("user", PhoneNum.getText().toString());
			// The same signing rule applies with the keys uid and user.
			String sign = md5("uid=" + getUid() + "|" + "user=" + PhoneNum.getText().toString()+"|"+SIGN_KEY);
			map.put("sign", sign);
			byte[] data = null;
			String url_ChangePW = Constant.URL.HOST1
					+ "human/forget";
			try {
				data = Tools.sendHttpGet(url_ChangePW, map);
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
					String value = new String(result, "UTF-8");
					JSONObject obj = new JSONObject(value);
					String success = obj.getString("success");
			
					if (success.equals("true")) {
						Toast.makeText(ForgetPassWord.this,"发送成功", Toast.LENGTH_LONG)
								.show();
					} else {
						Toast.makeText(ForgetPassWord.this,obj.getString("info"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	public class ChangePWAsyncTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("user", PhoneNum.getText().toString());
			map.put("code", SecretNum.getText().toString() + "");
			// The keys are code, uid and user, in that order, matching the three request
			// parameters.
			String sign = md5("code=" + SecretNum.getText().toString() + "|uid=" + getUid() + "|user=" + PhoneNum.getText().toString() + "|" + SIGN_KEY);
			map.put("sign", sign);
			byte[] data = null;
			String url_ChangePW = Constant.URL.HOST1
					+ "human/checkcode";
			try {
				data = Tools.sendHttpGet(url_ChangePW, map);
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
					String value = new String(result, "UTF-8");
					JSONObject obj = new JSONObject(value);
					String success = obj.getString("success");
					if (success.equals("true")) {
						// On success the "data" field is read as a string and parsed again as
						// JSON, then its hr_id is handed to the next screen along with type "1".
						// This screen stays open under it.
						JSONObject data =new JSONObject(obj.getString("data"));
						
						Intent intent=new Intent();
						intent.setClass(ForgetPassWord.this, Find_Password_Change.class);
						intent.putExtra("type", "1");
						intent.putExtra("hr_id", data.getString("hr_id"));
						startActivity(intent);
					} else {
						Toast.makeText(ForgetPassWord.this,obj.getString("info"), Toast.LENGTH_LONG)
								.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
	public class MYChangePWAsyncTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("phone", PhoneNum.getText().toString());
			map.put("code", SecretNum.getText().toString() + "");
			// The keys are code, phone and uid, in that order, matching the request parameters.
			String sign = md5("code=" + SecretNum.getText().toString() + "|phone=" + PhoneNum.getText().toString() + "|uid=" + getUid() + "|" +SIGN_KEY);
			map.put("sign", sign);
			byte[] data = null;
			String url_ChangePW = Constant.URL.HOST1
					+ "user/forget-pwd";
			try {
				data = Tools.sendHttpGet(url_ChangePW, map);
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
					String value = new String(result, "UTF-8");
					JSONObject obj = new JSONObject(value);
					String success = obj.getString("success");
					
					if (success.equals("true")) {
						// For this flow a successful check just closes the screen; nothing from
						// the reply is used.
						ForgetPassWord.this.finish();
					} else {
						Toast.makeText(ForgetPassWord.this,obj.getString("info"), Toast.LENGTH_LONG)
						.show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
		}
	}

	/* 定义一个倒计时的内部类 */
	public class MyCount extends CountDownTimer {
		/*
		 * 参数millisInFuture表示以毫秒为单位 倒计时的总数
		 * 
		 * 例如 millisInFuture=1000 表示1秒
		 * 
		 * 参数countDownInterval表示间隔 毫秒 例如 countDownInterval=1000 表示每 隔1000 毫秒
		 * 调用一次onTick()
		 */
		public MyCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// Restores the idle label, which is the exact text onClick checks before it allows
			// another send.
			send_code.setText("获取验证码");
		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			// Integer division shows whole seconds, so 59400 ms remaining reads as 59. The last
			// tick before onFinish may therefore read 0 or 1.
			send_code.setText("请" + millisUntilFinished / 1000 + "秒后重发");
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The page start here is paired with the page end in onPause, using the same page name, so
		// the analytics agent records each time the page is visible.
		MobclickAgent.onPageStart("SelfScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Must use the same page name as onResume so the two calls form one visit.
		MobclickAgent.onPageEnd("SelfScreen");
		MobclickAgent.onPause(this);
	}

}
