package com.bralazo.job.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotifyDetail extends BaseActivity {
	private TextView top_title;
	private ImageButton top_back;
	private TextView notify_text;
	private TextView notify_address;
	private TextView company_job;
	private RelativeLayout tel_detail;
	private LinearLayout job_detail;
	private LinearLayout div100;
	private LinearLayout tel_detail_no;
	private TextView no;
	private TextView yes;
	private LinearLayout location_layout;
	private RelativeLayout div_address;
	private LinearLayout warnning_detail;
	private LinearLayout warning_text_gone;
	private TextView warning_text;
	private TextView yn;
	private TextView notify_type;
	private TextView tel_show;
	private String uid = "";
	private String id;
	private String profession;
	private String cName;
	private String uName;
	private String address;
	private String update_time = "";
	private String update_num = "";
	private TextView tv_interview_time;
	private String time;
	private String phone;
	private String statues;
	private ProgressDialog dialog;
	private String lat;
	private String lng;
	private String uniqueid;
	private String job_id;
	private String intertime="",interhour="";
	private String alltime = "";
	public static NotifyDetail instance_notify = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.notify_detail);
		findview();
		init();
		allclicks();
	}
	private void findview() {
		tel_detail_no = (LinearLayout) findViewById(R.id.tel_detail_no);
		warning_text_gone = (LinearLayout) findViewById(R.id.warning_text_gone);
		warning_text = (TextView) findViewById(R.id.warning_text);
		tel_show = (TextView) findViewById(R.id.tel_show);
		div_address = (RelativeLayout) findViewById(R.id.div_address);
		notify_type = (TextView) findViewById(R.id.notify_type);
		tel_detail = (RelativeLayout) findViewById(R.id.tel_detail);
		warnning_detail = (LinearLayout) findViewById(R.id.warnning_detail);
		job_detail = (LinearLayout) findViewById(R.id.job_detail);
		top_back = (ImageButton) findViewById(R.id.ib_back);
		company_job = (TextView) findViewById(R.id.company_detail_name);
		top_title = (TextView) findViewById(R.id.tv_title_bar);
		notify_text = (TextView) findViewById(R.id.notify_text);
		notify_address = (TextView) findViewById(R.id.notify_address);
		tv_interview_time = (TextView) findViewById(R.id.tv_interview_time);
		location_layout = (LinearLayout) findViewById(R.id.location_layout);
		div100 = (LinearLayout) findViewById(R.id.div100);
		tel_detail = (RelativeLayout) findViewById(R.id.tel_detail);
		no = (TextView) findViewById(R.id.no);
		yes = (TextView) findViewById(R.id.yes);
	}
	private void init() {
		proDialog();
		uid = getUid();
		id = getIntent().getStringExtra("id");
		top_title.setText("通知详情");
		top_back.setVisibility(View.VISIBLE);
		if(!TextUtils.isEmpty(getIntent().getStringExtra("type")) && !getIntent().getStringExtra("type").equals("null")){
		div100.setVisibility(View.GONE);
		}
		if(TextUtils.isEmpty(getIntent().getStringExtra("ifYes")) || getIntent().getStringExtra("ifYes").equals("null")){
		}else{
		if(getIntent().getStringExtra("ifYes").equals("0") || getIntent().getStringExtra("ifYes").equals("5")){
			tel_detail_no.setVisibility(View.VISIBLE);
		}else{
			tel_detail_no.setVisibility(View.GONE);
		}
		}
		new GetDetailTask().execute();
	}
	private void allclicks() {
		job_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NotifyDetail.this,AllJobDetailActivity.class);
				intent.putExtra("jid", job_id+"");
				startActivity(intent);
			}
		});
		tel_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				final AlertDialog dlg = new AlertDialog.Builder(NotifyDetail.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.two_buttons_dialogs);
				TextView message = (TextView) window.findViewById(R.id.message);
				Button dialog_button_cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
				Button dialog_button_ok = (Button) window.findViewById(R.id.dialog_button_ok);
				message.setText("将要拨打该号码，是否继续？");
				dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				dialog_button_ok.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL,
								Uri.parse("tel:" + tel_show.getText()));
						dlg.cancel();
						startActivity(intent);
					}
				});
			}
		});
		div_address.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(lat != null && lng != null){
				if(!lat.equals("null") && !lng.equals("null")){
					final AlertDialog dlg = new AlertDialog.Builder(NotifyDetail.this).create();
					dlg.show();
					Window window = dlg.getWindow();
					window.setContentView(R.layout.two_buttons_dialogs);
					TextView message = (TextView) window.findViewById(R.id.message);
					Button dialog_button_cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
					Button dialog_button_ok = (Button) window.findViewById(R.id.dialog_button_ok);
					message.setText("该操作可能会消耗较多流量，请确定您已连接到wifi网络。");
					dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							dlg.cancel();
						}
					});
					dialog_button_ok.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(NotifyDetail.this, PoiSearchDemo.class);
							intent.putExtra("addr", address);
							intent.putExtra("lat", lat);
							intent.putExtra("lon", lng);
							startActivity(intent);
							dlg.cancel();
						}
					});
				}
				else{
					Toast.makeText(NotifyDetail.this, "HR未在地图上标示出面试地址", Toast.LENGTH_SHORT).show();
				}
				}else{
					Toast.makeText(NotifyDetail.this, "HR未在地图上标示出面试地址", Toast.LENGTH_SHORT).show();
				}
			}
		});
		yes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				new MyAgreed_Yes_Interview().execute();
			}
		});
		no.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NotifyDetail.this,Interview_Dont.class);
				intent.putExtra("id", id);
				startActivityForResult(intent, 100);
			}
		});
		top_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(NotifyDetail.this, InterviewRemindActivity.class);
				setResult(100, intent);
				finish();
			}
		});
	}
	public class GetDetailTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... params) {
			// the request is signed with an md5 of its parameters and the app key
			String path = Constant.URL.HOST1 + "user/interview-view"+"?uid="+uid+"&apply_id="+id+"&sign=" +md5("apply_id="+id+"|uid="+uid+"|YOUR_SIGN_KEY");
			Map<String, String> map = new HashMap<String, String>();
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
			if(result != null){
				String result2;
				try {
					result2 = new String(result,"UTF-8");
					JSONObject json = new JSONObject(result2);
					JSONObject data = json.getJSONObject("data");
					String status = data.getString("status");
					if(!status.equals("0")){
						yes.setVisibility(View.GONE);
						no.setVisibility(View.GONE);
					}else{
						yes.setVisibility(View.VISIBLE);
						no.setVisibility(View.VISIBLE);
					}
					if(status.equals("5")){
						notify_type.setText("(已拒绝)");
					}else if(!status.equals("0")){
						notify_type.setText("(已接受)");
					}
					statues = data.getString("status");
					phone = data.getString("tel");
					tel_show.setText(phone+"");
					uName = data.getString("username");
					cName = data.getString("company_name");
					id = data.getString("id");
					job_id = data.getString("job_id");
					if(!data.getString("interview_day").equals("null")){
						String interview_day = data.getString("interview_day");
						intertime=data.getString("interview_day");
						String interview_time = data.getString("interview_time");
						interhour = data.getString("interview_time");
						String pat1 = "yyyy-MM-dd";
						String pat2 = "yyyy年MM月dd日";
						SimpleDateFormat sdf1 = new SimpleDateFormat(pat1);
						SimpleDateFormat sdf2 = new SimpleDateFormat(pat2);
						Date d = null;
						try {
							d = sdf1.parse(interview_day);
						} catch (Exception e) {
							e.printStackTrace();
						}
						update_time = sdf2.format(d)+interview_time.substring(0, interview_time.length()-3)+"时";
						alltime = update_time;
						update_num = data.getString("interview_time");
					}
					lng = data.getString("address_lng");
					lat = data.getString("address_lat");
					Log.i("TAG", lat+"dsa"+lng);
					profession = data.getString("job_name");
					company_job.setText(cName);
					notify_text.setText(uName+":"+"\n"+"\t您好！感谢申请"+cName+"的"+profession+"职位，"+"请您在"+update_time+"来我公司面试");
					address = data.getString("interview_address");
					notify_address.setText(address);
					if(statues.equals("5") || statues.equals("0")){
						tel_detail.setVisibility(View.GONE);
					}
					if(data.getString("content").equals("")){
						warning_text_gone.setVisibility(View.GONE);
					}
					warning_text.setText("\t"+data.getString("content"));
					tv_interview_time.setText(update_time);
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(NotifyDetail.this, InterviewRemindActivity.class);
			setResult(100, intent);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	public class MyAgreed_Yes_Interview extends AsyncTask<String, Void, byte[]>{
		@Override
				protected void onPreExecute() {
			super.onPreExecute();
			dialog.show();
		}
		@Override
		protected byte[] doInBackground(String... arg0) {
			String path = Constant.URL.HOST1 + "user/interview-agree";
			String path2 = Constant.URL.HOST1 + "user/interview-agree"+"?id="+id+"&uid="+getUid()+"&sign=" +md5("id="+id+"|uid="+getUid()+"|YOUR_SIGN_KEY");
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("id", id);
			map.put("sign", md5("id="+id+"|uid="+getUid()+"|YOUR_SIGN_KEY"));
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
			dialog.dismiss();
			if(result==null){
				Toast.makeText(NotifyDetail.this, "网络连接失败", Toast.LENGTH_SHORT).show();
			}
			if(result!=null){
				try {
					String result2 = new String(result,"UTF-8");
					JSONObject json = new JSONObject(result2);
					String success = json.getString("success");
					if(success.equals("true")){
					Intent intent = new Intent(NotifyDetail.this,Interview_Yes.class);
					intent.putExtra("uName", uName);
					intent.putExtra("cName", cName);
					intent.putExtra("time", intertime);
					intent.putExtra("hour", interhour);
					intent.putExtra("alltime", alltime);
					intent.putExtra("tel", phone);
					intent.putExtra("address", address);
					intent.putExtra("lat", lat);
					intent.putExtra("lng", lng);
					startActivityForResult(intent, 100);
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	@Override
	public void onResume() {
		init();
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen"); //统计页面
		MobclickAgent.onResume(this);          //统计时长
	}
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
		MobclickAgent.onPause(this);
	}
}
