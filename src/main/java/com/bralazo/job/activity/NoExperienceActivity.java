/*
 * Loads job categories that need no experience for the stored city, shows their total count and
 * opens a filtered job list on tap. initView creates and shows a progress dialog, which arms a
 * 10-second timeout. It then binds views, sets the adapter and starts No_Exp_TypeTask. setListener
 * runs afterwards. The task signs a request with the city id, and onPostExecute appends one map
 * per category to the list that backs the adapter. It also sums the counts into tv_total. The
 * handler shows a timeout toast only if the dialog is still showing when the timer fires.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.JobType_List_Adapter;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class NoExperienceActivity extends BaseActivity implements
		View.OnClickListener {
	/** 返回按钮 */
	private ImageButton ib_back;
	/** 标题栏 */
	private TextView tv_title_bar;
	/** 信息总数 */
	private TextView tv_total;
	/** 职位类别 */
	private ListView lv_job_type;
	/** 职位类别数据 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	// 接受跳转intent
	private Intent intent;
	private ProgressDialog prDialog;

	private String friend_rid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_job);
		initView();
		// Must follow initView, which assigns ib_back and lv_job_type.
		setListener();
	}

	// 获取控件
	private void initView() {

		// The dialog and its timer are created and shown before any view is bound.
		proDialog();
		prDialog.show();
		intent = getIntent();
		friend_rid = intent.getStringExtra("friend_rid");

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_total = (TextView) findViewById(R.id.tv_total);
		lv_job_type = (ListView) findViewById(R.id.lv_job_type);
		tv_title_bar.setText("不需经验");
		// 职位类别adapter
		String[] from = new String[] { "job_type", "job_size" };
		adapter = new JobType_List_Adapter(this,
				list, R.layout.job_type_list, from, new int[] {
						R.id.job_type, R.id.job_size });
		lv_job_type.setAdapter(adapter);
		// The task starts before the click listener is attached; its results arrive later on the
		// main thread.
		new No_Exp_TypeTask().execute();

	}

	// 设置监听器
	private void setListener() {
		ib_back.setOnClickListener(this);
		ib_back.setVisibility(View.VISIBLE);
		lv_job_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Nothing happens when the network check returns false.
				if (Util.checkNetWorkDialog(NoExperienceActivity.this)) {
					Map<String, Object> map = new HashMap<String, Object>();
					map = list.get(position);
					intent = new Intent(NoExperienceActivity.this, JobShowActivity.class);
					intent.putExtra("friend_rid", friend_rid);
					intent.putExtra("title", map.get("job_type").toString());
					intent.putExtra("cate", map.get("job_id").toString());
					// Type "no" selects this listing. Unlike the nearby screen, no lat or lng
					// extras are sent.
					intent.putExtra("type", "no");
					startActivity(intent);
				}

			}

		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;

		default:
			break;
		}

	}

	// 进度条显示
	private void proDialog() {
		prDialog = new ProgressDialog(NoExperienceActivity.this);
		prDialog.setMessage("正在加载……");
		prDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		prDialog.setCanceledOnTouchOutside(false);
		timeoutTest();
	}

	/**
	 * Created on the main thread, so the timer thread's message is handled where the dialog and
	 * toast may be touched.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				if (prDialog.isShowing()) {
					prDialog.dismiss();
					Toast.makeText(NoExperienceActivity.this, "服务器连接超时",
							Toast.LENGTH_SHORT).show();
					;
				}
			}
		}

	};

	private void timeoutTest() {
		// The timer is held only in this local variable and fires once after 10,000 ms.
		Timer timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				Message msgMessage = new Message();
				msgMessage.what = 1;
				handler.sendMessage(msgMessage);
			}
		};
		timer.schedule(tt, 1000 * 10);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}

	// 不需经验的asynctask
	public class No_Exp_TypeTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... params) {
			SharedPreferences sp = NoExperienceActivity.this
					.getSharedPreferences("cityid", Context.MODE_PRIVATE);
			// City id from the "cityid" preferences. It is an empty string when the key is
			// missing.
			String city_id = sp.getString("cityid", "");

			// Example: city_id 12 and uid 7 give "city_id=12|uid=7|" plus the fixed suffix, which
			// md5 then hashes for the sign parameter.
			String sign = "city_id=" + city_id + "|uid=" + getUid()
					+ "|YOUR_API_SECRET";
			String path = String.valueOf(Constant.URL.HOST1) + "job/not-experience" + "?uid="
					+ getUid() + "&city_id=" + city_id + "&sign=" + md5(sign);
			Map<String, String> map = new HashMap<String, String>();
			byte[] response = null;

			try {
				response = Tools.sendHttpGet(path, map);

			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;

		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (prDialog.isShowing()) {
				prDialog.dismiss();
			}
			// When result is null, only the dialog is dismissed and no message is shown.
			if (result != null) {
				String str;
				try {
					str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");

					if (success.equals("true")) {
						JSONArray jsonss = json.getJSONArray("data");
						Map<String, Object> maps = null;
						// Running sum of every category's num. A num that is not an integer throws
						// NumberFormatException, which leads to the catch toast. Example: nums "3"
						// and "5" give 8, shown as "共8条搜索结果，请选择类别查看".
						int totalsd = 0;
						for (int i = 0; i < jsonss.length(); i++) {
							maps = new HashMap<String, Object>();
							maps.put("job_type", jsonss.getJSONObject(i)
									.getString("name"));// 类型
							maps.put(
									"job_size",
									"共"
											+ jsonss.getJSONObject(i).getString(
													"num") + "条");// 数量
							maps.put("job_id", jsonss.getJSONObject(i)
									.getString("category"));// id
							list.add(maps);
							totalsd += Integer.parseInt(jsonss.getJSONObject(i)
									.getString("num"));
						}
						// This produces the same text as String.valueOf(totalsd).
						String totals = new StringBuilder(String
								.valueOf(totalsd)).toString();
						tv_total.setText("共" + totals + "条搜索结果，请选择类别查看");
						adapter.notifyDataSetChanged();
					}
					// With "false", the list and total are left unchanged.
					if (success.equals("false")) {
						Toast.makeText(NoExperienceActivity.this, "没有合适的职位",
								Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(NoExperienceActivity.this, "没有合适的职位",
							Toast.LENGTH_SHORT).show();
					;
					e.printStackTrace();
				}
			}
		}

	}
}
