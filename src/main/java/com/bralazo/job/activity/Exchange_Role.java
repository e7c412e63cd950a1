/*
 * Shows the rules for earning points as a list of notes with "+points" values. init() builds the
 * dialog, sets the title and back button, starts ScoreTypeTask and then binds the row list to the
 * adapter. The task shows the dialog, sends a GET signed with the user id, and on success appends
 * one row per rule before refreshing the list. A missing response only gives a toast.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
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

public class Exchange_Role extends BaseActivity {

	private ProgressDialog dialog;
	private ImageButton ib_back;
	private TextView top_title;
	private ListView list_done;
	private JobType_List_Adapter adapter;
	/**
	 * Each row the task adds holds key, points and note.
	 */
	private List<Map<String, ?>> list_data = new ArrayList<Map<String, ?>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exchange_role);
		findViews();
		init();
	}

	private void findViews() {
		this.ib_back = (ImageButton) findViewById(R.id.ib_back);
		this.top_title = (TextView) findViewById(R.id.tv_title_bar);
		this.list_done = (ListView) findViewById(R.id.list_done);
	}

	private void init() {
		proDialog();
		top_title.setText("积分获取规则");
		ib_back.setVisibility(View.VISIBLE);
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Exchange_Role.this.finish();

			}
		});

		// Starting the task before the adapter exists works because onPostExecute runs on the UI
		// thread only after init() has returned and the adapter is set.
		new ScoreTypeTask().execute();

		String[] from = { "note", "points", "is_more", "is_detail" };
		adapter = new JobType_List_Adapter(Exchange_Role.this, list_data,
				R.layout.exchange_role_list, from, new int[] { R.id.data1,
						R.id.lock_phone, R.id.data3, R.id.data4 });
		list_done.setAdapter(adapter);

	}

	public class ScoreTypeTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			if (!dialog.isShowing()) {
				dialog.show();
			}

		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String url = Constant.URL.HOST1 + "user/integral-rule";
			Map<String, String> map = new HashMap<String, String>();
			String uid = getUid();
			map.put("uid", uid);
			// The signed text is "uid=<uid>|" plus a fixed suffix; its md5 is sent as sign next to
			// uid.
			String p = "uid=" + uid + "|YOUR_SIGN_KEY";
			map.put("sign", md5(p));
			byte[] data = null;
			try {
				data = Tools.sendHttpGet(url, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);

			// The dialog is dismissed whether or not a response arrived. A null result shows a
			// message.
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result == null) {
				Toast.makeText(Exchange_Role.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			if (result != null) {
				String str = "";
				try {
					str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					// "data" is read before success is checked, so a reply without it throws into
					// the catch below.
					JSONArray jsonObject = json.getJSONArray("data");
					if (success.equals("true")) {
						for (int i = 0; i < jsonObject.length(); i++) {
							Map<String, String> m = new HashMap<String, String>();
							m.put("key", jsonObject.getJSONObject(i).getString(
									"key"));
							m.put(
									"points",
									new StringBuilder("+").append(
											jsonObject.getJSONObject(i).getString(
													"points")).toString());
							m.put("note", jsonObject.getJSONObject(i)
									.getString("note"));
							list_data.add(m);
						}
					}
					// The refresh runs whenever parsing succeeds, even when success is not "true"
					// and no rows were added.
					adapter.notifyDataSetChanged();

				} catch (Exception e) {
					// Malformed replies are only logged; the list keeps its current rows.
					e.printStackTrace();
				}
			}

		}
	}

	public void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您加载数据……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(Exchange_Role.this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(Exchange_Role.this);
	}

}
