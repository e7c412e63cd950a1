/*
 * Shows the signed-in user's system messages in a list and lets them delete the checked ones. init
 * builds the progress dialog and adapter, then starts MyPushMessageTask to fetch the list. The
 * delete button joins the checked message ids and runs MyDelMessageJobsTask, which reloads the
 * list with MyPushMessageTask once the server answers. Both tasks share the list, the adapter and
 * the sys_del field, and check state lives in the static System_out.isSelected map keyed by list
 * position.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.System_out;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.System_Notice;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class SystemMessageActivity extends BaseActivity implements
		OnClickListener {
	/** 请求签名用的密钥 */
	private static final String SIGN_KEY = "YOUR_SIGN_KEY";
	private ImageButton ib_back;
	private TextView tv_title_bar, lblTOTA;
	private Button btn_delete_message;
	private ProgressDialog dialog;
	private ListView lv_system_message;
	private System_out adapter;
	private String uid = "";
	/**
	 * Ids picked for deletion, joined with "|"; set by Del_message, read by MyDelMessageJobsTask,
	 * cleared after a server reply.
	 */
	private String sys_del = "";
	/**
	 * Backing list for the adapter; it is cleared and refilled in place so the adapter keeps the
	 * same reference.
	 */
	private List<System_Notice> list = new ArrayList<System_Notice>();
	private String sys_id = "";
	private String[] all_id;
	private int AllTotal = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_system_message);
		findViews();
		setListener();
		init();
	}

	private void init() {
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar.setText("系统消息");
		lblTOTA.setText("您有0条系统消息");
		uid = getUid();
		// The dialog must exist before the first MyPushMessageTask runs, because its onPreExecute
		// calls dialog.show().
		proDialog();
		adapter = new System_out(SystemMessageActivity.this,
				R.layout.list_system_message, list);
		lv_system_message.setAdapter(adapter);
		// 初始化数据
		new MyPushMessageTask().execute();
	}

	private void findViews() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		btn_delete_message = (Button) findViewById(R.id.btn_delete_message);
		lblTOTA = (TextView) findViewById(R.id.lblTOTA);
		lv_system_message = (ListView) findViewById(R.id.lv_system_message);
	}

	private void setListener() {
		ib_back.setOnClickListener(this);
		btn_delete_message.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			// Goes to MainActivity through the base-class startActivity helper rather than
			// finishing this screen.
			startActivity(MainActivity.class);
			break;
		case R.id.btn_delete_message:
			Del_message();
			break;
		default:
			break;
		}
	}

	/**
	 * 删除对应的消息
	 */
	private void Del_message() {
		// Reset first so ids from an earlier press are not carried over.
		sys_del = "";
		/*
		 * 获取数据的点击状态，然后选择对应的id,发送请求到网络进行删除对用的id的数据
		 */
		HashMap<Integer, Boolean> isSelected = new HashMap<Integer, Boolean>();
		for (int i = 0; i < list.size(); i++) {
			if (System_out.isSelected.get(i) == true) {
				isSelected.put(i, true);
			} else {
				isSelected.put(i, false);
			}
			// Checked rows are joined in list order; for example, if rows 0 and 2 hold ids "12"
			// and "15", sys_del becomes "12|15".
			if (System_out.isSelected.get(i) == true) {
				if (sys_del.equals("")) {
					sys_del = list.get(i).getId();
				} else {
					sys_del = sys_del + "|" + list.get(i).getId();
				}
			}
		}
		// With nothing checked, sys_del stays empty and no request is sent.
		if (!sys_del.equals("")) {
			new MyDelMessageJobsTask().execute();
			Log.i("系统信息id", sys_del);
		}
	}

	private void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载……");
		/* 设置进度条风格 */
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// 点击对话框以外不能取消进度条
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 功能：删除系统信息
	 */
	public class MyDelMessageJobsTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] data = null;
			Map<String, String> parems = new HashMap<String, String>();
			parems.put("id", sys_del + "");
			parems.put("uid", uid);
			// The signature is md5 over the pipe-joined parameters plus the key; for example, id
			// "12|15" and uid "7" sign "id=12|15|uid=7|" followed by SIGN_KEY.
			parems.put("sign",
					md5("id=" + sys_del + "|uid=" + uid + "|"
							+ SIGN_KEY));
			String path = Constant.URL.HOST1 + "user/delmsg";
			try {
				// Any network exception leaves data null, which onPostExecute reports as a network
				// failure.
				data = Tools.sendHttpGet(path, parems);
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
					JSONObject obj = new JSONObject(str);

					if (obj.getString("success").equals("true")) {
						Toast.makeText(getApplicationContext(), "成功删除系统信息",
								Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(),
								obj.getString("info"), Toast.LENGTH_SHORT)
								.show();
					}
					// The list is reloaded whether the server accepted or refused the delete, so
					// the screen matches the server state.
					sys_del = "";
					new MyPushMessageTask().execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "删除失败，请检查网络",
						Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * 功能：推送系统信息
	 */
	public class MyPushMessageTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown on every load, including the reload after a delete; onPostExecute dismisses it
			// on every path.
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] data = null;
			Map<String, String> parems = new HashMap<String, String>();
			parems.put("uid", getUid());
			parems.put("sign",
					md5("uid=" + getUid() + "|" + SIGN_KEY));
			String path = Constant.URL.HOST1 + "user/msg-list";
			try {
				data = Tools.sendHttpGet(path, parems);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				try {
					String str = new String(result, "UTF-8");
					JSONObject obj = new JSONObject(str);
					if (obj.getString("success").equals("true")) {
						JSONArray job_array = obj.getJSONArray("data");
						// Cleared only after success is confirmed, so a failed parse of the header
						// keeps the old rows on screen.
						list.clear();
						all_id = new String[job_array.length()];
						int temp = 0;
						for (int i = 0; i < job_array.length(); i++) {
							JSONObject job_obj = job_array.getJSONObject(i);
							System_Notice item = new System_Notice();
							item.setmessage(job_obj.getString("msg_contents"));
							item.settitle(job_obj.getString("msg_title"));
							item.setId(job_obj.getString("msg_id"));
							if (sys_id.equals("")) {
								sys_id = job_obj.getString("msg_id");
								all_id[temp] = job_obj.getString("msg_id");
								temp++;
							} else {
								sys_id = sys_id + ","
										+ job_obj.getString("msg_id");
								all_id[temp] = job_obj.getString("msg_id");
								temp++;
							}
							// The check flag for each position is reset to false, so checks do not
							// carry over to whatever row lands at that position after a reload.
							System_out.isSelected.put(i, false);
							list.add(item);
						}
						adapter.notifyDataSetChanged();
						AllTotal = job_array.length();
						lblTOTA.setText("  您有" + (job_array.length()) + "条系统信息");
					} else {
						// A reply whose success flag is not "true" is treated as an empty inbox.
						lblTOTA.setText("  您有0条系统信息");
						Toast.makeText(getApplicationContext(), "没有系统信息",
								Toast.LENGTH_SHORT).show();
						list.clear();
						adapter.notifyDataSetChanged();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 友盟分析监听应用时长
	 */
	public void onResume() {
		super.onResume();
		// The page start and end calls in onResume and onPause must stay paired so Umeng can time
		// this screen.
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}
}
