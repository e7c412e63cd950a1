package com.bralazo.job.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.InviteAdapter;
import com.bralazo.job.bean.InviteItemData;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 面试邀请有关的
 * 
 */
public class InterviewRemindActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageButton ib_back;
	private TextView tv_title_bar;
	private CustomListView lv_info;

	public ArrayList<InviteItemData> inviteItemList;

	private InviteAdapter inviteAdapter;

	private int hasMore;// 0没有更多，大于0有更多
	private ProgressDialog dialog;// 进度条

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_interview_remind);
		findViews();
		setListener();

	}

	/**
	 * 绑定控件的id;
	 */
	private void findViews() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		lv_info = (CustomListView) findViewById(R.id.lv_info);
	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		ib_back.setOnClickListener(this);
	}

	/**
	 * 初始化数据;
	 */
	private void init() {
		proDialog();
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar.setText("面试邀请");
		inviteItemList = new ArrayList<InviteItemData>();
		inviteAdapter = new InviteAdapter(getApplicationContext(),
				inviteItemList);
		lv_info.setAdapter(inviteAdapter);

		lv_info.setonLoadListener(new CustomListView.OnLoadListener() {
			@Override
			public void onLoad() {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						// 加载更多
						new InviteTask(false).execute();
					}
				}, 1000);

			}
		});
		new InviteTask(true).execute();
		
		lv_info.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View view,
					int position, long id) {
				if ("0".equals("0")) {
					Intent intent = new Intent(InterviewRemindActivity.this,
							NotifyDetail.class);
					intent.putExtra("ifYes", inviteAdapter.getItem(position)
							.getStatus());
					intent.putExtra("id", inviteItemList.get(position).getId());
					startActivityForResult(intent, 100);
				}
			}
		}); 

	}

	/**
	 * 邀请面试信息网络请求；
	 * 
	 */
	public class InviteTask extends AsyncTask<Void, Void, byte[]> {
		private boolean isFirst;

		public InviteTask(boolean isFirst) {
			this.isFirst = isFirst;
			if (isFirst) {
				hasMore = 1;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			byte[] data = null;
			String path = Constant.URL.HOST1 + "user/interview";

			SharedPreferences sp = getSharedPreferences("isfist",
					MODE_PRIVATE);
			String uid = sp.getString("uid", "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("sign", md5("page="+hasMore+"|uid="+uid+"|YOUR_SIGN_KEY"));
			map.put("uid", uid);
			map.put("page", hasMore + "");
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
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			
				String str;
				try {
					str = new String(result, "UTF-8");
                   JSONObject json=new JSONObject(str);
                    	if (json.getString("success").equals("true")) {
						JSONArray jsonss =json.getJSONArray("data");
						if (inviteItemList != null) {
							if (hasMore < json.getInt("page_total")) {
								hasMore++;
							} else {
								hasMore = 0;
							}
						} else {
							hasMore = 0;
						}

						if (hasMore == 0) {
							// 隐藏加载更多
                         lv_info.hideFootView();
						} else {
							lv_info.showFootView();
						}
						for (int i = 0; i <= jsonss.length() - 1; i++) {
							InviteItemData template = new InviteItemData();
							JSONObject applyJson = (JSONObject) jsonss.opt(i);
							InviteItemData inviteItem = new InviteItemData();
							inviteItem.setJobName(applyJson
									.getString("job_name"));
							inviteItem.setCompanyName(applyJson
									.getString("company_name"));
							inviteItem.setTime(applyJson
									.getString("dateline"));
							inviteItem.setType("2");
							inviteItem.setStatus(applyJson.getString("status"));
							inviteItem.setId(applyJson
									.getString("apply_id"));
							inviteItemList.add(inviteItem);
						}
						inviteAdapter.notifyDataSetChanged();
						lv_info.onLoadComplete();
				} else {
					loadFailed("加载失败");
				}
				} catch (Exception e) {
					e.printStackTrace();
					loadFailed("加载失败");
				}

			} else {
				loadFailed("加载失败，请检查网络");
			}
		}

		private void loadFailed(String text) {
			lv_info.onLoadComplete();
			Toast.makeText(InterviewRemindActivity.this, text,
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			startActivity(MainActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 提示框
	 */
	private void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 把时间戳转化为yyyy-MM-dd-HH-mm-ss
	 * 
	 * @param time
	 *            时间戳
	 * @return
	 */
	public String timesOne(String time) {
		SimpleDateFormat sdr = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");
		@SuppressWarnings("unused")
		long lcc = Long.valueOf(time);
		int i = Integer.parseInt(time);
		String times = sdr.format(new Date(i * 1000L));
		return times;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * activity 视图开始
	 */
	@Override
	public void onResume() {
		init();
		super.onResume();
		MobclickAgent.onPageStart("NotifyScreen");
		MobclickAgent.onResume(this);
	}

	/**
	 * activity 视图结束
	 */
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("NotifyScreen");
		MobclickAgent.onPause(this);

	}

	private AlertDialog altertdialog;


}
