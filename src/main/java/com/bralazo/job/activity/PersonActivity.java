/*
 * Builds the "Me" tab, which shows the login state and opens the personal center screens.
 * showLoginState runs on every onResume, so the view catches up after login, SMS login or logout
 * without extra callbacks. An HR login, read from the isfist preferences, takes precedence over a
 * personal login for the account label and is the only state that shows the recruit entry. logout
 * clears the local user state first, then tells the server in the background and redraws at once
 * without waiting for its reply.
 */
package com.bralazo.job.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Self_Tools;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.StateUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * 主界面第二个标签“我的”：登录状态（已登录显示账号，未登录显示登录入口）、
 * 个人中心各功能入口、企业用户的招聘管理入口和退出登录。
 */
public class PersonActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * LoginActivity is started with this code, and onActivityResult refreshes the view when it
	 * answers 100.
	 */
	private static final int REQ_LOGIN = 100;

	private TextView tv_title_bar;
	private TextView tv_account;
	private Button btn_to_login;
	private Button btn_sms_login;
	private Button btn_logout;
	private TextView entry_recruit;
	private SharedPreferences shareds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_person);
		shareds = getSharedPreferences("isfist", Context.MODE_PRIVATE);

		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_account = (TextView) findViewById(R.id.tv_account);
		btn_to_login = (Button) findViewById(R.id.btn_to_login);
		btn_sms_login = (Button) findViewById(R.id.btn_sms_login);
		btn_logout = (Button) findViewById(R.id.btn_logout);
		entry_recruit = (TextView) findViewById(R.id.entry_recruit);
		tv_title_bar.setText("我的");

		int[] ids = { R.id.btn_to_login, R.id.btn_sms_login, R.id.btn_logout, R.id.entry_resume, R.id.entry_apply_record,
				R.id.entry_interview_remind, R.id.entry_interview_consult, R.id.entry_system_message,
				R.id.entry_integral, R.id.entry_help_friend, R.id.entry_password, R.id.entry_about,
				R.id.entry_self_tools, R.id.entry_recruit };
		for (int id : ids) {
			findViewById(id).setOnClickListener(this);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		showLoginState();
	}

	/** 企业用户已登录：与 JobDetailActivity 等相同的判断 */
	private boolean isHrLogin() {
		// Both flags must be exactly "true"; logout sets hr_login_state to "false", which is
		// enough to end HR mode even though is_hr stays saved.
		return "true".equals(shareds.getString("is_hr", ""))
				&& "true".equals(shareds.getString("hr_login_state", ""));
	}

	private void showLoginState() {
		boolean hr = isHrLogin();
		// An HR login counts as logged in even when StateUtil reports no personal login.
		if (hr || StateUtil.getLogin(this)) {
			tv_account.setText((hr ? "企业账号：" : "账号：") + shareds.getString("uraccount", ""));
			btn_to_login.setVisibility(View.GONE);
			btn_sms_login.setVisibility(View.GONE);
			btn_logout.setVisibility(View.VISIBLE);
		} else {
			tv_account.setText("您还未登录");
			btn_to_login.setVisibility(View.VISIBLE);
			btn_sms_login.setVisibility(View.VISIBLE);
			btn_logout.setVisibility(View.GONE);
		}
		// The recruit entry depends only on the HR state, not on a personal login.
		entry_recruit.setVisibility(hr ? View.VISIBLE : View.GONE);
	}

	/** 退出登录：撤销登录、签到和简历在本机留下的该用户状态，并通知服务器本机改回游客 */
	private void logout() {
		// The personal flag goes through StateUtil while the HR flags and ids live in isfist; both
		// are reset, so isHrLogin and StateUtil.getLogin both turn false.
		StateUtil.setLogin(getApplicationContext(), false);
		shareds.edit().putString("hr_login_state", "false")
				.putString("if_hr_login", "false")
				.remove("uid").remove("hr_uid").remove("mode").remove("isnot_HR")
				.remove("uraccount").remove("integral").remove("ifQiandao")
				.commit();
		// Clearing update_time and ifQiandao means the next user's daily sign-in is not seen as
		// already done.
		getSharedPreferences("update_time", Context.MODE_PRIVATE).edit().clear().commit();
		getSharedPreferences("self_detail_rid", Context.MODE_PRIVATE).edit().clear().commit();
		getSharedPreferences("daybyday", Context.MODE_PRIVATE).edit().clear().commit();
		// The task has no result handling, so a failed request is neither reported nor retried;
		// the local logout holds either way.
		new LogoutTask().execute();
		Toast(this, "已退出登录");
		showLoginState();
	}

	/** GET auth/logout?device=&sign= ：服务器把本机交给一个新的游客，下次启动的 auth/entry 答复游客 */
	private class LogoutTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... arg0) {
			// Falls back to "0" when no device id has been saved.
			String device = shareds.getString("uniqueid", "0");
			Map<String, String> params = new HashMap<String, String>();
			params.put("device", device);
			params.put("sign", md5("device=" + device + "|SIGN_SECRET_PLACEHOLDER"));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "auth/logout", params);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 个人登录成功时 LoginActivity 返回 100
		if (requestCode == REQ_LOGIN && resultCode == 100) {
			// onResume also runs on return, so this refresh repeats the one it triggers.
			showLoginState();
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch (v.getId()) {
		case R.id.btn_to_login:
			startActivityForResult(new Intent(this, LoginActivity.class), REQ_LOGIN);
			return;
		case R.id.btn_sms_login:
			// 手机号 + 短信验证码登录，成功后打开首页
			new Self_in_home(this, R.style.MyDialog).show();
			return;
		case R.id.btn_logout:
			logout();
			return;
		case R.id.entry_resume:
			intent = new Intent(this, MyResumeActivity.class);
			break;
		case R.id.entry_apply_record:
			intent = new Intent(this, ApplyRecordActivity.class);
			break;
		case R.id.entry_interview_remind:
			intent = new Intent(this, InterviewRemindActivity.class);
			break;
		case R.id.entry_interview_consult:
			intent = new Intent(this, InterviewConsultActivity.class);
			break;
		case R.id.entry_system_message:
			intent = new Intent(this, SystemMessageActivity.class);
			break;
		case R.id.entry_integral:
			intent = new Intent(this, MyIntegralActivity.class);
			break;
		case R.id.entry_help_friend:
			intent = new Intent(this, HelpFriendJobActivity.class);
			break;
		case R.id.entry_password:
			// Password_Change：type "1" 改企业密码，"0" 改个人密码
			intent = new Intent(this, Password_Change.class);
			intent.putExtra("type", isHrLogin() ? "1" : "0");
			break;
		case R.id.entry_about:
			intent = new Intent(this, AboutAppActivity.class);
			break;
		case R.id.entry_self_tools:
			intent = new Intent(this, Self_Tools.class);
			break;
		case R.id.entry_recruit:
			// 不带 url 时打开企业后台首页
			intent = new Intent(this, RecruitWebViewActivity.class);
			intent.putExtra("title", "招聘管理");
			break;
		}
		// Buttons that start or show something themselves return early; an unknown id leaves
		// intent null, so nothing starts.
		if (intent != null) {
			startActivity(intent);
		}
	}

	/** 返回键交给主界面，由它询问是否退出 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && getParent() != null) {
			return getParent().onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}
}
