/*
 * Loads and lists every job of one company, identified by the "cid" intent extra, and opens a
 * job's detail page when a row is tapped. onCreate builds the progress dialog, finds the views,
 * then binds a SimpleAdapter to the shared list and starts AllJobTask. The task sends a signed
 * HTTP GET off the main thread, then on the main thread parses the JSON reply into row maps in
 * that same list and refreshes the adapter. A 10-second timer started with the dialog posts to the
 * handler, which dismisses the dialog and shows a timeout toast if it is still up.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Intent;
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
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 公司的所有职位界面
 */
public class CompanyAllJobActivity extends BaseActivity {
	private ImageButton ib_back;
	private TextView tv_title_bar;
	/** 公司职位的listview */
	private ListView all_job_list;
	private String cid;
	private String company_name;
	private Intent intent;
	/**
	 * The adapter holds this exact instance, so the task changes it in place with clear and add
	 * instead of replacing it; list indexes are the row positions used by the click listener.
	 */
	private List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
	private ProgressDialog pDialog;
	private SimpleAdapter adapter;
	private String type;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_company_all_job);
		initProgressDialog();
		initView();
		initLogic();
		initListener();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		all_job_list = (ListView) findViewById(R.id.all_job_list);
	}

	private void initLogic() {
		intent = getIntent();
		cid = intent.getStringExtra("cid");
		company_name = intent.getStringExtra("company_name");
		type = intent.getStringExtra("type");
		tv_title_bar.setText("招聘职位");
		// The key and id arrays pair by position, for example "job_name" goes to sammary_study and
		// "addtime" to post_time; the keys must match those written in onPostExecute.
		adapter = new SimpleAdapter(this, list, R.layout.item_company_all_job,
				new String[] { "job_name", "company_name", "click",
						"salary_cn", "addtime" }, new int[] { R.id.sammary_study,
						R.id.sammary_kind, R.id.press_times, R.id.sammary_salary,
						R.id.post_time });
		all_job_list.setAdapter(adapter);

		new AllJobTask().execute(new Void[0]);
	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});

		all_job_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				intent = new Intent(CompanyAllJobActivity.this,
						AllJobDetailActivity.class);
				// arg2 is the tapped position, which indexes list directly because the adapter
				// shows list in order.
				intent.putExtra("jid", (String) list.get(arg2).get("job_id"));

				// 判断该职位是（代找还是资质邀约）
				String num_sr = (String) list.get(arg2).get("daizhao_id");
				// daizhao_id is parsed as an integer: "0" sends type "zhizhao", "3" sends
				// "daizhao", and a negative value sends no type extra at all.
				int num = Integer.valueOf(num_sr);
				if (num == 0) {
					intent.putExtra("type", "zhizhao");
				} else if (num > 0) {
					intent.putExtra("type", "daizhao");
				}
				startActivity(intent);
			}
		});
	}

	/** 全部职位 */
	private class AllJobTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected byte[] doInBackground(Void... arg0) {
			// Stays null if the request throws, and onPostExecute then skips all parsing and UI
			// updates.
			byte[] data = null;
			Map<String, String> map = new HashMap<String, String>();
			// The sign text joins the cid and uid fields and a fixed suffix with "|"; its md5 goes
			// in the sign query parameter beside the same uid and cid.
			String sign = "cid=" + cid + "|uid=" + getUid()
					+ "|SIGN_SECRET_PLACEHOLDER";
			String path = Constant.URL.HOST1 + "company/get-Jobs" + "?uid="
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
			// On a null result the dialog is left showing until the 10-second handler dismisses it
			// with the timeout toast.
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					// Runs only after "success" was read, so a reply without that field leaves the
					// previous rows; any other value than "true" leaves the list empty.
					list.clear();
					if (success.equals("true")) {
						JSONArray data = json.getJSONArray("data");
						for (int i = 0; i < data.length(); i++) {
							Map<String, Object> map = new HashMap<String, Object>();
							// Any missing field throws JSONException: the rows read before it stay.
							map.put("job_id", data.getJSONObject(i).getString(
									"job_id"));
							map.put("job_name", data.getJSONObject(i).getString(
									"job_name"));
							map.put("company_name", data.getJSONObject(i)
									.getString("company_name"));
							map.put("salary_cn", data.getJSONObject(i)
									.getString("salary"));
							map.put("addtime", data.getJSONObject(i).getString(
									"refreshtime"));
							// The view count is stored with its display label already prepended,
							// since the adapter binds the string as is.
							map.put("click", "浏览次数："
									+ data.getJSONObject(i).getString(
											"view_num"));
							map.put("daizhao_id", data.getJSONObject(i)
									.getString("daizhao_id"));
							list.add(map);
						}
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// Runs after a caught parse error too, so rows added before the error are still
				// shown.
				adapter.notifyDataSetChanged();
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
			}
		}

	}

	/** 进入界面，初始化进度条 */
	private void initProgressDialog() {
		pDialog = new ProgressDialog(CompanyAllJobActivity.this);
		pDialog.setMessage("正在加载中...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// The timer counts from dialog creation in onCreate, not from when the dialog is shown.
		timeOut();
	}

	private void timeOut() {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msgMessage = new Message();
				msgMessage.what = 1;
				// TimerTask runs on the timer's own thread, so the dismiss and toast are handed to
				// the handler, which was created with the activity on the main thread.
				handler.sendMessage(msgMessage);
			}
		}, 10000);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// If the task already dismissed the dialog, the timeout message does nothing and
				// no toast appears.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
					Toast.makeText(CompanyAllJobActivity.this, "服务器连接超时",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// onPageStart and onResume here pair with onPageEnd and onPause in onPause for page and
		// duration statistics.
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}

}
