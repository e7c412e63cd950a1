/*
 * Loads a list of hot recommended jobs and lets the user switch between a simple row style and an
 * image-with-text style, and open a job's detail page. onCreate shows a progress dialog at once
 * and starts a ten-second timer. HotRecommendTask fetches the jobs in the background and appends
 * them to the list shared with JobShowAdapter, adding one unselected IsSelect flag per job, then
 * dismisses the dialog. If the dialog is still showing when the timer fires, the handler closes it
 * and reports a timeout. The chosen row style is kept in the "issimple" preferences file.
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
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.JobShowAdapter;
import com.bralazo.job.bean.IsSelect;
import com.bralazo.job.bean.JobPositionBean;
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

public class HotRecommendActivity extends BaseActivity {
	private ImageButton ib_back;
	private ImageButton ib_function;
	private TextView tv_title_bar;
	private View foot_list;
	private TextView foot_end_list_tv;
	private ListView lv_hot_job;

	private boolean isData = true;
	/**
	 * Runs parallel to list, where index i holds the flag of job i. The two stay aligned because
	 * both are appended together in onPostExecute.
	 */
	private List<IsSelect> selectList;
	private JobShowAdapter adapter;
	
	private boolean isSimple = false;
	private SharedPreferences sp;   // 是否简单模式

	
private ProgressDialog pDialog;
	
	private List<JobPositionBean> list;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_favor_refer);
		// initProgressDialog also starts the timeout timer, so the ten seconds count from activity
		// creation, not from the start of the request.
		initProgressDialog();
		pDialog.show();
		initView();
		initLogic();
		setListener();
	}
	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_function = (ImageButton) findViewById(R.id.ib_function);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		lv_hot_job = (ListView) findViewById(R.id.lv_hot_job);
		foot_list = LayoutInflater.from(this).inflate(
				R.layout.list_foot, null);
		foot_end_list_tv = (TextView) foot_list
				.findViewById(R.id.foot_end_list_tv);
	}
	
	private void initLogic() {
		sp = getSharedPreferences("issimple", Context.MODE_PRIVATE);
        // Defaults to false, the image-with-text style, when the preference has never been
        // written; here only the toolbar icon is set from it.
        isSimple = sp.getBoolean("issimple", false);
        if (isSimple) {
			//简单样式
			ib_function.setBackgroundResource(R.drawable.picture_show_icon);
        }else {
        	//图文样式
        	ib_function.setBackgroundResource(R.drawable.icon_change);
        }
		
        list = new ArrayList<JobPositionBean>();
		selectList = new ArrayList<IsSelect>();
		// The adapter receives both the job list and the flag list. The constant 3 is the same
		// value later passed to Tools.getRecommentJobs.
		adapter = new JobShowAdapter(this, list, 3, selectList);
		lv_hot_job.setAdapter(adapter);
		
		lv_hot_job.addFooterView(foot_list);
		foot_list.setVisibility(View.GONE);
		
		new HotRecommendTask().execute();
	}
	
	private void setListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		ib_back.setVisibility(View.VISIBLE);
		ib_function.setVisibility(View.VISIBLE);
		tv_title_bar.setText("热门推荐");
		ib_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
				SharedPreferences sp_temp;
				sp_temp = getSharedPreferences("issimple", Context.MODE_PRIVATE);
				// Each tap flips the stored preference, the adapter mode, the field and the icon
				// together so all four stay in step. apply writes the preference without blocking.
				if (isSimple) {
					//简单样式
					sp_temp.edit().putBoolean("issimple", false).apply();
					adapter.setIsSimple(false);
					isSimple = false;
					ib_function.setBackgroundResource(R.drawable.icon_change);
				}else {
					//图文样式
					sp_temp.edit().putBoolean("issimple", true).apply();
					adapter.setIsSimple(true);
					isSimple = true;
					ib_function.setBackgroundResource(R.drawable.picture_show_icon);
				}
			}
		});
		
		lv_hot_job.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// A tap does nothing unless the network check returns true.
				if (Util.checkNetWorkDialog(HotRecommendActivity.this)) {
					List<IsSelect> isSelect = adapter.getSelectList();
					Intent intent = new Intent(HotRecommendActivity.this, AllJobDetailActivity.class);
					intent.putExtra("jid", list.get(arg2).job_id);
					// daizhao_id must parse as an integer. 0 sends type "zhizhao", any positive
					// value sends "daizhao", a negative value sends no type extra, and a
					// non-numeric value throws NumberFormatException.
					int num = Integer.valueOf(list.get(arg2).daizhao_id);
					if (num == 0 ) {
						intent.putExtra("type", "zhizhao");
					}else if (num > 0) {
						intent.putExtra("type", "daizhao");
					}
					startActivity(intent);
					// Once the detail page is started, the row's flag is set to true; a flag that
					// is already true is left alone.
					if (!isSelect.get(arg2).isSelect) {
						adapter.setSelectList(arg2, true);
					}
			}
		}
		});
	}
	
	private class HotRecommendTask extends AsyncTask<Void, Void, Map<String,Object>> {
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			Map<String, String> params = new HashMap<String, String>();
			Map<String, Object> map = null;
			
			// The sign is md5 of "uid=<uid>|" plus the key string, and it goes into the query
			// string together with uid.
			String sign = "uid=" + getUid() + "|YOUR_SIGN_KEY";
			String path = Constant.URL.HOST1 + "job/hot" + "?uid=" + getUid() + "&sign=" + md5(sign);
			try {
				map = Tools.getRecommentJobs(path, params, 3);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}
		
		protected void onPostExecute(Map<String,Object> result) {
			super.onPostExecute(result);
			// 请求失败时交给超时处理关闭进度框
			if (result == null) {
				return;
			}
			// Jobs are read from the "jobposition" entry of the result map.
			List<JobPositionBean> jblist = (List<JobPositionBean>) result.get("jobposition");
			
			for (JobPositionBean jobBeans : jblist) {
				IsSelect isSelectData = new IsSelect();
				isSelectData.isSelect = false;
				selectList.add(isSelectData);
				list.add(jobBeans);
			}
			
			adapter.notifyDataSetChanged();
			
			// After a successful load the dialog is closed here, so when the timer fires later the
			// handler finds it hidden and shows no timeout toast.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}
	
	private void initProgressDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加载中...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		
		timeOut();
	}
	
	private void timeOut() {
		// A one-shot timer that runs once after 10*1000 ms, which is 10 seconds. It runs on the
		// timer's own thread, so it only posts a message instead of touching any views.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			
			@Override
			public void run() {
				Message msgMessage = new Message();
				msgMessage.what = 1;
				HotRecommendActivity.this.handler.sendMessage(msgMessage);  
				
			}
		}, 10*1000);
	}
	
	/**
	 * Created during construction on the main thread, so it handles messages on the UI thread,
	 * where dismissing the dialog and showing a toast are allowed.
	 */
	Handler handler = new Handler() {  
        @Override  
        public void handleMessage(Message msg) {   
        	if (msg.what == 1) {
        		if (pDialog.isShowing()) {
        			pDialog.dismiss();
        			Toast.makeText(HotRecommendActivity.this, "服务器连接超时", Toast.LENGTH_SHORT).show();
				}
			}
        }  
    };
	
    @Override
    public void onResume() {
    	super.onResume();
		// Page tracking under "OthersScreen", with the start here and the end in onPause.
		MobclickAgent.onPageStart("OthersScreen");
		MobclickAgent.onResume(this);
    }
    
    @Override
    public void onPause() {
    	super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
    }
	
}
