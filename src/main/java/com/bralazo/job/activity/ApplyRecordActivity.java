/*
 * Shows the signed-in user's job application history as a paged list fetched from the server.
 * onCreate finds the views and then init starts the first ApplyListTask. The list's load-more
 * callback runs later tasks, which share the hasMore field as both the next page number and, at
 * zero, an end-of-data flag. Each page's JSON entries become ApplyItemData objects appended to
 * applyItemList, which the adapter reads directly. A progress dialog covers only the first load,
 * and an eight-second Timer posts a message to handler that closes the dialog if the request has
 * not returned by then.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.ApplyRecordsAdapter;
import com.bralazo.job.bean.ApplyItemData;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.DBManager;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.jpush.MyReceiver;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApplyRecordActivity extends BaseActivity implements View.OnClickListener {

	private ImageButton ib_back; // 返回按钮

	private TextView tv_title_bar; // 标题栏

	private ApplyRecordsAdapter applyRecordsAdapter; //适配器
	
	private CustomListView applyRecordsList;

	/**
	 * Holds the page number the next request asks for; 0 means the last page has already been
	 * loaded.
	 */
	private int hasMore; //判断是否有更多数据可以加载了

	private SQLiteDatabase database;

	private Timer timer;

	private ProgressDialog dialog;

	public static ApplyRecordActivity applyRecordActivity;

	private TextView tvNoApply;
	/**
	 * The adapter is given this same list, so appending here and calling notifyDataSetChanged is
	 * enough to show new rows.
	 */
	public ArrayList<ApplyItemData> applyItemList; //保存申请记录数据
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_record);
		// Views must be found before setListener and init use them.
		findViews();
		setListener();
		init();

	}

	private void init() {
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar.setText("申请记录");
		DBManager dbManager = new DBManager(this);

		dbManager.openDatabase();// 打开数据库
		dbManager.closeDatabase();// 关闭数据库
		// Opened directly by path after the DBManager open and close; onDestroy closes it.
		database = SQLiteDatabase.openOrCreateDatabase(DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);// 得到一个可写的SQLiteDatabase对象

		applyItemList=new ArrayList<ApplyItemData>();
		// Starting the task before the adapter is attached still works, because onPostExecute runs
		// on the main thread after onCreate, and so after init, has returned.
		new ApplyListTask(true).execute();//申请记录
		
		applyRecordsAdapter = new ApplyRecordsAdapter(this, applyItemList, getUid());
		applyRecordsList.setAdapter(applyRecordsAdapter);
		applyRecordsList.setonLoadListener(new CustomListView.OnLoadListener() {
			@Override
			public void onLoad() {
				// 异步任务监听
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
							// Runs one second after the footer asks for more; isFirst false keeps
							// the current page counter instead of resetting it to 1.
							new ApplyListTask(false).execute();
					}
				}, 1000);
			}
		});

		new MyReceiver();
		// Registers a static callback on MyReceiver that closes this screen when it is invoked.
		MyReceiver.setApplyRecordActivityBack(new MyReceiver.ApplyRecordActivityBack() {

			@Override
			public void callback() {
				finish();
			}
		});
	}

	private void findViews() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);

		applyRecordsList=(CustomListView) findViewById(R.id.lv_info);
		tvNoApply=(TextView) findViewById(R.id.tv_no_apply);
	}

	private void setListener() {
		ib_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			// The one-argument startActivity in BaseActivity also finishes this activity after
			// opening MainActivity.
			startActivity(MainActivity.class);
			break;

		default:
			break;
		}
	}

	/**
	 * 加载超时处理
	 */
	Handler handler = new Handler() {

		/**
		 * 收到超时消息时，关闭仍在显示的加载框并提示
		 */
		@Override
		public void handleMessage(Message msg) {
			// what 1 is the timeout message from timeoutTest; if the request has already returned,
			// onPostExecute has dismissed the dialog and nothing happens.
			if (msg.what == 1) {
				if (dialog != null) {
					if (dialog.isShowing()) {
						dialog.dismiss();
						Toast.makeText(ApplyRecordActivity.this, "服务器连接超时", Toast.LENGTH_SHORT).show();

					}
				}
			}
		}
	};

	/**
	 * 加载超时，触发timemsg
	 * 
	 */
	private void timeoutTest() {
		// Cancelling the earlier Timer keeps at most one timeout pending.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer(); // 用来设置timer任务
		timer.schedule(new TimerTask() { // 当到时间时（8秒后），
					@Override
					public void run() { // 用handler发送时间到期消息通知，
						// The TimerTask runs on the timer's own thread, so it reaches the dialog
						// only through handler, which handles the message on the main thread.
						Message msgMessage = new Message();
						msgMessage.what = 1; // 消息内容为 timer到时
						handler.sendMessage(msgMessage); // 发送到handler 进行超时处理。
					}
				}, 8000); // timer 8秒之后启动。
	}

	/**
	 * 返回友好时间
	 * @param timeStr
	 * @return
	 */
	public static String getStandardDate(String timeStr){   
	        // timeStr is a Unix time in seconds and time is the elapsed milliseconds; each unit is
	        // rounded up, except mill, which integer division truncates first. The largest unit
	        // above 1 wins: for 90 s, mill is 90 and minute is ceil(1.5) = 2, while hour and day
	        // are 1, giving "2分钟前"; for 25 hours, day is ceil(1.04) = 2, giving "2天前".
	        StringBuffer sb = new StringBuffer();   
	        long t = Long.parseLong(timeStr);   
	        long time = System.currentTimeMillis() - (t*1000); 
	        long mill = (long)Math.ceil(time/1000);//秒前   
	        long minute = (long)Math.ceil(time/60/1000.0f);// 分钟前  
	        long hour = (long)Math.ceil(time/60/60/1000.0f);// 小时   
	        long day = (long)Math.ceil(time/24/60/60/1000.0f);// 天前   
	          
	        if (day - 1 > 0) {   
	            sb.append(day+"天");
	        }else if (hour - 1 > 0){   
	            // hour is 24 for anything over 23 hours up to exactly one day, while day is still
	            // 1, so that range is shown as one day.
	            if(hour >= 24){   
	            	 sb.append("1天"); 
	            }else{   
	                sb.append(hour+"小时"); 
	            }   
	        }else if (minute - 1 > 0){   
	            // In the same way, anything over 59 minutes up to 60 minutes is shown as one hour.
	            if(minute == 60){   
	                sb.append("1小时"); 
	            }else{   
	            	sb.append(minute+"分钟"); 
	            }   
	        }else if (mill - 1 > 0){   
	            if(mill == 60){   
	            	 sb.append("1分钟");
	            }else{   
	            	 sb.append(mill+"秒");   
	            }   
	        }else{     
	        	 // Under two seconds, including a timestamp in the future, falls through to "刚刚",
	        	 // the only result without the "前" suffix.
	        	 sb.append("刚刚"); 
	        }   
	        if(!sb.toString().equals("刚刚")){   
	        	 sb.append("前");
	        }   
	        return sb.toString();   
    }   
	

	

	public void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您加载数据……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

    /**

     * 返回友好时间（用来排序）

     * @param timeStr

     * @return

     */

    public  Long getStandardDate_mill(String timeStr){
        StringBuffer sb = new StringBuffer();
        long t = Long.parseLong(timeStr);
        long time = System.currentTimeMillis() - (t*1000);
        // Whole seconds elapsed, truncated; a larger value means an older entry.
        long mill = (long)Math.ceil(time/1000);//秒前

        return  mill;
    }
	public class ApplyListTask extends AsyncTask<Void, Void, byte[]> {

		private boolean isFirst;

		public ApplyListTask(boolean isFirst) {
			this.isFirst = isFirst;
			// A first load always starts again from page 1.
			if (isFirst) {
				hasMore = 1;
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Only the first load shows a blocking dialog and arms the timeout; later pages rely
			// on the list footer.
			if (isFirst) {
				dialog = new ProgressDialog(ApplyRecordActivity.this);
				dialog.setMessage("正在加载申请记录...");
				dialog.show();
				timeoutTest();
			}

		}

		@Override
		protected byte[] doInBackground(Void... params) {
			String path = Constant.URL.HOST1 + "user/apply-log";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("page", hasMore + "");
			// The signature is the MD5 hex of the same page and uid values in a fixed
			// "page=…|uid=…|" layout followed by a constant key, so it must be built from exactly
			// the values sent.
			map.put("sign", md5("page=" + hasMore + "|uid=" + getUid() + "|YOUR_SIGN_KEY"));
			byte[] bs = null;
			try {
				// Any failure leaves bs null, which onPostExecute treats as a finished load with
				// nothing added.
				bs = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				dialog.dismiss();
				try {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					if (json.getString("success").equals("true")) {
						JSONArray jsonss = json.getJSONArray("data");
						if (applyItemList != null) {
							// With page_total 3, hasMore becomes 2 after page 1 and 3 after page
							// 2. After page 3 it drops to 0 and the footer is hidden.
							if (hasMore < json.getInt("page_total")) {
								hasMore++;
							} else {
								hasMore = 0;
							}
						} else {
							hasMore = 0;
						}
						//如果没有更多，隐藏FootView
						if (hasMore == 0) {
							applyRecordsList.hideFootView();
						} else {
							applyRecordsList.showFootView();
						}
						//如果没有数据，显示无申请记录的提示
						if(jsonss.length()==0){
							// Shown whenever a page comes back with no entries.
							tvNoApply.setVisibility(View.VISIBLE);
						}
						
						// A missing key makes getString or getInt throw. The catch below then ends
						// this page, keeping the entries already added but skipping the adapter
						// refresh.
						for (int i = 0; i < jsonss.length(); i++) {
							ApplyItemData applyItemData = new ApplyItemData();
							JSONObject applyJson = (JSONObject) jsonss.opt(i);
							applyItemData.setJobName(applyJson.getString("job_name"));//职位名称
							applyItemData.setCompany_name(applyJson.getString("company_name"));//公司名称
							applyItemData.setApplyTime(applyJson.getString("apply_time"));//申请时间
							applyItemData.setPhone(applyJson.getString("phone"));
							applyItemData.setTelephone(applyJson.getString("telephone"));
							applyItemData.setIsUrge(applyJson.getString("is_urged"));
							applyItemData.setTo_urged(applyJson.getInt("to_urged") +"");							
							// refreshtime is stored already converted to relative text.
							applyItemData.setRefreshtime(getStandardDate(applyJson.getString("refreshtime")));
							applyItemData.setStatus(applyJson.getString("status"));
							applyItemData.setSalary(applyJson.getString("salary_cn"));
							applyItemData.setApply_id(applyJson.getString("apply_id"));
							applyItemData.setCompany_id(applyJson.getString("company_id"));
							applyItemData.setJobId(applyJson.getString("job_id"));
							applyItemData.setRid(applyJson.getString("rid"));
							applyItemData.setUid(getUid());
							applyItemData.setRead_time(applyJson.getString("apply_time"));
							applyItemData.setId(applyJson.getString("id"));
							applyItemData.setTag_cn(applyJson.getString("tag_cn"));
							applyItemData.setCategory(applyJson.getString("category"));
							applyItemData.setSubclass(applyJson.getString("subclass"));

							applyItemList.add(applyItemData);
						}
						applyRecordsAdapter.notifyDataSetChanged();
						applyRecordsList.onLoadComplete();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				applyRecordsList.onLoadComplete();
			}
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen"); // 统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Cancelling the timer and removing message 1 stops a pending timeout from touching the
		// dialog after the activity is gone.
		if (database != null) {
			database.close();
		}
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(1);
		super.onDestroy();
	}

}
