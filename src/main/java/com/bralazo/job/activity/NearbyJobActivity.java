/*
 * Loads job categories near the stored coordinates and opens a filtered job list when one is
 * tapped. onCreate builds and shows a progress dialog, which also arms a 10-second timeout timer.
 * It then binds views, attaches the adapter, starts NearbyJobTask and sets listeners. The task
 * reads lat and lng into fields and requests a signed URL. Its onPostExecute appends one map per
 * category to the list that backs the adapter. The timer posts message 1 to the handler, which
 * shows a timeout toast only if the dialog is still up. onDestroy cancels the timer and drops
 * pending messages.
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

public class NearbyJobActivity extends BaseActivity implements
		View.OnClickListener {
	/** 返回按钮 */
	private ImageButton ib_back;
	/** 标题栏 */
	private TextView tv_title_bar;
	/** 职位类别 */
	private ListView lv_job_type;
	/** 职位类别数据 */
	private List<Map<String, String>> list = new ArrayList<Map<String, String>>();
	private SimpleAdapter adapter;
	// 接受跳转intent
	private Intent intent;
	private ProgressDialog pDialog;
	private Timer timer;

	private String friend_rid;

	/**
	 * Written by the task from preferences and forwarded on item click. They stay empty until the
	 * task has run.
	 */
	private String lat = "";
	private String lng = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_job);
		// proDialog must come before show because it creates pDialog. It also starts the timeout
		// timer.
		proDialog();
		pDialog.show();
		initView();
		initLogic();
		initListener();
	}

	// 获取控件
	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		lv_job_type = (ListView) findViewById(R.id.lv_job_type);

	}

	// 逻辑处理
	private void initLogic() {
		intent = getIntent();
		friend_rid = intent.getStringExtra("friend_rid");
		tv_title_bar.setText("附近工作");
		// 职位类别adapter
		String[] from = new String[] { "job_type", "job_size" };
		adapter = new JobType_List_Adapter(this,
				list, R.layout.job_type_list, from, new int[] {
						R.id.job_type, R.id.job_size });
		lv_job_type.setAdapter(adapter);
		new NearbyJobTask().execute();

	}

	// 设置监听器
	private void initListener() {
		ib_back.setOnClickListener(this);
		lv_job_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// When the network check returns false, the tap does nothing.
				if (Util.checkNetWorkDialog(NearbyJobActivity.this)) {
					Map<String, String> map = list.get(position);
					intent = new Intent(NearbyJobActivity.this, JobShowActivity.class);
					intent.putExtra("friend_rid", friend_rid);
					intent.putExtra("title", map.get("job_type"));
					// "cate" carries the category id stored under job_id. "lat" and "lng" pass on
					// the same coordinates used for the request.
					intent.putExtra("cate", map.get("job_id"));
					intent.putExtra("type", "nearby");
					intent.putExtra("lat", lat);
					intent.putExtra("lng", lng);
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
		pDialog = new ProgressDialog(NearbyJobActivity.this);
		pDialog.setMessage("正在加载……");
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCanceledOnTouchOutside(false);
		timeoutTest();
	}

	/**
	 * Created on the main thread, so handleMessage runs there. This lets the timer thread's
	 * message dismiss the dialog and show a toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// If the task has already dismissed the dialog, the timeout is a no-op. Example: a
				// response at 3 s dismisses it, and the message at 10 s is ignored.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
					Toast.makeText(NearbyJobActivity.this, "服务器连接超时",
							Toast.LENGTH_SHORT).show();
					;
				}
			}
		}

	};

	private void timeoutTest() {
		timer = new Timer();
		TimerTask tt = new TimerTask() {
			@Override
			public void run() {
				Message msgMessage = new Message();
				msgMessage.what = 1;
				handler.sendMessage(msgMessage);
			}
		};
		// A one-shot task that fires after 10,000 ms.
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

	@Override
	protected void onDestroy() {
		// Cancelling the timer and removing pending what=1 messages stops a timeout toast after
		// the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(1);
		super.onDestroy();
	}

	// asynctask类
	private class NearbyJobTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected byte[] doInBackground(Void... arg0) {
			// 参数集合
			Map<String, String> map = new HashMap<String, String>();
			SharedPreferences sp = NearbyJobActivity.this.getSharedPreferences(
					"cityid", Context.MODE_PRIVATE);
			// Coordinates come from the "cityid" preferences file and default to empty strings.
			lat = sp.getString("lat", "");
			lng = sp.getString("lng", "");

			// The signature string lists lat, lng and uid as key=value pairs joined by "|",
			// followed by a fixed suffix, and is passed through md5. Example: lat 30.5, lng 114.3
			// and uid 7 give "lat=30.5|lng=114.3|uid=7|" plus the suffix.
			String sign = "lat=" + lat + "|lng=" + lng + "|uid=" + getUid()
					+ "|YOUR_API_SECRET";
			String path = String.valueOf(Constant.URL.HOST1) + "job/nearby" + "?uid="
					+ getUid() + "&lat=" + lat + "&lng=" + lng + "&sign="
					+ md5(sign);
			// Stays null on any exception. onPostExecute then dismisses the dialog and shows an
			// error toast.
			byte[] response = null;
			try {
				// All parameters travel in the URL query, so the map stays empty.
				response = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// The dialog is dismissed whether or not the request succeeded.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (result != null) {
				String str;
				try {
					str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					// A missing "success" key throws and lands in the catch, which shows the same
					// toast as an empty result.
					String success = json.getString("success");

					// A "success" value other than "true" or "false" changes nothing and shows no
					// message.
					if (success.equals("true")) {
						JSONArray array = json.getJSONArray("data");
						for (int i = 0; i < array.length(); i++) {
							Map<String, String> map = new HashMap<String, String>();
							map.put("job_type", array.getJSONObject(i)
									.getString("name"));
							// The count is wrapped for display. Example: num "12" becomes "共12条".
							map.put(
									"job_size",
									"共"
											+ array.getJSONObject(i).getString(
													"num") + "条");
							map.put("job_id", array.getJSONObject(i)
									.getString("category"));
							list.add(map);
						}
						adapter.notifyDataSetChanged();
					}
					if (success.equals("false")) {
						Toast.makeText(NearbyJobActivity.this, "没有合适的职位",
								Toast.LENGTH_SHORT).show();
						;
					}
				} catch (Exception e) {
					Toast.makeText(NearbyJobActivity.this, "没有合适的职位",
							Toast.LENGTH_SHORT).show();
					;
					e.printStackTrace();
				}
			} else {
				Toast.makeText(NearbyJobActivity.this, "网络连接失败",
						Toast.LENGTH_SHORT).show();
			}

		}

	}

}
