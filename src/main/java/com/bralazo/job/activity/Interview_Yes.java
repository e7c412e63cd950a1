package com.bralazo.job.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

public class Interview_Yes extends Activity {
	private ImageButton top_back;
	private RelativeLayout map_in, tel_in;
	private ProgressDialog dialog;
	private TextView MyNotification, tv_interview_time, tv_interview_address,
			tv_interview_tel;
	private TextView top_title;
	private String lat;// 纬度
	private String lng;// 经度
	private String time;// 日期
	private String hour;// 小时
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.interview_yes);
		findview();
		try {
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}
		allclicks();
	}

	private void findview() {
		top_back = (ImageButton) findViewById(R.id.ib_back);
		MyNotification = (TextView) findViewById(R.id.MyNotification);
		map_in = (RelativeLayout) findViewById(R.id.map_in);
		tel_in = (RelativeLayout) findViewById(R.id.tel_in);
		tv_interview_time = (TextView) findViewById(R.id.tv_interview_time);
		tv_interview_address = (TextView) findViewById(R.id.tv_interview_address);
		tv_interview_tel = (TextView) findViewById(R.id.tv_interview_tel);
		top_title = (TextView) findViewById(R.id.tv_title_bar);
	}

	private void init() throws Exception {
		top_back.setVisibility(View.VISIBLE);

		top_title.setText("同意面试");

		lat = getIntent().getStringExtra("lat");// 纬度
		lng = getIntent().getStringExtra("lng");// 经度
		time = getIntent().getStringExtra("time");// 日期
		hour = getIntent().getStringExtra("hour");// 小时

		long tsLong = System.currentTimeMillis();
		 long End_time=convertToDate(time+" "+hour).getTime();

		if (tsLong > End_time) {
			MyNotification.setText("\t\t感谢您接受面试。您的面试时间已过，您可与HR联系后重新确认面试时间，谢谢。");
		} else {
			MyNotification.setText("亲爱的" + getIntent().getStringExtra("uName")
					+ "\n\t\t你好！您已经确认参加 \t"
					+ getIntent().getStringExtra("cName") + "\t于\t"
					+ getIntent().getStringExtra("alltime") + "\t的面试，我们将会在面试的前一天提醒您！\n\t\t别忘了按照注意事项，请做好面试准备哦！");
					
		}

		tv_interview_address.setText(getIntent().getStringExtra("address"));
		tv_interview_time.setText(getIntent().getStringExtra("alltime"));
		tv_interview_tel.setText(getIntent().getStringExtra("tel"));
	}

	private void allclicks() {// 点击事件
		map_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (lat == null   || lng ==null) {
					Toast.makeText(Interview_Yes.this, "HR未在地图上标示出面试地址", Toast.LENGTH_SHORT)
							.show();
				} else {
					if (lat.equals("null") || lng.equals("null") ) {
						Toast.makeText(Interview_Yes.this, "HR未在地图上标示出面试地址", Toast.LENGTH_SHORT)
								.show();

					} else {
						final AlertDialog dlg = new AlertDialog.Builder(
								Interview_Yes.this).create();
						dlg.show();
						Window window = dlg.getWindow();
						// 设置窗口的内容页面,two_buttons_dialogs.xml文件中定义view内容
						window.setContentView(R.layout.two_buttons_dialogs);
						TextView message = (TextView) window
								.findViewById(R.id.message);
						Button dialog_button_cancel = (Button) window
								.findViewById(R.id.dialog_button_cancel);
						Button dialog_button_ok = (Button) window
								.findViewById(R.id.dialog_button_ok);
						message.setText("该操作可能会消耗较多流量，请确定您已连接到wifi网络。");
						dialog_button_cancel
								.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										dlg.cancel();
									}
								});
						dialog_button_ok.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Intent intent = new Intent();
								intent.setClass(Interview_Yes.this,
										PoiSearchDemo.class);
								intent.putExtra("addr", getIntent().getStringExtra("address"));
								intent.putExtra("lat", lat);// 纬度
								intent.putExtra("lon", lng);// 经度
								startActivity(intent);
								dlg.cancel();
							}
						});

					}
				}
			}
		});

		tel_in.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final AlertDialog dlg = new AlertDialog.Builder(
						Interview_Yes.this).create();
				dlg.show();
				Window window = dlg.getWindow();
				// 设置窗口的内容页面,two_buttons_dialogs.xml文件中定义view内容
				window.setContentView(R.layout.two_buttons_dialogs);
				TextView message = (TextView) window
						.findViewById(R.id.message);
				Button dialog_button_cancel = (Button) window
						.findViewById(R.id.dialog_button_cancel);
				Button dialog_button_ok = (Button) window
						.findViewById(R.id.dialog_button_ok);

				message.setText("将要拨打该号码，是否继续？");
				dialog_button_cancel.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dlg.cancel();
					}
				});
				dialog_button_ok.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(Intent.ACTION_CALL, Uri
								.parse("tel:"
										+ tv_interview_tel.getText()));
						dlg.cancel();
						startActivity(intent);
					}
				});

			}

		});
		top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}

	 @Override
	    public void onResume() {
			
	        super.onResume();
	    MobclickAgent.onPageStart("NotifyDT1Screen");
	        MobclickAgent.onResume(this);          //统计时长
	   
	    }
	    /**
	     * activity 视图结束
	     */
	    @Override
	    public void onPause() {
	        super.onPause();
	    MobclickAgent.onPageEnd("NotifyDT1Screen"); 
	        MobclickAgent.onPause(this);
		
		
	    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.setClass(this, NotifyDetail.class);
			setResult(100, intent);// 固定写法
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	/**
	 * 来处理转时间的方法
	 * 
	 * @param strDate
	 * @return
	 * @throws Exception
	 */
	public Date convertToDate(String strDate) throws Exception {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

		return df.parse(strDate);
	}
}
