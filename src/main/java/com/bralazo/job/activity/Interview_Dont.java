package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Interview_Dont extends BaseActivity implements View.OnClickListener {
	private ImageButton top_back;
	private TextView top_title;

	private Button done;
	private ProgressDialog dialog;
	boolean flag1 = false;
	boolean flag2 = false;
	boolean flag3 = false;
	private CheckBox ch_Agreed_salary, ch_Agreed_Distance, ch_Agreed_There;
	private LinearLayout LinearLayout_UnAgreed_Salary,
			LinearLayout_UnAgreed_Distance, LinearLayout_UnAgreed_There;
	private String id;

	private int is_wage = 0;// 不同意薪资（1为不同意，0为同意）
	private int is_away = 0;// 不同意距离（1为不同意，0为同意）
	private int is_work = 0;// 1为不同意，0为同意

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interview_dont);
		findview();
		init();
	}

	private void findview() {
		top_back = (ImageButton) findViewById(R.id.ib_back);
		top_title = (TextView) findViewById(R.id.tv_title_bar);

		done = (Button) findViewById(R.id.btn_content);
		done.setBackgroundResource(R.drawable.btn_selected);
		ch_Agreed_salary = (CheckBox) findViewById(R.id.ch_Agreed_salary);
		ch_Agreed_Distance = (CheckBox) findViewById(R.id.ch_Agreed_Distance);
		ch_Agreed_There = (CheckBox) findViewById(R.id.ch_Agreed_There);
		LinearLayout_UnAgreed_Salary = (LinearLayout) findViewById(R.id.LinearLayout_UnAgreed_Salary);
		LinearLayout_UnAgreed_Distance = (LinearLayout) findViewById(R.id.LinearLayout_UnAgreed_Distance);
		LinearLayout_UnAgreed_There = (LinearLayout) findViewById(R.id.LinearLayout_UnAgreed_There);
	}

	private void init() {
		id = getIntent().getStringExtra("id");
		top_title.setText("拒绝面试 ");
		done.setText("确定");
		done.setVisibility(View.VISIBLE);
		top_back.setVisibility(View.VISIBLE);
		proDialog();

		// 提交
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				new MyAgreed_No_Interview().execute();

			}
		});
		// 设置退出
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		LinearLayout_UnAgreed_Salary.setOnClickListener(this);
		LinearLayout_UnAgreed_Distance.setOnClickListener(this);
		LinearLayout_UnAgreed_There.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.LinearLayout_UnAgreed_Salary:
			if (ch_Agreed_salary.isChecked()) {
				ch_Agreed_salary.setChecked(false);
				is_wage = 0;// 同意
			} else {
				ch_Agreed_salary.setChecked(true);
				is_wage = 1;// 不同意
			}
			break;
		case R.id.LinearLayout_UnAgreed_Distance:
			if (ch_Agreed_Distance.isChecked()) {
				ch_Agreed_Distance.setChecked(false);
				is_away = 0;// 同意
			} else {
				ch_Agreed_Distance.setChecked(true);
				is_away = 1;// 不同意
			}
			break;
		case R.id.LinearLayout_UnAgreed_There:
			if (ch_Agreed_There.isChecked()) {
				ch_Agreed_There.setChecked(false);
				is_work = 0;// 同意
			} else {
				ch_Agreed_There.setChecked(true);
				is_work = 1;// 不同意
			}
			break;

		default:
			break;
		}
	}

	private void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);

	}


	/**
	 * activity 视图开始
	 */
	@Override
	public void onResume() {

		super.onResume();
		MobclickAgent.onPageStart("NotifyDT2Screen");
		MobclickAgent.onResume(this);
	}

	/**
	 * activity 视图结束
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NotifyDT2Screen");
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			Intent intent = new Intent();
			intent.setClass(this, NotifyDetail.class);
			setResult(1, intent);// 固定写法
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class MyAgreed_No_Interview extends
			AsyncTask<String, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			byte[] data = null;

			Map<String, String> map = new HashMap<String, String>();
			map.put("is_wage", is_wage + "");
			map.put("is_away", is_away + "");
			map.put("is_work", is_work + "");
			String path = Constant.URL.HOST1
					+ "user/interview-refuse"
					+ "?id="
					+ id
					+ "&uid="
					+ getUid()
					+ "&sign="
					+ md5("id"+"="+ id + "|"+"uid"+"=" + getUid()
							+ "|YOUR_SIGN_KEY");
			
			try {

				data = Tools.sendHttpPost(path , map);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);

			if (result != null) {
				String str;
				try {
					str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					if (json.getString("success").equals("true")) {
						Intent intent = new Intent();
						intent.setClass(Interview_Dont.this, NotifyDetail.class);
						setResult(100, intent);// 固定写法
						finish();
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		}
	}
}
