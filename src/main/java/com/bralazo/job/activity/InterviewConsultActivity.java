/*
 * Fetches the user's consultation messages from "user/question", lists them, and opens a detail
 * screen for the tapped one. onCreate binds the views and the back listener; init then sets the
 * title, initializes the image loader, builds the progress dialog and starts COMMENT_LIST_TypeTask
 * before attaching the adapter. The task's result appends My_System_Message items to
 * Company_Reply_list, which is the list the adapter was given, and then updates the footer and
 * refreshes the adapter. Tapping a row copies that message's ids and names into the Intent for
 * DetailedMessage.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.My_Company_Reply_adapter;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.My_System_Message;
import com.bralazo.job.tool.Tools;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class InterviewConsultActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton ib_back;
	private TextView tv_title_bar;
	private String total;
	private String is_xiang;
	private ProgressDialog dialog;
	private RelativeLayout get_in_detail;
	private CustomListView companys;
	private List<My_System_Message> Company_Reply_list = new ArrayList<My_System_Message>();
	private My_Company_Reply_adapter my_reply_adapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must come before setContentView; Android throws if window features
		// are requested after the content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_company_reply);
		findViews();
		setListener();
		init();
	}

	private void init() {

		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar.setText("求职咨询");
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).build();
		// Initializes the shared ImageLoader singleton with a default configuration built from the
		// application context, each time init runs.
		ImageLoader.getInstance().init(config); // 初始化UniversalImageLoader
		proDialog();
		get_in_detail.setVisibility(View.GONE);
		// proDialog must come first because onPreExecute shows the dialog. Starting the task
		// before the adapter exists works because onPostExecute runs later on the UI thread, after
		// init has assigned my_reply_adapter and set it on companys.
		new COMMENT_LIST_TypeTask().execute();
		my_reply_adapter = new My_Company_Reply_adapter(InterviewConsultActivity.this, Company_Reply_list);
		companys.setAdapter(my_reply_adapter);
		companys.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), DetailedMessage.class);
				// The tap position indexes Company_Reply_list directly, and job_status is always
				// sent as "1".
				intent.putExtra("job_id", Company_Reply_list.get(arg2).getJob_id().toString());// 职位id
				intent.putExtra("job_name", Company_Reply_list.get(arg2).getJob_name().toString());
				intent.putExtra("comment_id", Company_Reply_list.get(arg2).getId().toString());// 回复id
				intent.putExtra("company_id", Company_Reply_list.get(arg2).getCompany_id().toString());// 公司id
				intent.putExtra("company_name", Company_Reply_list.get(arg2).getTitle().toString());
				intent.putExtra("job_status", "1");
				intent.putExtra("is_xiang", is_xiang);
				startActivity(intent);
			}
		});
	}

	private void findViews() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		get_in_detail = (RelativeLayout) findViewById(R.id.get_in_detail);
		companys = (CustomListView) findViewById(R.id.companys);
	}
	private void setListener() {
		ib_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.ib_back:
			// Back opens MainActivity instead of finishing this screen.
			startActivity(MainActivity.class);		
			break;

		default:
			break;
		}

	}
	public void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载信息……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	}
	public class COMMENT_LIST_TypeTask extends
			AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(Void... params) {

			String path = Constant.URL.HOST1 + "user/question";
			Map<String, String> map = new HashMap<String, String>();

			// The sign is md5 of "uid=<uid>|" plus the key string. Here both sign and uid go into
			// the map passed to sendHttpGet, not into the path.
			map.put("sign", md5("uid=" + getUid()
					+ "|YOUR_SIGN_KEY"));
			map.put("uid", getUid() + "");
			byte[] data = null;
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
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result != null) {
				String json;

				try {
					json = new String(result, "UTF-8");

					JSONObject jsonObj;
					jsonObj = new JSONObject(json);
					String success = jsonObj.getString("success");
					if (success.equals("true")) {// 请求成功

						JSONArray jsonss = jsonObj.getJSONArray("data");// 得到json中的js数组

						// total is the number of items in this response, stored as a string.
						total = jsonss.length() + "";

						for (int i = 0; i <= jsonss.length() - 1; i++) {
							// 循环获取数组
							My_System_Message focus = new My_System_Message();
							focus.setCrtime(jsonss.getJSONObject(i)
									.getString("date"));
							focus.setContent(jsonss.getJSONObject(i)
									.getString("content"));
							focus.setTitle(jsonss.getJSONObject(i)
									.getString("job_name"));
							focus.setRemark_num(jsonss.getJSONObject(i)
									.getString("remark_num"));
							focus.setIcon(jsonss.getJSONObject(i)
									.getString("icon"));
							focus.setId(jsonss.getJSONObject(i)
									.getString("id"));
							focus.setUid(jsonss.getJSONObject(i)
									.getString("uid"));
							focus.setCompany_id(jsonss.getJSONObject(i)
									.getString("company_id"));
							focus.setJob_id(jsonss.getJSONObject(i)
									.getString("job_id"));
							focus.setJob_name(jsonss.getJSONObject(i)
									.getString("job_name"));
							Company_Reply_list.add(focus);
						}
						// The list starts empty and this task runs once per init, so after a full
						// loop its size equals total and the footer is hidden. For example, 5
						// items give total "5" and size 5, and 5 < 5 is false.
						if (Company_Reply_list.size() < Integer
								.parseInt(total)) {
							companys.showFootView();
						} else {
							companys.hideFootView();
						}
						companys.onLoadComplete();

						my_reply_adapter.notifyDataSetChanged();
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(InterviewConsultActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking label, with the start here and the end in onPause.
		MobclickAgent.onPageStart("留言回复");
		MobclickAgent.onResume(this);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("留言回复");
		MobclickAgent.onPause(this);
	}
}
