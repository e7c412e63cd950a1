/*
 * Lists job categories that offer meals and lodging, with a job count for each category, and opens
 * the job list for a category the user taps. onCreate builds and shows a loading dialog, binds the
 * shared row list to the ListView, and starts No_Exp_TypeTask. The task sends a signed GET,
 * appends one row per returned category and refreshes the adapter. A 10-second timer started with
 * the dialog posts to the handler, which closes the dialog with a timeout toast only if loading
 * has not already dismissed it.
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

public class EatLivingActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Rows shared by the adapter and the task; each map holds job_type and job_size, which are
	 * displayed, and job_id, which is only read when a row is tapped.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private SimpleAdapter adapter;
	private ListView lv_job_type;
	private ImageButton ib_back;
	private TextView tv_title_bar, tv_total;
	private Intent intent;
	private ProgressDialog dialog;
	private String urlPath;
	private String friend_rid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_job);
		// proDialog must run before show() because it creates the dialog; it also starts the
		// timeout timer, so the 10 seconds count from here.
		proDialog();
		dialog.show();
		findViews();
		init();
		setListener();
	}

	private void init() {
		intent=getIntent();
		friend_rid=intent.getStringExtra("friend_rid");
	}

	private void findViews() {
		intent=getIntent();
		urlPath=intent.getStringExtra("urlPath");
		lv_job_type = (ListView) findViewById(R.id.lv_job_type);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_total = (TextView) findViewById(R.id.tv_total);

		tv_title_bar.setText("包吃包住");
		String[] from = { "job_type", "job_size" };
		adapter = new JobType_List_Adapter(this, list,
				R.layout.job_type_list, from, new int[] {
						R.id.job_type, R.id.job_size });
		lv_job_type.setAdapter(adapter);
		// The task starts before init() reads friend_rid; this is harmless because friend_rid is
		// read only in the click handler.
		new No_Exp_TypeTask().execute();
	}

	private void setListener() {
		ib_back.setOnClickListener(this);
		ib_back.setVisibility(View.VISIBLE);
		lv_job_type.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The next screen opens only when the network check passes.
				if (Util.checkNetWorkDialog(EatLivingActivity.this)) {
					Map<String, Object> map = list.get(position);
					intent = new Intent(EatLivingActivity.this,
							JobShowActivity.class);
					intent.putExtra("friend_rid", friend_rid);
					intent.putExtra("title",map.get("job_type").toString());
					// The category id stored as job_id becomes the "cate" extra, and the type is
					// fixed to "eat" for this screen.
					intent.putExtra("cate", map.get("job_id").toString());
					intent.putExtra("type", "eat");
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
	private void proDialog() {
		dialog=new ProgressDialog(this);
		dialog.setMessage("正在加载……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		timeoutTest();
	}
	/**
	 * Created on the UI thread, so handleMessage runs there and may touch the dialog and show a
	 * toast.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			if (msg.what == 1) {
				// If onPostExecute already dismissed the dialog, the timeout message does nothing,
				// so a finished load never shows the timeout toast.
				if (dialog.isShowing()) {
					dialog.dismiss();
					Toast.makeText(EatLivingActivity.this, "服务器连接超时", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	// Dismisses the loading dialog with a timeout notice after 10 seconds
	private void timeoutTest() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				// TimerTask runs on the Timer's own thread, which cannot touch views, so it only
				// sends message 1 to the handler.
				Message msgMessage = new Message();
				msgMessage.what = 1;
				handler.sendMessage(msgMessage);
			}
		}, 10000);
	}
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
	public class No_Exp_TypeTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected byte[] doInBackground(Void... params) {
			// The city id comes from the "cityid" preferences and falls back to "0" when none is
			// saved.
			SharedPreferences preferences = getSharedPreferences("cityid", Context.MODE_PRIVATE);
			String city = preferences.getString("cityid", "0");
			String my_url = Constant.URL.HOST1 + "job/baochizhu";
			// The signature covers city_id and then uid, joined with "|" and followed by a fixed
			// suffix; for city 12 and uid 5 it starts "city_id=12|uid=5|", and its md5 is sent as
			// sign.
			String s = "city_id=" + city + "|uid=" + getUid() + "|YOUR_SIGN_KEY";
			String url = my_url + "?" + "uid=" + getUid() + "&" + "city_id="
					+ city + "&" + "sign=" + md5(s);
			Map<String, String> map = new HashMap<String, String>();
			byte[] data = null;

			try {
				// Any failure leaves data null; onPostExecute then only dismisses the dialog and
				// shows no message.
				data = Tools.sendHttpGet(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// Dismissing first also disables the pending timeout toast, which checks isShowing().
			if(dialog.isShowing()){
				dialog.dismiss();
			}
			if (result != null) {
				String str = "";
				try {
					str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					// success is compared as text: "true" fills the list, "false" shows the
					// no-jobs toast, and any other value changes nothing.
					if(success.equals("true")){
						JSONArray jsonss=json.getJSONArray("data");
						int totalsd=0;
						for(int i=0;i<jsonss.length();i++){
							Map<String, Object> maps = new HashMap<String, Object>();
							maps.put("job_type", jsonss.getJSONObject(i).getString("name"));
							// A num of "7" is shown as "共7条".
							maps.put("job_size", "共" + jsonss.getJSONObject(i).getString("num") + "条");
							maps.put("job_id", jsonss.getJSONObject(i).getString("category"));
							list.add(maps);
							// Sums the counts for the header, e.g. nums "3" and "4" give 7; a
							// non-numeric num throws and is caught below.
							totalsd = totalsd + Integer.parseInt(jsonss.getJSONObject(i).getString("num"));
						}
						String totals = String.valueOf(totalsd);
						tv_total.setText("共" + totals + "条搜索结果，请选择类别查看");
						adapter.notifyDataSetChanged();
					}
					if(success.equals("false")){
						Toast.makeText(EatLivingActivity.this, "没有合适的职位", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Toast.makeText(EatLivingActivity.this, "没有合适的职位", Toast.LENGTH_SHORT).show();
					e.printStackTrace();
				}

			}
		}
	}
}
