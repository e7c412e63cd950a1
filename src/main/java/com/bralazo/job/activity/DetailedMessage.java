/*
 * Shows the message thread for one job comment and lets the user post follow-up questions to it.
 * onCreate reads the thread's ids from the launching Intent, builds the shared progress dialog and
 * starts MessageListTask for the first load. After that, the list's load-more callback starts
 * MessageNextListTask, and the send button starts sendMessageTask. All three tasks share
 * totalList, detailList and detailadapte. Only the first load creates the adapter, and the other
 * two tasks refresh it in place, so they rely on that first load having succeeded. Every request
 * sends an md5 "sign" taken over its pipe-joined fields with MOBILE_KEY appended.
 */
package com.bralazo.job.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.CustomListView2.OnLoadListener2;
import com.bralazo.job.adapter.Detailadapte;
import com.bralazo.job.bean.Detail;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.JsonUtil;
import com.bralazo.job.tool.Tools;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class DetailedMessage extends BaseActivity{

	// 签名密钥
	private static final String MOBILE_KEY = "MOBILE_KEY_PLACEHOLDER";

	private Button sendTextBtn;
	private EditText sendTextEdit;
	private CustomListView2 message_list;
	private RelativeLayout get_in_detail;
	/**
	 * Created only in MessageListTask.onPostExecute; MessageNextListTask and sendMessageTask call
	 * notifyDataSetChanged on it.
	 */
	private Detailadapte detailadapte;
	private Button done;	
	ImageButton top_back;
	private TextView top_title;
	/**
	 * Passed on unchanged as the "jid" extra when the done button opens AllJobDetailActivity.
	 */
	String job_id;
	/**
	 * Identifies the thread: sent as "id" when loading and as "cmt_id" when posting.
	 */
	String comment_id;
	String company_id;
	String company_name;
	/**
	 * The value "0" makes the done button show a toast instead of opening the job.
	 */
	String job_status;
	/**
	 * Any non-null value hides the done button; only its presence is checked.
	 */
	String is_xiang;
	String nickname;
	
	DisplayImageOptions options;
	
	private ProgressDialog dialog;
	/**
	 * Entries the list displays; the send task appends new posts to it.
	 */
	private List<Detail> totalList = new ArrayList<Detail>();
	/**
	 * Scratch list for entries parsed by JsonUtil.jsonDetail before they are merged into
	 * totalList.
	 */
	private List<Detail> detailList = new ArrayList<Detail>();	
	/**
	 * Reset to 1 by the first load and incremented by each load-more.
	 */
	private int page=1;
	//全局图片加载
	protected ImageLoader imageLoader= ImageLoader.getInstance();	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detailed_message);
		sendTextBtn = (Button) findViewById(R.id.sendTextBtn);
		sendTextEdit = (EditText) findViewById(R.id.sendTextEdit);
		message_list = (CustomListView2) findViewById(R.id.message_list);
		get_in_detail = (RelativeLayout) findViewById(R.id.get_in_detail);
		done = (Button) findViewById(R.id.done);
		top_back = (ImageButton) findViewById(R.id.ib_back);
		top_back.setVisibility(View.VISIBLE);
		done.setText("职位详情");
		// Every extra is read from getExtras(), so the launching Intent must carry a bundle.
		job_id = getIntent().getExtras().getString("job_id");
		top_title = (TextView) findViewById(R.id.tv_title_bar);
		top_title.setText(getIntent().getExtras()
				.getString("job_name"));
		comment_id = getIntent().getExtras().getString("comment_id");
		job_status = getIntent().getExtras().getString("job_status");
		is_xiang = getIntent().getExtras().getString("is_xiang");
		if (is_xiang!=null) {
			done.setVisibility(View.GONE);
		}
		//网络加载数据参数设置
		proDialog();
		// Shows myphoto while loading, for an empty URI and on failure; RGB_565 stores 2 bytes per
		// pixel, and the displayer rounds corners with radius 20.
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.myphoto)
		.showImageForEmptyUri(R.drawable.myphoto)
		.showImageOnFail(R.drawable.myphoto)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(20))	
		.build();			
		//启动异步加载留言记录
		new MessageListTask().execute();
		
		//标题栏的返回键
		top_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				DetailedMessage.this.finish();
			}
		});
		//完成键进入职位详情（如果职位失效，则提示无效职位）
		done.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!job_status.equals("0")) {
					Intent intent = new Intent(DetailedMessage.this, AllJobDetailActivity.class);
					intent.putExtra("jid", job_id);
					startActivity(intent);
				}else {
					Toast.makeText(DetailedMessage.this, "无效职位", Toast.LENGTH_SHORT).show();
				}				
			}
		});
		//ListView加载更多留言记录
		message_list.setonLoadListener(new OnLoadListener2() {
			
			@Override
			public void onLoad() {
				new MessageNextListTask().execute();
			}
		});	
		//底部发送按钮
		sendTextBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				//追问内容不能为空
				if (!sendTextEdit.getText().toString().equals("")) {
					//启动异步发送留言请求
					new sendMessageTask().execute();
				}else {
					Toast.makeText(DetailedMessage.this, "追问不能为空！", Toast.LENGTH_SHORT).show();
				}				
			}
		});
		// An "if_hr_login" value of exactly "true" hides get_in_detail; a missing key reads as ""
		// and shows it.
		SharedPreferences share = getSharedPreferences("isfist",
				Activity.MODE_PRIVATE);
		String if_hr_login = share.getString("if_hr_login", "");
		if (if_hr_login.equals("true")) {
			get_in_detail.setVisibility(View.GONE);
		}else {
			get_in_detail.setVisibility(View.VISIBLE);
		}
	};
	//初始显示异步加载留言记录
	public class MessageListTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			if (!dialog.isShowing()) {
				dialog.show();
			}
			
		}

		@Override
		protected byte[] doInBackground(Void... arg0) {
			page=1;
			// The same fields go both in the query string and in the POST body.
			String path = Constant.URL.HOST1 + "company/get-remark";
			Map<String, String> params = new HashMap<String, String>();
			// 添加参数
			params.put("uid", getUid());
			params.put("id",comment_id);
			params.put("cid",getIntent().getExtras().getString("company_id"));	
			// Fields are joined in the order cid, id, uid; for cid=7, id=12, uid=3 this hashes
			// "cid=7|id=12|uid=3|Android" followed by the key.
			String id_data = "cid="+getIntent().getExtras().getString("company_id")+"|id="+comment_id+"|uid="+getUid()+"|Android"+MOBILE_KEY;
			String sign = md5(id_data);
			params.put("sign", md5("cid="+getIntent().getExtras().getString("company_id")+"|id="+comment_id+"|uid="+getUid()+"|Android"+MOBILE_KEY));
			path=path+"?uid="+getUid()+"&id="+comment_id+"&cid="+getIntent().getExtras().getString("company_id")+"&sign="+sign;
			byte[] data = null;
			try {
				// Any exception leaves data null, so onPostExecute only dismisses the dialog.
				data = Tools.sendHttpPost(path, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;			
		}
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);		
			//关闭Dialog
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
			if (result!=null) {
				try {
					//清空totalList数据
					totalList.clear();
					String jsonString = new String(result, "UTF-8");
					JSONObject json = new JSONObject(jsonString);
					// 成功
					if (json.getString("success").equals("true")) {
						// 留言
						JSONArray jsonData = json.getJSONArray("data");	
						int num = jsonData.length();
						Log.i("URL", num+"");
						if (jsonData.length()!=0) {
							// 解析Json数据
							detailList = JsonUtil.jsonDetail(jsonData);							
						}
						if (num >= 0) {
							// 隐藏加载更多
							message_list.hideFootView();
							//去除头布局
							message_list.removeHead();
							// Walks the array from the last index down, so for three entries the
							// list gets index 2, then 1, then 0. The nickname is filled from the
							// "uid" field.
							for (int i = jsonData.length()-1; i >=0; i--) {
								Detail detail = new Detail();
								detail.setContent(jsonData.getJSONObject(i).getString("content"));
								detail.setCtime(jsonData.getJSONObject(i).getString("date"));
								detail.setIcon(jsonData.getJSONObject(i).getString("icon"));
								detail.setNike_name(jsonData.getJSONObject(i).getString("uid"));
								detail.setType(jsonData.getJSONObject(i).getString("type"));
								detail.setUid(jsonData.getJSONObject(i).getString("uid"));
								totalList.add(detail);
							}
							// The parsed copy is discarded; the display uses the entries built in
							// the loop above.
							detailList.clear();
						} else {
							// 显示加载更多
							message_list.showFootView();
							// 将解析后的数据给内容集合，再传到Adapter
							totalList = detailList;
						}
						// 设置Adapter
						detailadapte = new Detailadapte(DetailedMessage.this, totalList, getUid());
						
						message_list.setAdapter(detailadapte);						
						// Selecting position getCount() scrolls the list to its last entry.
						message_list.setSelection(message_list.getCount());						
					} else {
						// Any "success" value other than "true" ends up here.
						Toast.makeText(DetailedMessage.this, "对不起，HR还没有回复!",
								Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DetailedMessage.this, "加载失败",
							Toast.LENGTH_SHORT).show();
				}
			}			
		}
	}	
	//加载更多留言记录
	public class MessageNextListTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected byte[] doInBackground(Void... arg0) {
			// Runs on the background thread.
			page++;
			String path = Constant.URL.HOST1 + "company/get-remark";
			Map<String, String> params = new HashMap<String, String>();
			// 添加参数
			params.put("uid", getUid());
			params.put("id",comment_id);
			params.put("cid",getIntent().getExtras().getString("company_id"));	
			String id_data = "cid="+getIntent().getExtras().getString("company_id")+"|id="+comment_id+"|uid="+getUid()+"|Android"+MOBILE_KEY;
			String sign = md5(id_data);
			params.put("sign", md5("cid="+getIntent().getExtras().getString("company_id")+"|id="+comment_id+"|uid="+getUid()+"|Android"+MOBILE_KEY));
			path=path+"?uid="+getUid()+"&id="+comment_id+"&cid="+getIntent().getExtras().getString("company_id")+"&sign="+sign;
			byte[] data = null;
			try {
				data = Tools.sendHttpPost(path, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;			
		}
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);		
			if (result!=null) {
				try {
					String jsonString = new String(result, "UTF-8");
					JSONObject json = new JSONObject(jsonString);
					// 成功
					if (json.getString("success").equals("true")) {
						// 头部
						JSONObject jsonObject = json.getJSONObject("comment");
						// 留言
						JSONArray jsonData = json.getJSONArray("data");	
						int num = jsonData.length();
						Log.i("URL", num+"");
						if (jsonData.length()!=0) {
							// 解析Json数据
							detailList = JsonUtil.jsonDetail(jsonData);		
							//追加已有记录
							for (int i = 0; i < totalList.size(); i++) {
								detailList.add(totalList.get(i));
							}
						}
						if (num < 0) {
							// 显示加载更多
							message_list.showFootView();
							//清空totalList
							totalList.clear();
							totalList = detailList;
							
						} else {
							// 隐藏加载更多
							message_list.hideFootView();
							//去除头布局
							message_list.removeHead();							
							// 添加头部
							if (jsonObject.length()!=0) {							
								Detail detail = new Detail();
								detail.setContent(jsonObject.getString("content"));
								detail.setCtime(jsonObject.getString("date"));
								detail.setIcon(jsonObject.getString("icon"));
								detail.setNike_name(jsonObject.getString("uid"));
								detail.setType(jsonObject.getString("type"));
								detail.setUid(jsonObject.getString("uid"));
								//清空totalList
								totalList.clear();
								totalList.add(detail);
								for (int i = 0; i < detailList.size(); i++) {
									totalList.add(detailList.get(i));
								}
								detailList.clear();
							}						
						}
						Log.i("URL", totalList.size()+"");
						// 更新Adapter
						detailadapte.notifyDataSetChanged();						
						// Moves the selection to the index equal to the number of entries this
						// response returned.
						message_list.setSelection(num);						
					} else {
						// On failure, the server's "info" text is shown.
						Toast.makeText(DetailedMessage.this, json.getString("info"),
								Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(DetailedMessage.this, "加载失败",
							Toast.LENGTH_SHORT).show();
				}
			}			
		}
	}	
	//发送留言异步请求
	public class sendMessageTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shown unconditionally; onPostExecute dismisses it on every completed path.
			dialog.show();
		}
		@Override
		protected byte[] doInBackground(Void... arg0) {
			String path = Constant.URL.HOST1 + "company/remark";
			Map<String, String> params = new HashMap<String, String>();
			// 添加参数
			params.put("uid", getUid());
			params.put("cmt_id",comment_id);
			// The body carries the raw text, while the query string carries it Uri-encoded. The
			// sign is taken over the raw text, for example "cmt_id=5|cnt=hi|uid=3|Android"
			// followed by the key.
			params.put("cnt", sendTextEdit.getText().toString()+"");	
			String sign = md5("cmt_id="+comment_id+"|cnt="+sendTextEdit.getText().toString()+"|uid="+getUid()+"|Android"+MOBILE_KEY);
			path = path+"?uid="+getUid()+"&cmt_id="+comment_id+"&cnt="+Uri.encode(sendTextEdit.getText().toString())+"&sign="+sign;
			params.put("sign", sign);
			byte[] data = null;
			try {
				data = Tools.sendHttpPost(path, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;			
		}
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);		
			dialog.dismiss();
			if (result==null) {
				// A null result means the request threw; the parsing block below is skipped.
				Toast.makeText(DetailedMessage.this, "发送失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			if (result!=null) {
				try {
					String jsonString = new String(result, "UTF-8");
					JSONObject json = new JSONObject(jsonString);
					Log.i("URL", json+"");
					// 成功
					if (json.getString("success").equals("true")) {
						Toast.makeText(DetailedMessage.this, json.getString("info"), Toast.LENGTH_SHORT).show();
						// Builds a local entry with type "3", an empty icon and the current time
						// in "yyyy-MM-dd HH:mm:ss" form. It reads the edit text before setText("")
						// clears it further down.
						Detail detail=new Detail();
						detail.setContent(sendTextEdit.getText().toString());
						SimpleDateFormat df=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						detail.setCtime(df.format(new Date()));
						detail.setNike_name(getUid());
						detail.setIcon("");
						detail.setType("3");
						detail.setUid(getUid());
						// 添加到内容集合
						totalList.add(detail);
						detailadapte.notifyDataSetChanged();
						sendTextEdit.setText("");
						
					} else {
						Toast.makeText(DetailedMessage.this, "对不起，HR还没有回复!",
								Toast.LENGTH_SHORT).show();
					}
				}catch (Exception e) {
					e.printStackTrace();
				}
			}			
		}
	}
	/**
	 * Dialog等待界面
	 */
	public void proDialog() {
		// Spinner dialog shared by the first-load and send tasks; touches outside it do not
		// dismiss it.
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您加载数据……");
        dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	}
	
	public void onResume() {
		super.onResume();
		// Umeng page and session tracking, paired with the matching end calls in onPause.
		MobclickAgent.onPageStart("留言回复详情");
		MobclickAgent.onResume(this);
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("留言回复详情");
		MobclickAgent.onPause(this);
	}
	
}
