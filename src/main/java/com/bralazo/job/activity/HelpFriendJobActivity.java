/*
 * Shows the current user's saved friend resumes in a list and lets the user add another one, up to
 * ten, or pick exactly one to search jobs with. onCreate builds the progress dialog, binds the
 * views, gives an empty list to HelpFriendAdapter and starts SearchFriendTask. That task fills the
 * same list object the adapter holds and then refreshes it. The add and search buttons read that
 * shared list and the adapter's current selection, so they act on whatever has been loaded so far.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.HelpFriendAdapter;
import com.bralazo.job.bean.FriendResumeBean;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpFriendJobActivity extends BaseActivity {
	/**
	 * Static reference to the most recently created instance, assigned on each onCreate.
	 */
	public static HelpFriendJobActivity instance = null;
	
	private ImageButton ib_back;
	private TextView tv_title_bar;
	private TextView help_friend_add_resume;
	private TextView help_friend_search_job;
	private ProgressDialog pDialog;
	private ListView help_friend_list;
	private Intent intent;
	public TextView friend_num;	
	
	private List<FriendResumeBean> list;
	private HelpFriendAdapter adapter;
		
		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_help_friend_job);
			instance = this;
			// proDialog must run before initLogic because the task started there shows pDialog in
			// onPreExecute. initView must also come first so the ListView exists for setAdapter.
			proDialog();
			initView();
			initLogic();
			initListener();
		}
		
		private void initView() {
			ib_back = (ImageButton) findViewById(R.id.ib_back);
			ib_back.setVisibility(View.VISIBLE);
			tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
			tv_title_bar.setText(R.string.help_search_job);
			help_friend_list = (ListView) findViewById(R.id.help_friend_list);
			friend_num = (TextView) findViewById(R.id.friend_num);
			help_friend_add_resume = (TextView) findViewById(R.id.help_friend_add_resume);
			help_friend_search_job = (TextView) findViewById(R.id.help_friend_search_job);
		}

		private void initLogic() {
			list = new ArrayList<FriendResumeBean>();
			// The adapter keeps this same list instance, so the rows change only through later
			// list.add calls followed by notifyDataSetChanged.
			adapter = new HelpFriendAdapter(this, list);
			help_friend_list.setAdapter(adapter);
			
			new SearchFriendTask().execute();
		}

		private class SearchFriendTask extends AsyncTask<Void, Void, byte[]> {
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				pDialog.show();
			}
			
			@Override
			protected byte[] doInBackground(Void... arg0) {
				// The sign is md5 of "uid=<uid>|" plus the key string. Both uid and sign go into
				// the URL's query string, so the params map stays empty.
				String sign = "uid=" + getUid() + "|YOUR_SIGN_KEY";
				String path = Constant.URL.HOST1 + "user/friends-resume-list" + "?uid=" + getUid() + "&sign=" + md5(sign);
				Map<String, String> params = new HashMap<String, String>();
				byte[] data = null;
				try {
					data = Tools.sendHttpGet(path, params);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				return data;
			}
			
			protected void onPostExecute(byte[] result) {
				super.onPostExecute(result);
				// The dialog is closed before parsing, so it goes away on success, on bad JSON and
				// on a null response alike.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				if (result != null) {
					String json;
					try {
						json = new String(result, "UTF-8");
						JSONObject jsonObj = new JSONObject(json);
						String success = jsonObj.getString("success");
						// Only the literal string "true" counts as success; any other value leaves
						// the list unchanged and shows no message.
						if (success.equals("true")) {
							JSONArray array = jsonObj.getJSONArray("data");
							for (int i = 0; i < array.length(); i++) {
								JSONObject object = array.getJSONObject(i);
								FriendResumeBean bean = new FriendResumeBean();
								// A missing key throws JSONException. Beans added earlier in the
								// loop stay in the list, but the counter and the adapter refresh
								// below are skipped.
								bean.rid = object.getString("rid");
								bean.title = object.getString("title");
								bean.fullname = object.getString("fullname");
								bean.type = object.getString("type");
								list.add(bean);
							}
							// Shows the loaded count over the fixed limit; for example, three
							// resumes give "(3/10)".
							friend_num.setText("(" + list.size() + "/10)");
							adapter.notifyDataSetChanged();
						}
					} catch (UnsupportedEncodingException e2) {
						e2.printStackTrace();
					} catch (JSONException e3) {
						e3.printStackTrace();
						Toast.makeText(HelpFriendJobActivity.this, "加载失败", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(HelpFriendJobActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				}
			}
		}

		private void initListener() {
			ib_back.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					finish();
				}
			});
			help_friend_add_resume.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					// The limit is checked against the loaded list size, so before the task
					// finishes the list can still be empty and the check passes.
					if (list.size()<10) {//限10个好友
						intent = new Intent(HelpFriendJobActivity.this, FriendResumeActivity.class);
						startActivity(intent);
					} else {
						Toast.makeText(HelpFriendJobActivity.this, "你已添加10个好友,请删除后再添加！", Toast.LENGTH_SHORT).show();
					}
				}
			});
			help_friend_search_job.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					List<FriendResumeBean> friendResumeBeans = new ArrayList<FriendResumeBean>();
					// Exactly one selected friend is required, since zero or several selections
					// only show a toast. The single choice's rid is sent as "friend_rid".
					friendResumeBeans = adapter.getSelect();
					if (friendResumeBeans.size() == 0) {
						Toast.makeText(HelpFriendJobActivity.this, "请选择好友", Toast.LENGTH_SHORT).show();
					} else if (friendResumeBeans.size() > 1) {
						Toast.makeText(HelpFriendJobActivity.this, "只能选择一个好友", Toast.LENGTH_SHORT).show();
					}else{
						intent = new Intent(HelpFriendJobActivity.this, AllJobSortActivity.class);
						intent.putExtra("friend_rid", friendResumeBeans.get(0).rid);
						startActivity(intent);
					}
				}
			});
		}
		
		public void proDialog() {
			pDialog = new ProgressDialog(this);
			pDialog.setMessage("正在加载……");
			pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			pDialog.setCanceledOnTouchOutside(false);
		}
		
		@Override
		public void onBackPressed() {
			super.onBackPressed();
			finish();
		};
		
		@Override
		protected void onDestroy() {
			// Dismissing a dialog that is still showing keeps it from outliving the activity
			// window if the user leaves while loading.
			if (pDialog != null && pDialog.isShowing()) {
				pDialog.dismiss();
			}
			super.onDestroy();
		}
		
		@Override
		protected void onResume() {
			super.onResume();
			// Page tracking under "helpScreen"; this onPageStart pairs with onPageEnd in onPause.
			MobclickAgent.onPageStart("helpScreen");
			MobclickAgent.onResume(this);
		}
		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("helpScreen");
			MobclickAgent.onPause(this);
		}
	
}
