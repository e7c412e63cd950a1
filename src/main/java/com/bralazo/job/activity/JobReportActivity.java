/*
 * Collects a report against a job: up to three checkbox reasons, a required description and a
 * phone number prefilled from saved preferences. Each reason row toggles its checkbox, and the
 * submit button validates input in order before starting ReportTask. ReportTask shows a spinner
 * and arms a 10-second Timer whose message reaches the Handler on the main thread. It then posts
 * the reasons and text to the report endpoint with a signed query. On completion it cancels the
 * timer and reads a JSON reply with success and info fields.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 职位详情举报
 * 
 */
public class JobReportActivity extends BaseActivity {
	private LinearLayout report_fst;
	private LinearLayout report_scd;
	private LinearLayout report_three;

	private ImageButton ib_back;
	private TextView tv_title_bar;
	private CheckBox report1;
	private CheckBox report2;
	private CheckBox report3;
	private EditText report_detail;
	private EditText tel_detail;
	private Button ready_done;
	private Intent intent;
	private String jid;
	/**
	 * jid and cid come from the launching Intent and go into both the query string and the signed
	 * string.
	 */
	private String cid;
	private ProgressDialog pDialog;
	/**
	 * Only one timeout is pending at a time, because timeOut cancels the previous Timer before
	 * making a new one.
	 */
	private Timer timer;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_job_report);
		// The progress dialog is built before any listener can start ReportTask, which shows it.
		initProgressDialog();
		initView();
		initLogic();
		initListener();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("举报");
		report1 = (CheckBox) findViewById(R.id.report1);
		report2 = (CheckBox) findViewById(R.id.report2);
		report3 = (CheckBox) findViewById(R.id.report3);
		report_detail = (EditText) findViewById(R.id.report_detail);
		tel_detail = (EditText) findViewById(R.id.tel_detail);
		ready_done = (Button) findViewById(R.id.ready_done);
		report_fst = (LinearLayout) findViewById(R.id.report_fst);
		report_scd = (LinearLayout) findViewById(R.id.report_scd);
		report_three = (LinearLayout) findViewById(R.id.report_three);
	}

	private void initLogic() {
		intent = getIntent();
		jid = intent.getStringExtra("jid");
		cid = intent.getStringExtra("cid");
		// Prefills the contact field with the saved mobile number, or empty if none is saved.
		SharedPreferences sp = getSharedPreferences("isfist", Context.MODE_PRIVATE);//自动填写已保存的手机号
		String tellphone = sp.getString("mobile", "");
		tel_detail.setText(tellphone);
	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// A tap anywhere on a reason row flips its checkbox, so the whole row acts as the box's
		// touch area.
		report_fst.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (report1.isChecked()) {
					report1.setChecked(false);
				} else {
					report1.setChecked(true);
				}

			}
		});
		report_scd.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (report2.isChecked()) {
					report2.setChecked(false);
				} else {
					report2.setChecked(true);
				}

			}
		});
		report_three.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (report3.isChecked()) {
					report3.setChecked(false);
				} else {
					report3.setChecked(true);
				}
			}
		});
		ready_done.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Checks run in order and stop at the first failure: at least one reason, then a
				// description, then a contact.
				if ((!report1.isChecked()) && (!report2.isChecked())
						&& (!report3.isChecked())) {
					Toast.makeText(JobReportActivity.this, "请选择举报原因", Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(report_detail.getText()
						.toString())) {
					Toast.makeText(JobReportActivity.this, "请填写补充说明举报原因",
							Toast.LENGTH_SHORT).show();
					return;
				} else if (TextUtils.isEmpty(tel_detail.getText().toString())) {
					Toast.makeText(JobReportActivity.this, "请填写联系方式", Toast.LENGTH_SHORT)
							.show();
					return;
				} else {		
					long x;
					try {
						// The trimmed contact must parse as a long; letters, inner spaces or a
						// leading plus fail here.
						x = Long.parseLong(tel_detail.getText()
								.toString().trim());
					} catch (NumberFormatException e) {
						Toast.makeText(JobReportActivity.this, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
						return;
					}
					long y = Long.parseLong("13000000000");
					long w = Long.parseLong("19000000000");
					// Accepts 13000000000 through 19000000000 inclusive; e.g. 13812345678 passes,
					// while 12345678901 is below the floor and is rejected.
					if ((x > w) || (x < y)) {
						Toast.makeText(JobReportActivity.this, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
						return;
					} 
					
				}
				// Reached only when every check above passed, since each failing branch returns.
				new ReportTask().execute();
			}
		});
	}
	
	private void initProgressDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加载中...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	/**
	 * 监听页面加载超时情况
	 */
	private void timeOut(){
		if (timer != null) {
			timer.cancel();
		}
		timer=new Timer();
		// Fires once after 10000 ms on the timer's own thread, so it posts to the handler instead
		// of touching views.
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message msgMessage=new Message();
				msgMessage.what=1;
				handler.sendMessage(msgMessage);
									
			}
		}, 10000);
	}
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			// Acts only while the spinner is still up, so a timeout after the reply already
			// arrived shows no toast. The task is not stopped; its onPostExecute still runs if the
			// reply comes later.
			if(msg.what==1){
				if(pDialog.isShowing()){
					pDialog.dismiss();
					Toast.makeText(JobReportActivity.this, "服务器连接超时", Toast.LENGTH_SHORT).show();
				}
				
			}
		
		};
	
	};

	private class ReportTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The spinner and timeout start on the main thread before doInBackground runs.
			pDialog.show();
			timeOut();
		}

		@Override
		protected byte[] doInBackground(Void... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			// Each reason is sent as "1" or "0", so the server always receives all three keys.
			if (report1.isChecked()) {
				map.put("is_zhongjie", "1");
			} else {
				map.put("is_zhongjie", "0");
			}
			if (report2.isChecked()) {
				map.put("is_wage", "1");
			} else {
				map.put("is_wage", "0");
			}
			if (report3.isChecked()) {
				map.put("is_accord", "1");
			} else {
				map.put("is_accord", "0");
			}
			if (!TextUtils.isEmpty(report_detail.getText().toString())) {
				map.put("message", report_detail.getText().toString());
			} else {
				map.put("message", "");
			}
			if (!TextUtils.isEmpty(tel_detail.getText().toString())) {
				map.put("contact", tel_detail.getText().toString());
			} else {
				map.put("contact", "");
			}
			// The signed string joins cid, jid and uid with "|" in that order plus a constant
			// suffix; its MD5 becomes the sign parameter, next to the same three values in the
			// query.
			String sign = "cid=" + cid + "|jid=" + jid + "|uid=" + getUid()
					+ "|SIGN_SALT_PLACEHOLDER";
			String path = Constant.URL.HOST1 + "company/report" + "?uid="
					+ getUid() + "&cid=" + cid + "&jid=" + jid + "&sign="
					+ md5(sign);
			byte[] bs = null;
			try {
				// Any exception leaves bs null, which onPostExecute treats as a failed send.
				bs = Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// Cancels the pending timeout; timer was created in onPreExecute, so it is set here.
			timer.cancel();
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (result == null) {
				Toast.makeText(JobReportActivity.this, "尚未选择举报原因或联系方式",
						Toast.LENGTH_SHORT).show();
			} else {
				String str;
				try {
					str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					// The success field is compared as a string; "true" closes the screen, and
					// anything else shows the server's info text.
					if (json.getString("success").equals("true")) {
						Toast.makeText(JobReportActivity.this, "举报成功", Toast.LENGTH_SHORT)
								.show();
						finish();
					} else {
						Toast.makeText(JobReportActivity.this,
								json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(JobReportActivity.this, "举报失败，请稍后再试", Toast.LENGTH_SHORT)
							.show();
				}

			}
		}

	}
	
	/**
	 * 友盟统计初始化
	 */
	public void onResume() {
		super.onResume();
		// Start and end use the same page name so Umeng pairs them.
		MobclickAgent.onPageStart("OthersScreen");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}

}
