/*
 * Shows one company's details, fetched by the "cid" intent extra, and links to its job list and to
 * a map search of its address. onCreate builds the progress dialog and starts its 10-second
 * timeout, finds the views, reads the intent extras and starts CompanyDetailTask. The task sends a
 * signed HTTP GET in the background, then on the main thread fills a CompanyBean from the JSON
 * reply and calls showView, which copies only non-blank fields into the layout. The bean is shared
 * with the job-list click listener and the address text with the map dialog, so both reflect
 * whatever the task has loaded by the time they are tapped. onDestroy cancels the timer and drops
 * any pending timeout message.
 */
package com.bralazo.job.activity;

import android.app.AlertDialog;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.CompanyBean;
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
 * 公司详情界面
 */
public class CompanyDetailActivity extends BaseActivity {
	private ImageButton ib_back;
	private TextView tv_title_bar;
	/** 详情界面，公司名称 */
	private TextView company_detail_name;
	/** 规模 */
	private TextView detail_scale;
	/** 性质 */
	private TextView detail_nature;
	/** 公司详情 */
	private TextView company_detail_contents;
	/** 地址 */
	private TextView detail_location1;
	/** 查看公司职位 */
	private RelativeLayout company_detail_alljob;
	/** 定位 */
	private RelativeLayout company_detail_location;
	/** cid */
	private String cid;
	/** 获取公司详情的JavaBean */
	private CompanyBean bean;
	private Intent intent;
	/** 传给公司职位界面的类型 */
	private String type;
	/** 马甲名 */
	private TextView company_alias_name;
	/** 为"yonggong"时隐藏查看公司职位 */
	private String yonggong = "";
	private ProgressDialog pDialog;
	/** 公司有马甲时，所要显示的一行 */
	private RelativeLayout company_alias_name_rl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// initProgressDialog must precede initLogic, since the task's onPreExecute shows pDialog,
		// and initView must precede it so showView has its views.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comany_detail);
		initProgressDialog();
		initView();
		initLogic();
		initListener();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("公司详情");
		company_detail_name = (TextView) findViewById(R.id.company_detail_name);
		detail_scale = (TextView) findViewById(R.id.detail_scale);
		detail_nature = (TextView) findViewById(R.id.detail_nature);
		detail_location1 = (TextView) findViewById(R.id.detail_location1);
		company_detail_contents = (TextView) findViewById(R.id.company_detail_contents);
		company_detail_alljob = (RelativeLayout) findViewById(R.id.company_detail_alljob);
		company_detail_location = (RelativeLayout) findViewById(R.id.company_detail_location);
		company_alias_name = (TextView) findViewById(R.id.company_alias_name);
		company_alias_name_rl = (RelativeLayout) findViewById(R.id.company_alias_name_rl);
	}

	private void initLogic() {
		intent = getIntent();
		cid = intent.getStringExtra("cid");
		type = intent.getStringExtra("type");
		yonggong = intent.getStringExtra("yonggong");
		new CompanyDetailTask().execute(new Void[] {});

	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		company_detail_alljob.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(CompanyDetailActivity.this,
						CompanyAllJobActivity.class);
				intent.putExtra("cid", cid);
				// bean is null until the task succeeds, so a tap before then passes an empty
				// company name instead of failing.
				intent.putExtra("company_name", bean == null ? "" : bean.name);
				intent.putExtra("type", type);
				startActivity(intent);
			}
		});
		// 定位
		company_detail_location.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent();
				// The city name saved under the "cityid" preferences file is read at tap time; it
				// defaults to "" when none was stored.
				SharedPreferences sp = getSharedPreferences("cityid", Context.MODE_PRIVATE);
				final String city = sp.getString("cityname", "");
				final AlertDialog dlg = new AlertDialog.Builder(
						CompanyDetailActivity.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口的内容页面,two_buttons_dialogs.xml文件中定义view内容
				window.setContentView(R.layout.two_buttons_dialogs);
				final TextView message = (TextView) window
						.findViewById(R.id.message);
				final Button dialog_button_cancel = (Button) window
						.findViewById(R.id.dialog_button_cancel);
				final Button dialog_button_ok = (Button) window
						.findViewById(R.id.dialog_button_ok);
				message.setText("该操作可能会消耗较多流量，请确定您已连接到wifi网络。");
				dialog_button_cancel
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dlg.cancel();
							}
						});
				dialog_button_ok
						.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								intent.setClass(CompanyDetailActivity.this,
										PoiSearchDemo.class);
								intent.putExtra("city_cn", city);
								// The address is taken from the TextView, so it is the layout's
								// default text until showView has filled it.
								intent.putExtra("addr", detail_location1
										.getText().toString());
								startActivity(intent);
								dlg.cancel();
								// 关闭alert对话
							}
						});
			}
		});
	}

	/** 获取公司详情 */
	private class CompanyDetailTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected byte[] doInBackground(Void... arg0) {
			byte[] data = null;
			Map<String, String> map = new HashMap<String, String>();
			// The sign text joins the cid and uid fields and a fixed suffix with "|"; its md5 goes
			// in the sign query parameter with the same uid and cid.
			String sign = "cid=" + cid + "|uid=" + getUid()
					+ "|SIGN_SECRET_PLACEHOLDER";
			String path = Constant.URL.HOST1 + "company/info" + "?uid="
					+ getUid() + "&cid=" + cid + "&sign=" + md5(sign);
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
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					if (success.equals("true")) {
						JSONObject object = json.getJSONObject("data");
						// A new bean is made per successful reply; if a later getString throws,
						// the half-filled bean stays in the field but showView is never called.
						bean = new CompanyBean();
						bean.name = (object.getString("name"));
						bean.alias_name = (object.getString("alias_name"));
						bean.scale = (object.getString("scale"));
						bean.nature = (object.getString("nature"));
						bean.address = (object.getString("address"));
						bean.contents = (object.getString("contents"));
						// audit is read as an int and kept as its string form, so a non-numeric
						// audit value throws JSONException.
						bean.audit = String.valueOf(object.getInt("audit"));
						showView();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Unlike the job list, the dialog is dismissed here whatever the result, so the later
			// timeout toast only appears when the request is still running after 10 seconds.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Only a null body, meaning the request threw, gets this toast; a reply with success
			// other than "true" or a parse error shows nothing.
			if (result == null) {
				Toast.makeText(CompanyDetailActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void showView() {
		// Each field is set only when isNull is false, so blank fields keep the layout's default
		// text instead of showing "null" or "0".
		if (!isNull(bean.name)) {
			company_detail_name.setText(bean.name);
		}
		if (!isNull(bean.scale)) {
			detail_scale.setText(bean.scale);
		}
		if (!isNull(bean.nature)) {
			detail_nature.setText(bean.nature);
		}
		if (!isNull(bean.address)) {
			detail_location1.setText(bean.address);
		}
		if (!isNull(bean.contents)) {
			company_detail_contents.setText(bean.contents);
		}

		// The alias row is revealed only for a real alias name; otherwise it keeps its layout
		// visibility.
		if (!isNull(bean.alias_name)) {
			company_alias_name_rl.setVisibility(View.VISIBLE);
			company_alias_name.setText(bean.alias_name);
		}

		// The job-list entry is hidden only when the caller passed exactly "yonggong"; a null or
		// other value leaves it visible.
		if (!isNull(yonggong) && "yonggong".equals(yonggong)) {
			company_detail_alljob.setVisibility(View.GONE);
		}
	}

	private boolean isNull(String str) {
		// Treats the server placeholders as blank: null, "", "null" and "0" all return true, so a
		// scale of "0" is not displayed while "50" is.
		return TextUtils.isEmpty(str) || "null".equals(str) || "0".equals(str);
	}

	/** 进入界面，初始化进度条 */
	private void initProgressDialog() {
		pDialog = new ProgressDialog(CompanyDetailActivity.this);
		pDialog.setMessage("正在加载中...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		timeOut();
	}

	/**
	 * Kept as a field so onDestroy can cancel it.
	 */
	private Timer timer;
	private void timeOut() {
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msgMessage = new Message();
				msgMessage.what = 1;
				// The TimerTask runs on the timer's own thread, so the dismiss and toast are
				// posted to the handler created with the activity on the main thread.
				handler.sendMessage(msgMessage);
			}
		}, 10000);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// If the task already dismissed the dialog, the timeout message does nothing.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
					Toast.makeText(CompanyDetailActivity.this, "服务器连接超时",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			// Cancelling the timer and removing message 1 keeps the timeout from touching the
			// dialog or showing a toast after the activity is gone.
			timer.cancel();
		}
		handler.removeMessages(1);
	}
}
