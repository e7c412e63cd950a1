/*
 * Shows the user's stored points total and a log of how the points were earned. onCreate finds the
 * views, then initial() builds the loading dialog, reads the user id and the saved total, binds
 * the row list to the adapter and starts ScoreNoteTask. The task shows the dialog, requests page 1
 * of the log with a signed GET, and on success appends a row of date, note and "+points" for each
 * entry. proDialog must run before the task, because onPreExecute and onPostExecute both use the
 * dialog.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.JobType_List_Adapter;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 积分获取日志
 */
public class Exchange_Log extends BaseActivity {

	private ImageButton ib_back;
	private TextView top_title;
	private TextView score_type;
	private ProgressDialog dialog;

	ListView notebook;
	SimpleAdapter adapter;

	/**
	 * Filled by initial() before the task starts, so doInBackground reads the current user id.
	 */
	private String uid = "";

	List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchage_log);
		findview();
		initial();
	}

	private void findview() {
		this.notebook = (ListView) findViewById(R.id.notebook);
		this.ib_back = (ImageButton) findViewById(R.id.ib_back);
		this.top_title = (TextView) findViewById(R.id.tv_title_bar);
		this.score_type = (TextView) findViewById(R.id.score_type);
	}

	private void initial() {
		proDialog();
		uid = getUid();
		// The total comes from the "isfist" preferences under "integral" and shows empty text if
		// it was never saved.
		SharedPreferences preferences = getSharedPreferences("isfist", Context.MODE_PRIVATE);
		String integral = preferences.getString("integral", "");
		score_type.setText(integral);

		top_title.setText("积分获取日志");
		ib_back.setVisibility(View.VISIBLE);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Exchange_Log.this.finish();

			}
		});

		// Keys map in order to the date, description and points views of each row.
		String[] from = { "date", "note", "points" };
		adapter = new JobType_List_Adapter(Exchange_Log.this, list,
				R.layout.list_my_integral_log, from, new int[] { R.id.lblDATE,
						R.id.lblWHAT, R.id.lblJFSL });
		notebook.setAdapter(adapter);

		new ScoreNoteTask().execute();

	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(Exchange_Log.this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(Exchange_Log.this);
	}

	public class ScoreNoteTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!dialog.isShowing()) {
				dialog.show();
			}

		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String url = Constant.URL.HOST1 + "user/integral-log";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			map.put("page", "1");
			// Only page 1 is requested; the signed text is "page=1|uid=<uid>|" plus a fixed
			// suffix, and its md5 goes in the query as sign.
			String p = "page=" + "1" + "|uid=" + uid
					+ "|YOUR_SIGN_KEY";
			map.put("sign", md5(p));
			byte[] data = null;

			try {
				// A failed request leaves data null, which onPostExecute reports with the network
				// toast.
				data = Tools.sendHttpGet(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// A null result from a failed request leaves the list empty and shows a message.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				String str = "";
				try {
					str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					// "data" is read before success is checked, so a reply without it throws and
					// is only logged, even when success is false.
					JSONArray JSONarray = json.getJSONArray("data");
					if (success.equals("true")) {
						for (int i = 0; i < JSONarray.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							JSONObject jsons = JSONarray.getJSONObject(i);
							map.put("date",
									new StringBuilder(String.valueOf(jsons
											.getString("date"))).toString());
							map.put(
									"points",
									new StringBuilder("+").append(
											jsons.getString("points")).toString());
							map.put("note",
									new StringBuilder(String.valueOf(jsons
											.getString("note"))).toString());
							list.add(map);
						}
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(Exchange_Log.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}

		}
	}

	public void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您加载数据……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	}
}
