/*
 * Shows a phone-number login dialog that verifies an SMS code and then lets the user set a
 * password. Tapping the get-code button sends the code request and starts a 60-second countdown on
 * that button. Tapping login checks the code with the server, stores the returned uid and account
 * in the "isfist" preferences, and swaps the layout to the password section. Every request reads
 * the uid back from those preferences through getUid and is signed by md5 over its fields plus a
 * fixed suffix. A sign-in request finishes the flow, and the settingPwd flag decides whether the
 * dialog closes and MainActivity opens afterwards.
 */
package com.bralazo.job.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.MainActivity;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.StateUtil;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The dialog is its own click listener, so onClick dispatches on the id of the tapped view.
 */
public class MyDialog extends Dialog implements View.OnClickListener{
	private Button btn_close;
	private Button btn_login;
	private Button btn_getcode;
	private Button btn_change;
	private EditText et_mobile;
	private EditText et_code;
	private EditText txtpswd;
	private EditText txtrepswd;
	private Context context;
	private LinearLayout div100;
	private LinearLayout div001;
	private LinearLayout div002;
	private TextView lbl100;
	/**
	 * Set to 1 while the get-code button is idle and to 0 while the countdown runs. MyCount and
	 * the send task's failure branch update it.
	 */
	private int sleepTime=1;
	private TextView title;
	/**
	 * Becomes true once the code is verified and false after the password is saved. ScoreNoteTask
	 * reads it to decide whether to close the dialog.
	 */
	private boolean settingPwd = false;
	/**
	 * A new timer is created on each accepted get-code tap, and Send_sms_AsyncTask cancels it when
	 * the request fails.
	 */
	private MyCount myCount;

	public MyDialog(Context context, int theme) {
		super(context, theme);
		// The context is kept for toasts, preference access and starting MainActivity.
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_integral);
		// findViews must run before setListener, because the listeners are attached to the views
		// it looks up.
		findViews();
		setListener();
	}

	private void findViews() {
		btn_close = (Button) this.findViewById(R.id.btn_close);
		btn_login = (Button) this.findViewById(R.id.btn_login);
		btn_getcode = (Button) this.findViewById(R.id.btn_getcode);
		btn_change = (Button) this.findViewById(R.id.btn_change);
		et_mobile = (EditText) this.findViewById(R.id.et_mobile);
		et_code = (EditText) this.findViewById(R.id.et_code);
		txtpswd=(EditText)this.findViewById(R.id.txtpswd);
		txtrepswd=(EditText)this.findViewById(R.id.txtrepswd);
		div100=(LinearLayout)this.findViewById(R.id.div100);
		div001=(LinearLayout)this.findViewById(R.id.div001);
		div002=(LinearLayout)this.findViewById(R.id.div002);
		lbl100=(TextView)this.findViewById(R.id.lbl100);
		title=(TextView)this.findViewById(R.id.title);
	}

	private void setListener() {
		btn_close.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_getcode.setOnClickListener(this);
		btn_change.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btn_login:
			/**
			 * 验证
			 */
			String phonenum1 = et_mobile.getText().toString();
			// Only the code's length is checked here; whether the code is correct is left to the
			// server.
			int secretnum = et_code.getText().toString().length();
			if(isMobile(phonenum1)){
				if(secretnum==6){
				new Lock_sms_AsyncTask().execute();
				}else{
					Toast.makeText(context, "验证码不正确", Toast.LENGTH_SHORT).show();
				}
			}else{
				Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.btn_close:
			this.dismiss();
			break;

		case R.id.btn_getcode:
			
			/**
			 * 判断是否是手机号格式
			 */

			 String phonenum = et_mobile.getText().toString();
			 if(isMobile(phonenum)){
				 // The button label doubles as state: it shows the idle text only when no
				 // countdown is running, so repeated taps within the 60 seconds are refused.
				 if(btn_getcode.getText().toString().equals("获取验证码")){
					 // Sixty seconds in total, with one tick per second.
					 myCount = new MyCount(60 * 1000, 1 * 1000);
				 new Send_sms_AsyncTask().execute();
				 // The timer starts as soon as the task is launched, not after the server replies,
				 // so the label changes at once.
				 myCount.start();
				 
				 }else{
					Toast.makeText(context, "请稍后再试", Toast.LENGTH_SHORT).show(); 
				 }
			 }else{
				 Toast.makeText(context, "手机号不正确", Toast.LENGTH_SHORT).show();
			 }
			break; 
			
			
		case R.id.btn_change:
			if(!txtpswd.getText().toString().equals(txtrepswd.getText().toString())){
				Toast.makeText(context, "两次密码填写不一致", Toast.LENGTH_LONG).show();
				// Returning here stops the password request; a mismatch is reported before any
				// length problem.
				return;
			}
			// Passwords shorter than 6 characters are rejected before anything is sent.
			if(txtpswd.getText().toString().length()<6||txtrepswd.getText().toString().length()<6){
				Toast.makeText(context, "密码长度6-20位", Toast.LENGTH_LONG).show();
				return;
			}
			new MyKeyTask().execute();
			break;
		default:
			break;
		}
	}

	/**
	 * Only the length and the first character are checked: "13800000000" passes, while
	 * "23800000000" and the 10-character "1380000000" fail.
	 */
	public boolean isMobile(String str) {
		//手机号为11位且以1开头
		if (str.length() != 11) {
			return false;
		} else {
				String one = String.valueOf(str.charAt(0));
				if(one.equals("1")){
					return  true;
				}else{
					return  false;
				}
        }
	}

	/**
	 * Drives the get-code button's label during the resend wait.
	 */
	public class MyCount extends CountDownTimer {
		public MyCount(long millisInFuture, long countDownInterval) {
			
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {

			btn_getcode.setText("获取验证码");
			sleepTime=1;

		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Integer division truncates the seconds, so 59,400 ms left shows as 59.
			btn_getcode.setText("请" + millisUntilFinished / 1000 + "秒后重发");
			sleepTime=0;

		}
	}
	
	// <---------------------------------------------------------验证码---------------------------------------------------------------->
	public class Send_sms_AsyncTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... arg0) {
			byte[] data = null;
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", et_mobile.getText().toString());
			params.put("uid", getUid());
			// The signature is the lowercase MD5 hex of "phone=<phone>|uid=<uid>|" plus a fixed
			// suffix. The other requests use the same scheme with their own fields, listed in
			// alphabetical order.
			params.put("sign", md5("phone="+et_mobile.getText().toString()+"|uid="+getUid()+"|SIGN_SECRET_PLACEHOLDER"));

			String url = Constant.URL.HOST1 + "user/send-code";

			// Any exception leaves data null, which onPostExecute treats as a network failure.
			try {
				/*
				 * 访问服务器
				 */
				data = Tools.sendHttpGet(url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] data) {

			if (data != null) {
				String msg = new String(data);

				try {
					JSONObject jsonObject = new JSONObject(msg);
					// A "success" value other than "true" or "false" shows no toast. A missing key
					// throws JSONException, which is only printed.
					if (jsonObject.getString("success").trim().equals("true")) {
						Toast.makeText(context, "验证码发送成功", Toast.LENGTH_LONG)
								.show();
					} 
					else if (jsonObject.getString("success").trim()
							.equals("false")) {
						Toast.makeText(context,
								jsonObject.getString("info").toString(),
								Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {

					e.printStackTrace();
				}
				super.onPostExecute(data);
			} else {
				// On failure the countdown is stopped and the label restored, so the user can
				// request a code again at once.
				myCount.cancel();
				btn_getcode.setText("获取验证码");
				sleepTime=1;
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	//手机验证码
	public class Lock_sms_AsyncTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... arg0) {
			// Verifies the entered code with is_bound fixed at 1.
			byte[] data = null;
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("phone", et_mobile.getText().toString()); 
			params.put("uid", getUid());
			params.put("is_bound", "1");
			params.put("code", et_code.getText().toString());
			// The signed string lists code, is_bound, phone and uid in that order, matching the
			// parameters sent.
			params.put("sign", md5("code="+et_code.getText().toString()+"|is_bound=1|phone="+et_mobile.getText().toString()+"|uid="+getUid()+"|SIGN_SECRET_PLACEHOLDER"));
			String url = Constant.URL.HOST1 + "user/check-sms-code";

			try {
				/*
				 * 访问服务器
				 */
				data = Tools.sendHttpGet(url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] data) {

			if (data != null) {
				String msg = new String(data);

				try {
					JSONObject jsonObject = new JSONObject(msg);
					if (jsonObject.getString("success").trim().equals("true")) {
							StateUtil.setLogin(context,true); 
							SharedPreferences sharedata = context.getSharedPreferences("isfist", Context.MODE_PRIVATE);
							// The uid returned by the server is stored here, and getUid returns it
							// for the password and sign-in requests that follow.
							sharedata.edit().putString("hr_login_state", "false").putString("mode", "1").putString("uid", jsonObject.getString("uid"))
							.putString("uraccount", et_mobile.getText().toString()).putString("isnot_HR", "true").commit();

							// This is set before ScoreNoteTask can finish, so that task leaves the
							// dialog open for password entry.
							settingPwd = true;
							// The sign-in request and the login toast run only when the stored
							// "mobile" differs from the entered number, including when nothing is
							// stored.
							if (!(sharedata.getString("mobile", "").equals(et_mobile.getText().toString()))){
									new ScoreNoteTask().execute();
								Toast.makeText(context, "登录成功！", Toast.LENGTH_LONG).show();
							}
							//跳转账号信息 输入密码页面
							title.setText("设定密码");
							// The password section is shown while the code section, the phone
							// field and its label are hidden.
							div100.setVisibility(View.VISIBLE);
							div001.setVisibility(View.GONE);
							div002.setVisibility(View.GONE);
							et_mobile.setVisibility(View.GONE);
							lbl100.setVisibility(View.GONE);
							Toast.makeText(context, "验证成功！", Toast.LENGTH_LONG).show();
					} 
					else if (jsonObject.getString("success").trim().equals("false")) {
						Toast.makeText(context, jsonObject.getString("info").toString(), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				super.onPostExecute(data);
			} else {
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
			}
		}
	}

	public  class MyKeyTask extends AsyncTask<String, Void, byte[]> {


		@Override
		protected void onPreExecute() {

			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			byte[] data = null;
			// 将参数存至request
			Map<String, String> request = new HashMap<String, String>();
			request.put("uid", getUid());
			request.put("pwd", txtpswd.getText().toString());
			request.put("repwd", txtrepswd.getText().toString());
			request.put("sign", md5("pwd="+txtpswd.getText().toString()+"|repwd="+txtrepswd.getText().toString()+"|uid="+getUid()+"|SIGN_SECRET_PLACEHOLDER"));
			String url = Constant.URL.HOST1 + "user/pwd";
			try {
				// Unlike the other requests, the password change is sent as a POST.
				data = Tools.sendHttpPost(url,request);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] data) {
			super.onPostExecute(data);
			if (data != null) {
				try {
					// The reply is decoded as UTF-8 here, whereas the two SMS tasks use the
					// platform default charset.
					String msg = new String(data, "UTF-8");
					JSONObject jsonObject = new JSONObject(msg);
					if (jsonObject.getString("success").equals("true")) {
						Toast.makeText(context, "密码修改成功!", Toast.LENGTH_LONG)
						.show();
						SharedPreferences.Editor sharedata2 = context.getSharedPreferences(
								"self_key", Context.MODE_PRIVATE).edit();
						sharedata2.putString("is_pwd", "true");
						sharedata2.commit();
						// The flag is cleared before the sign-in task runs, so that task will
						// close the dialog and open MainActivity.
						settingPwd = false;
						new ScoreNoteTask().execute();
					} else if (jsonObject.getString("success").equals("false")) {
						Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_LONG)
						.show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(context, "网络连接失败", Toast.LENGTH_LONG).show();
			}

		}

	}


	/**
	 * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes.
	 */
	private String md5(String string) { 
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			// MD5 and UTF-8 are required on every Java platform, so these branches are not
			// expected to run.
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// b & 0xFF turns the signed byte into 0–255. A byte below 0x10, such as 0x0a, gets a
			// leading zero to give "0a", and -1 becomes "ff".
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	private String getUid(){
		// The uid is read fresh on each call and is empty until a successful code check stores
		// one.
		SharedPreferences eissp = context.getSharedPreferences("isfist", Context.MODE_PRIVATE);
		String uid = eissp.getString("uid", "");
		return uid;
		
	}

	/**
	 * Sends the sign-in request and records when it ran.
	 */
	public class ScoreNoteTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected byte[] doInBackground(Void... arg0) {
			String url = Constant.URL.HOST1 + "user/sign";
			byte[]request=null;
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid",  getUid());
			params.put("sign",  md5("uid="+getUid()+"|SIGN_SECRET_PLACEHOLDER"));
			try {
				request = Tools.sendHttpGet(url,params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			 return request;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// When the result is null, nothing happens: no toast is shown and the dialog stays
			// open.
			if (result!=null) {
				JSONObject jsonObject = null; 
				String msg =null;
				String success=null;
				try {
					msg = new String(result,"UTF-8"); 
					jsonObject=new JSONObject(msg);
					success=jsonObject.getString("success");
					// The server's info text is shown before branching. A missing "info" throws
					// and skips everything below, including closing the dialog.
					Toast.makeText(context, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
					if (success.equals("true")) {
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						// Calendar.MONTH is zero-based, so January is stored as 0.
						int month = calendar.get(Calendar.MONTH);
						int day = calendar.get(Calendar.DAY_OF_MONTH);
						SharedPreferences.Editor sharedata = context.getSharedPreferences("update_time",Context.MODE_PRIVATE).edit();
						sharedata.putInt("year", year);
						sharedata.putInt("month", month); 
						sharedata.putInt("day", day);
						sharedata.commit(); 
						JSONObject data = jsonObject.getJSONObject("data");
						
						SharedPreferences sharedstart = context.getSharedPreferences(
								"isfist", Context.MODE_PRIVATE);
						SharedPreferences.Editor editor3 = sharedstart.edit();
						// The integral value from the reply's data object is stored as a string,
						// and ifQiandao is set to "1".
						editor3.putString("integral", data.getString("integral"));
						editor3.putString("ifQiandao", "1");
						editor3.commit();
						
					}else {
						// The date is recorded even when the server reports failure.
						Calendar calendar = Calendar.getInstance();
						int year = calendar.get(Calendar.YEAR);
						int month = calendar.get(Calendar.MONTH);
						int day = calendar.get(Calendar.DAY_OF_MONTH);
						SharedPreferences.Editor sharedata = context.getSharedPreferences("update_time",Context.MODE_PRIVATE).edit();
						sharedata.putInt("year", year);
						sharedata.putInt("month", month); 
						sharedata.putInt("day", day);
						sharedata.commit();
					}
					
					// While a password still has to be set, the dialog stays open.
					if (settingPwd) {
						return;
					}
					 MyDialog.this.dismiss();
					
					Intent intent = new Intent();
					intent.setClass(context, MainActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing MainActivity
					// in the task.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					context.startActivity(intent); 
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
		}

		

	}

}
