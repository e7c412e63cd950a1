/*
 * Lets the user enter a new password twice and submits it to one of two server endpoints. onCreate
 * binds the views, reads the "type" extra and the optional "hr_id" extra, then wires the
 * listeners. Focus listeners mark each field with a tick or cross icon. The confirm button checks
 * that both entries match and have at least six characters, then starts a background task:
 * HRKeySelectTask posts hrid to human/setpwd, and MyKeyTask posts uid to user/pwd. Both tasks sign
 * their parameters, decode the UTF-8 JSON reply and report the outcome by toast.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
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

public class Find_Password_Change extends BaseActivity{
	private TextView top_title;
	private RelativeLayout oldphoneNumRL;
	private EditText oldNum;
	private EditText password;
	private EditText repassword;
	private ImageButton back;
	private Button btnOK;
	/**
	 * Filled from getUid() in init and sent as the "uid" parameter by MyKeyTask.
	 */
	private String uid = "";
	private String is_pwd = "";
	/**
	 * Read once from the "type" extra; the confirm handler and MyKeyTask compare it against "0",
	 * "1" and "2".
	 */
	private String type = "";
	
	/**
	 * Stays empty unless the intent carries "hr_id"; only HRKeySelectTask uses it.
	 */
	private String hrid = "";
	private CheckBox check01;
	private TextView hint01;
	/**
	 * Built once in proDialog; only HRKeySelectTask shows and dismisses it.
	 */
	private ProgressDialog dialog;
	private TextView tv_NoSet;
	private Button forget;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.find_password_change);
		// findview must run before init and clicks, because both use the view fields it assigns.
		findview();
		init();
		clicks();
	}

	private void init() {
		// The dialog is created up front so that HRKeySelectTask can show it as soon as the task
		// starts.
		proDialog();
		type=getIntent().getStringExtra("type");
		
		if(getIntent().getStringExtra("hr_id")!=null){
			hrid=getIntent().getStringExtra("hr_id");
		}
		uid=getUid();
		// The old-number row is hidden because this screen only sets a new password.
		oldphoneNumRL.setVisibility(View.GONE);
		top_title.setText("设置密码");
		back.setVisibility(View.VISIBLE);
		btnOK.setText("确定");
		
		// Long-press is disabled on all three fields, which blocks the copy and paste menu on
		// them.
		repassword.setLongClickable(false);
		password.setLongClickable(false);
		oldNum.setLongClickable(false);
	}

	private void findview() {
		top_title=(TextView) findViewById(R.id.tv_title_bar);
		oldphoneNumRL=(RelativeLayout) findViewById(R.id.oldphoneNumRL);
		oldNum=(EditText) findViewById(R.id.oldphoneNum);
		password=(EditText) findViewById(R.id.password);
		repassword=(EditText) findViewById(R.id.repassword);
		back=(ImageButton) findViewById(R.id.ib_back);
		btnOK=(Button) findViewById(R.id.ready);
		hint01=(TextView) findViewById(R.id.hint01);
		
		check01=(CheckBox) findViewById(R.id.check01);
	}

	private void clicks() {
		/**
		 * 输入框获取焦点后箭头更改
		 */
		password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Gaining focus shows the length hint; losing focus replaces the hint with a
				// status icon.
				if (hasFocus) {
					hint01.setVisibility(View.VISIBLE);
				}else {
					// On blur, non-empty text gets the tick icon and hides the hint, and the
					// length check below can then overwrite it with the cross. For example, "abc"
					// first gets the tick and then the cross because 3 < 6, while empty text gets
					// only the cross.
					if(!TextUtils.isEmpty(password.getText())){    //判断输入框是不是为空
						  Drawable nav_up=getResources().getDrawable(R.drawable.set_password_y);
						  // setCompoundDrawables needs explicit bounds, so the drawable is sized
						  // to its minimum width and height before it is attached at the right
						  // edge.
						  nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
						  password.setCompoundDrawables(null, null, nav_up, null);
						  hint01.setVisibility(View.GONE);
					}  
					if(password.getText().toString().length()<6){
						  Drawable nav_up=getResources().getDrawable(R.drawable.set_password_n);
						  nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
						  password.setCompoundDrawables(null, null, nav_up, null);
					}
				}
			}
		});
		
		repassword.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					// Focusing the confirm field puts the btn_touming drawable in its right slot
					// in place of any earlier status icon.
					Drawable nav_up=getResources().getDrawable(R.drawable.btn_touming);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					repassword.setCompoundDrawables(null, null, nav_up, null);
				}else {
					// The comparison only runs once the first field has text; if the first field
					// is empty, the confirm icon is left as it was.
					if(!TextUtils.isEmpty(password.getText())){    //判断输入框是不是为空
							if(!password.getText().toString().equals(repassword.getText().toString())){
								  Drawable nav_up=getResources().getDrawable(R.drawable.set_password_n);
								  nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
								  repassword.setCompoundDrawables(null, null, nav_up, null);
							}else{
								  Drawable nav_up=getResources().getDrawable(R.drawable.set_password_y);
								  nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
								  repassword.setCompoundDrawables(null, null, nav_up, null);
							}
					}
					// The first field is checked again here, so leaving the confirm field also
					// flags a first password shorter than six characters.
					if(password.getText().toString().length()<6){
						  Drawable nav_up=getResources().getDrawable(R.drawable.set_password_n);
						  nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
						  password.setCompoundDrawables(null, null, nav_up, null);
					}
				}
			}
		});
		
		
		/**
		 * 选择密码是否可见
		 */
		check01.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if (isChecked) {
					// Checking the box switches both fields to the visible-password variation;
					// unchecking restores text class with the masked password variation.
					password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);    
					repassword.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);    
				} else {
					password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);    
					repassword.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);    
				}
			}
		});
		
		
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The match check runs before the length check, so two different short entries
				// report the mismatch. For example, "12345" and "12345" pass the match check and
				// then fail the length check because 5 < 6.
				if(!password.getText().toString().equals(repassword.getText().toString())){
					Toast.makeText(Find_Password_Change.this, "您2次输入的密码不相符，请重新输入!", Toast.LENGTH_LONG).show();
					Drawable nav_up=getResources().getDrawable(R.drawable.set_password_n);
					nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					repassword.setCompoundDrawables(null, null, nav_up, null);
				}else if(password.getText().toString().length()<6||repassword.getText().toString().length()<6){
					Toast.makeText(Find_Password_Change.this,"密码长度6-20位", Toast.LENGTH_SHORT).show();
				}else{
					  Drawable nav_up=getResources().getDrawable(R.drawable.set_password_y);
					  nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
					  repassword.setCompoundDrawables(null, null, nav_up, null);
					// Only "1" routes to the employer endpoint; "0" and any other value both use
					// the user endpoint.
					if(type.equals("1")){
						new HRKeySelectTask().execute();
					}else if(type.equals("0")){
						new MyKeyTask().execute();
					}else{
						new MyKeyTask().execute();
					}
				}
			}
		});
	}
	private void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	 }


	/**
	 * Posts uid and both password entries to user/pwd; unlike HRKeySelectTask, it does not show
	 * the progress dialog.
	 */
	class MyKeyTask extends AsyncTask<String, Void, byte[]> {
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... args) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("uid", uid);
			params.put("pwd", password.getText().toString());
			params.put("repwd", repassword.getText().toString());
			params.put("sign", md5("pwd=" + password.getText().toString() + "|repwd=" + repassword.getText().toString() +"|uid=" + uid + "|YOUR_SIGN_SECRET"));
			String Url = Constant.URL.HOST1 + "user/pwd";
			byte[] param = null;
			try {
				param = Tools.sendHttpPost(Url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return param;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// A null result means the request threw an exception or returned nothing, and it is
			// reported as failure.
			if (result != null) {
				String val;
				try {
					val = new String(result, "UTF-8");
					JSONObject json = new JSONObject(val);
					// getString throws JSONException when "success" is missing, which leads to the
					// failure toast. A value other than "true" or "false" shows nothing.
					if(json.getString("success").equals("true")){
						Toast.makeText(Find_Password_Change.this,
								"密码修改成功!", Toast.LENGTH_LONG).show();
						// Stores is_pwd=true in the private self_key preferences before navigating
						// away.
						SharedPreferences sharedata =getSharedPreferences("self_key",Context.MODE_PRIVATE);
						SharedPreferences.Editor edit2 = sharedata.edit();
						edit2.putString("is_pwd", "true");
						edit2.commit();
						// For type "2", MainActivity is started with CLEAR_TOP, which removes the
						// activities stacked above an existing MainActivity; any other type simply
						// closes this screen.
						if(type.equals("2")){
							Intent intentzp = new Intent();
							intentzp.setClass(Find_Password_Change.this,MainActivity.class);
							intentzp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							startActivity(intentzp);
						}else{
							finish();
						}
					}else if(json.getString("success").equals("false")){
						Toast.makeText(Find_Password_Change.this, json.getString("info"), Toast.LENGTH_LONG).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Find_Password_Change.this, "密码修改失败", Toast.LENGTH_SHORT).show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(Find_Password_Change.this, "密码修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 雇主修改密码
	 */
	class HRKeySelectTask extends AsyncTask<String, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Find_Password_Change.this.dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... args) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("hr_id", hrid);
			params.put("pwd", password.getText().toString());
			// Both pwd and repwd come from the first field; the confirm handler has already
			// checked that the two entries are equal.
			params.put("repwd", password.getText().toString());
			params.put("sign", md5("hr_id=" + hrid + "|pwd=" + password.getText().toString() + "|repwd=" + password.getText().toString() + "|YOUR_SIGN_SECRET"));
			
			String Url = Constant.URL.HOST1 + "human/setpwd";
			byte[] param = null;
			try {
				param = Tools.sendHttpPost(Url, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return param;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// The dialog is dismissed before parsing, so every outcome, including a null result,
			// clears the spinner.
			Find_Password_Change.this.dialog.dismiss();
			if (result != null) {
				String val;
				try {
					val = new String(result, "UTF-8");
					JSONObject json = new JSONObject(val);
					if(json.getString("success").equals("true")){
						Toast.makeText(Find_Password_Change.this, "密码修改成功!", Toast.LENGTH_SHORT).show();
						Intent intentzp = new Intent();
						intentzp.setClass(Find_Password_Change.this,MainActivity.class);
						intentzp.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intentzp);
					}else{
						// Any success value other than "true" shows the server's "info" text, or
						// the generic failure text when "info" is absent.
						Toast.makeText(Find_Password_Change.this, json.optString("info", "密码修改失败"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(Find_Password_Change.this, "密码修改失败", Toast.LENGTH_SHORT).show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}else{
				Toast.makeText(Find_Password_Change.this, "密码修改失败", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking starts here and ends in onPause; both calls use the same page name,
		// "OthersScreen".
		MobclickAgent.onPageStart("OthersScreen");
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}
}
