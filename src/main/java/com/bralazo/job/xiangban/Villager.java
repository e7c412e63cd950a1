package com.bralazo.job.xiangban;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.drawable.AnimationDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.xiangbandata.AllAsyncTask;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.Util;
import com.bralazo.job.xiangbandata.JsonUtil;
import com.bralazo.job.xiangbandata.Myhome;
import com.bralazo.job.xiangbandata.UserInfo;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class Villager extends TabActivity implements   OnClickListener {

	LinearLayout home, msg, news, more;
	TextView fensi_num;
	// 更改图标
	TextView tab_pic1, tab_pic2, tab_pic3, tab_pic4;
	TextView tab_name1, tab_name2, tab_name3, tab_name4;
	Button top_back;
	Button reply;
	Button new_reply;
	TextView top_title;// 标题
	private static LinearLayout top_menu;
    TabHost tabHost; 
	private static RelativeLayout btn_nearby, btn_new,btn_city;
	private static TextView hot, new_update, nearby;
	String no;
	
	long exitTime = 0;
	SharedPreferences shared;
	private AnimationDrawable animationDrawable;
	private String uid = "";
	private UserInfo userInfos;
	String type = "";
	private AllAsyncTask asyncTask;
	int id = 0;
	private ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//去标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.tab_villager);
       //检测网络
		checkNetWork();
		// 跳转标志
		shared = getSharedPreferences("tiaozhuan_xiangban",
				Context.MODE_PRIVATE);
		type = shared.getString("type", "");// 获取底部按钮的点击类型
		no = this.getIntent().getStringExtra("tag");// 获取跳转标示
		shared = getSharedPreferences("tag", android.content.Context.MODE_PRIVATE);
		shared = getSharedPreferences("isfist", android.content.Context.MODE_PRIVATE);
		uid = shared.getString("uid", "0");
		proDialog();
		init();
		top_title.setText("相伴");
		top_back.setOnClickListener(this);
		reply.setOnClickListener(this);
		new_reply.setOnClickListener(this);
		if (type.equals("2")) {
			tabHost.setCurrentTabByTag("tab_new");
			top_menu.setVisibility(View.GONE);
			tab_pic2.setBackgroundResource(R.drawable.circle_c_icon);
			tab_name2.setTextColor(this.getResources().getColor(R.color.red));
		} else if (type.equals("3")) {
			tabHost.setCurrentTabByTag("tab_msg");
			top_menu.setVisibility(View.GONE);
			tab_pic3.setBackgroundResource(R.drawable.together_personage_c_icon);
			tab_name3.setTextColor(this.getResources().getColor(R.color.red));
		} else if (type.equals("1")) {
			tab_pic1.setBackgroundResource(R.drawable.topic_c_icon);
			tab_name1.setTextColor(this.getResources().getColor(R.color.red));
		}
		
	}

	@SuppressLint("NewApi")
	public void init() {
		
		fensi_num = (TextView) findViewById(R.id.fensi_num);
		reply = (Button) findViewById(R.id.reply);
		top_back = (Button) findViewById(R.id.top_back);
		top_title = (TextView) findViewById(R.id.top_title);
		
		home = (LinearLayout) findViewById(R.id.tab_home);
		msg = (LinearLayout) findViewById(R.id.tab_msg);
		news = (LinearLayout) findViewById(R.id.tab_new);
		more = (LinearLayout) findViewById(R.id.tab_more);

		top_menu = (LinearLayout) findViewById(R.id.top_menu);
		tab_pic1 = (TextView) findViewById(R.id.tab_pic1);
		tab_pic2 = (TextView) findViewById(R.id.tab_pic2);
		tab_pic3 = (TextView) findViewById(R.id.tab_pic3);
		tab_pic4 = (TextView) findViewById(R.id.tab_pic4);
		tab_name1 = (TextView) findViewById(R.id.tab_name1);
		tab_name2 = (TextView) findViewById(R.id.tab_name2);
		tab_name3 = (TextView) findViewById(R.id.tab_name3);
		tab_name4 = (TextView) findViewById(R.id.tab_name4);
		
		home.setOnClickListener(this);
		msg.setOnClickListener(this);
		news.setOnClickListener(this);
		more.setOnClickListener(this);

		new_reply = (Button) findViewById(R.id.new_reply);
		btn_nearby = (RelativeLayout) findViewById(R.id.btn_nearby);
		btn_city = (RelativeLayout) findViewById(R.id.btn_city);
		btn_new = (RelativeLayout) findViewById(R.id.btn_new);
		hot = (TextView) findViewById(R.id.hot);
		new_update = (TextView) findViewById(R.id.new_update);
		nearby = (TextView) findViewById(R.id.nearby);
		
		
		tabHost = getTabHost();
		tabHost.addTab(tabHost.newTabSpec("tab_home").setIndicator("主页")
				.setContent(new Intent(this, Conversation.class)));
		
		tabHost.addTab(tabHost.newTabSpec("tab_new")
				.setIndicator("新消息")
				.setContent(new Intent(this, Social_Circle.class)));
		tabHost.addTab(tabHost.newTabSpec("tab_msg").setIndicator("消息")
				.setContent(new Intent(this, Myhome.class)));
		if(no != null && !no.isEmpty()){
			if (no.equals("new")) {
				tabHost.setCurrentTabByTag("tab_new");
			} else if (no.equals("message")) {
				tabHost.setCurrentTabByTag("tab_msg");
			} else if (no.equals("child")) {
				tabHost.setCurrentTabByTag("tab_child");
			}
		}
	}

	
	// 当activity获取焦点时启动
		@Override
		public void onResume() {
			super.onResume();
			// 统计时长
			MobclickAgent.onPageStart("相伴主页");
			MobclickAgent.onResume(this);
			
			id =0;
			new is_has_news_chat().execute();
			
			String url = Constant.URL.HOST1 + Constant.URL.INFO + "?uid="
					  + getUid() + "&see_uid=" + getUid() + "&page=" + 1;
				url += "&sign="
					  + md5("page=" + 1 + "|see_uid=" + getUid() + "|uid=" + getUid()
					    + "|SIGN_KEY_PLACEHOLDER");
				Log.i("URL", url);
				asyncTask=new AllAsyncTask();
				asyncTask.execute(url);
				asyncTask.setBackJson(new AllAsyncTask.callBackJson() {
					
					@SuppressLint("NewApi")
					@Override
					public void callBackJson(String json) {
						 userInfos = JsonUtil.jsonUserInfo(json);
						if(userInfos.getIs_gambit_new() != null){
							if(userInfos.getIs_gambit_new().equals("0")){
								id+=1;
							}
						}
						if(userInfos.getIs_reply_new() != null){
							if(userInfos.getIs_reply_new().equals("0")){
								id+=1;
							}
						}
						if(userInfos.getIs_focus_new() != null){
							if(userInfos.getIs_focus_new().equals("0")){
								id+=1;
							}
						}
						if(id != 0){
							if(fensi_num != null){
								fensi_num.setVisibility(View.VISIBLE);
							}
							
						}else{
							if(fensi_num != null){
								fensi_num.setVisibility(View.GONE);
							}
						}
						
						
					}
				});
				
		}

		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("相伴主页");
			MobclickAgent.onPause(this);
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
		}
@Override
	protected void onStop() {
		super.onStop();
		if (animationDrawable != null) {
			animationDrawable.stop();
		}
	}
	@Override
	protected void onDestroy() {
		if (top_menu == findViewById(R.id.top_menu)) {
			top_menu = null;
			btn_nearby = null;
			btn_new = null;
			btn_city = null;
			hot = null;
			new_update = null;
			nearby = null;
		}
		super.onDestroy();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top_back://返回
			this.finish();
			break;
	
		case R.id.tab_home://相伴主页
				mColor();// 低栏颜色选中状态显示并赋值
				top_menu.setVisibility(View.VISIBLE);
				tabHost.setCurrentTabByTag("tab_home");
				SharedPreferences shared = getSharedPreferences("tiaozhuan_xiangban",
						Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = shared.edit();
				editor.putString("type", "1");
				editor.commit();
				tab_pic1.setBackgroundResource(R.drawable.topic_c_icon);
				tab_name1.setTextColor(this.getResources().getColor(R.color.red));
				
				
				new is_has_news_chat().execute();
			break;
			case R.id.tab_msg://个人消息
				mColor();// 低栏颜色选中状态显示并赋值
				top_menu.setVisibility(View.GONE);

				shared = getSharedPreferences("tiaozhuan_xiangban",
						Context.MODE_PRIVATE);
				Editor editor3 = shared.edit();
				editor3.putString("type", "3");
				editor3.commit();
				type = shared.getString("type", "");
				tabHost.setCurrentTabByTag("tab_msg");
				tab_pic3.setBackgroundResource(R.drawable.together_personage_c_icon);
				tab_name3.setTextColor(this.getResources().getColor(R.color.red));
				new is_has_news_chat().execute();
			break;
			case R.id.tab_new://社交圈子
				mColor();// 低栏颜色选中状态显示并赋值
				top_menu.setVisibility(View.GONE);
				tabHost.setCurrentTabByTag("tab_new");
				shared = getSharedPreferences("tiaozhuan_xiangban",
						Context.MODE_PRIVATE);
				editor3 = shared.edit();
				editor3.putString("type", "2");
				editor3.commit();
				tab_pic2.setBackgroundResource(R.drawable.circle_c_icon);
				tab_name2.setTextColor(this.getResources().getColor(R.color.red));
				new is_has_news_chat().execute();
			break;
			case R.id.tab_more:
				top_menu.setVisibility(View.GONE);
			shared = getSharedPreferences("tiaozhuan_xiangban",
					Context.MODE_PRIVATE);
			shared.getString("type", "");
			Toast.makeText(this, "加班开发中，敬请期待", Toast.LENGTH_SHORT).show();
			break;
			case R.id.new_reply://最新回复有没信息
				Intent intent3 = new Intent();
				intent3.setClass(this, Personal_Letter.class);
				intent3.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent3);
				new_reply.setVisibility(View.GONE);
				reply.setVisibility(View.VISIBLE);
			break;
			case R.id.reply:// 最新回复无消息
				Intent intent = new Intent();
				intent.setClass(this, Personal_Letter.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			break;
		}
	}
	public void mColor() {
		tab_pic1.setBackgroundResource(R.drawable.topic_icon);
		tab_pic2.setBackgroundResource(R.drawable.circle_icon);
		tab_pic3.setBackgroundResource(R.drawable.together_personage_icon);
		tab_pic4.setBackgroundResource(R.drawable.fate_icon);

		tab_name1.setTextColor(getResources().getColor(R.color.black));
		tab_name2.setTextColor(getResources().getColor(R.color.black));
		tab_name3.setTextColor(getResources().getColor(R.color.black));
		tab_name4.setTextColor(getResources().getColor(R.color.black));

	}
	/**
	 * 提示加载初始化
	 */
	public void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在为您加载数据……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);
	}
	private String getUid() {
		SharedPreferences shared = getSharedPreferences("isfist",
				MODE_PRIVATE);
		String uid = shared.getString("uid", "");
		return uid;
	}
	/**
	 * MD5 摘要处理
	 */
	protected String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}
	
	
	// 供外部获取顶部菜单控件
	public static RelativeLayout getBtn_nearby() {
		return btn_nearby;
	}

	public static RelativeLayout getBtn_city() {
		return btn_city;
	}

	public static RelativeLayout getBtn_new() {
		return btn_new;
	}
	public static TextView getHot() {
		return hot;
	}

	public static TextView getNew_update() {
		return new_update;
	}

	public static TextView getNearby() {
		return nearby;
	}
	public static LinearLayout getTop_menu() {
		return top_menu;
	}
	
	/**
	 * 检测网络
	 */
	private void checkNetWork() {
		boolean result = Util.hasNetWork(this);
		if(!result) {
			exitDialog();
		}
	}
	private void exitDialog(){
		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		dialog.setOnKeyListener(keylistener);
		dialog.show();
		
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_exit_app);
		window.setLayout(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
		
		Button dialog_btn_ok = (Button) window.findViewById(R.id.dialog_btn_ok);
		dialog_btn_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
				startActivity(intent);
				finish();
			}
		});
	}
	// 无网络时屏蔽返回键
	OnKeyListener keylistener = new OnKeyListener() {
		
		@Override
		public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
				boolean result = Util.hasNetWork(Villager.this);
				if(!result) {
					return true;
				}
			}
			return false;
		}
	};
	/**
	 * 是否有新信息
	 * 
	 */
	public class is_has_news_chat extends AsyncTask<String, Void, byte[]>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
			if(!dialog.isShowing()){
				dialog.show();
			}
		}
		@Override
		protected byte[] doInBackground(String... params) {
			byte[] bs = null;
			String url = Constant.URL.HOST1 + "xmember/is-has-new-chat";
			url += "?uid=" + getUid();
			url += "&sign=" + md5("uid=" + getUid() + "|SIGN_KEY_PLACEHOLDER");
			Log.i("URL", url);
			try {
				bs = Tools.sendHttpGet(url, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bs;
		}
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if(dialog != null && dialog.isShowing()){
				dialog.dismiss();
			}
			if (result != null) {
				String response;
				try {
					response = new String(result, "UTF-8");
					JSONObject jsonObject = new JSONObject(response);
					String is_has_new = jsonObject.getString("is_has_new");
					if(is_has_new.equals("1")){
						
						new_reply.setVisibility(View.VISIBLE);
						reply.setVisibility(View.GONE);
						animationDrawable = (AnimationDrawable) new_reply.getBackground();
						animationDrawable.start();
					}else{
						
						new_reply.setVisibility(View.GONE);
						reply.setVisibility(View.VISIBLE);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				
			}
		}
	}
}
