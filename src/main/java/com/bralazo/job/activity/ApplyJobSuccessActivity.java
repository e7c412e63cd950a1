/*
 * Shows the confirmation screen after a job application and lets the user call the employer.
 * initLogic reads the job id and phone fields from the launching Intent. It highlights each call
 * option only when that option's show flag is "1" and its number is non-empty, stores a preference
 * flag, and dials at once when type is "hr". Tapping an enabled option asks for confirmation in
 * phoneDialog; ApplyTelTask then reports the chosen number to the server while the dial intent
 * starts. The navigation buttons finish this screen and, depending on the button, the job detail
 * or apply screens through their static instance fields.
 */
package com.bralazo.job.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager.LayoutParams;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 申请职位成功界面
 */
@SuppressLint("ResourceAsColor")
public class ApplyJobSuccessActivity extends BaseActivity{
	
	private ImageButton ib_back;
	private TextView tv_title_bar;
	
	private Button back_resumedetail;
	private RelativeLayout continue_choose;
	private RelativeLayout back_jobdetail;
	private Button top_back;
	
	private LinearLayout telephone_call,phone_call;
	private Intent intent;
	private TextView top_title,tv_all_city,tv_nearby;
	private ImageView img_all_city,img_nearby;
	
	private String phone_show = "";
	private String phones = "";
	private String telephone_show = "";
	private String telephones = "";
	
	private String type = "";//hr 直接拨打电话， whatever 什么都不干
	private String phone = "";//电话
	private String job_id = "";
	/**
	 * Set by phoneDialog just before ApplyTelTask runs, so the background request carries the
	 * number the user confirmed.
	 */
	private String apply_tel = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_job_success);
		initView();
		initLogic();
		initListener();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("申请成功");
		back_resumedetail = (Button) findViewById(R.id.back_resumedetail);
		continue_choose = (RelativeLayout) findViewById(R.id.continue_choose);
		back_jobdetail = (RelativeLayout) findViewById(R.id.back_jobdetail);
		top_back = (Button) findViewById(R.id.top_back);
		telephone_call = (LinearLayout) findViewById(R.id.telephone_call);
		phone_call = (LinearLayout) findViewById(R.id.phone_call);
		top_title = (TextView) findViewById(R.id.top_title);
		tv_all_city = (TextView) findViewById(R.id.tv_all_city);
		tv_nearby = (TextView) findViewById(R.id.tv_nearby);
		img_all_city = (ImageView) findViewById(R.id.img_all_city);
		img_nearby = (ImageView) findViewById(R.id.img_nearby);
		
	}
	@SuppressLint("ResourceAsColor")
	private void initLogic() {
		intent = getIntent();
		// Any extra may be absent and then reads as null. TextUtils.isEmpty treats null like an
		// empty string, and "hr".equals(type) is false for null.
		type = intent.getStringExtra("type");
		phone = intent.getStringExtra("tel");
		job_id = intent.getStringExtra("job_id");
		
		telephones = intent.getStringExtra("telephone");
		telephone_show = intent.getStringExtra("telephone_show");
		phone_show = intent.getStringExtra("phone_show");
		phones = intent.getStringExtra("phone");
		
		// Both labels start in the normal color and switch to the highlight color only for numbers
		// that are both shown and present.
		tv_all_city.setTextColor(getResources().getColor(R.color.phone_normal));
		tv_nearby.setTextColor(getResources().getColor(R.color.phone_normal));

		if(!TextUtils.isEmpty(phone_show) && phone_show.equals("1")){
			if(!TextUtils.isEmpty(phones) && !phones.equals("")){
				img_all_city.setBackgroundResource(R.drawable.icon_invited);
				tv_all_city.setTextColor(getResources().getColor(R.color.phone));
			}
		}
		if(!TextUtils.isEmpty(telephone_show) && telephone_show.equals("1")){
			if(!TextUtils.isEmpty(telephones) && !telephones.equals("")){
				img_nearby.setBackgroundResource(R.drawable.icon_tel);
				tv_nearby.setTextColor(getResources().getColor(R.color.phone));
			}
		}
		// Writes "true" under isPhone every time this screen opens; commit writes synchronously.
		SharedPreferences sp = getSharedPreferences("isPhone", MODE_PRIVATE);
		sp.edit().putString("isPhone", "true").commit();
		// For type "hr" the call to the tel extra starts immediately, with no confirmation dialog
		// and no ApplyTelTask report.
		if("hr".equals(type)){
			Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+phone));
			startActivity(intent);
		}
	}	

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Reuses the launching Intent, so its extras go along to MyResumeActivity.
		// FLAG_ACTIVITY_CLEAR_TOP brings an existing instance forward and closes the activities
		// above it.
		back_resumedetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent.setClass(ApplyJobSuccessActivity.this, MyResumeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);  
				startActivity(intent);
			}
		});
		// Closes the job detail and apply screens as well as this one. The null checks skip any
		// screen whose static instance field is null.
		continue_choose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {			
				if (JobDetailActivity.instance != null) {
					JobDetailActivity.instance.finish();
				}
				if (ApplyJobActivity.instance != null) {
					ApplyJobActivity.instance.finish();
				}
				finish();		
			}
		});
		// Closes only the apply screen and this one, leaving the job detail screen in place if it
		// is open.
		back_jobdetail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (ApplyJobActivity.instance != null) {
					ApplyJobActivity.instance.finish();
				}
				finish();
			}
		});
		
		// Applies the same rule as the highlight: a number is offered only when its show flag is
		// "1" and the number is non-empty. Otherwise a toast says the number is not public.
		telephone_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!TextUtils.isEmpty(telephone_show) && telephone_show.equals("1")){
					if(!TextUtils.isEmpty(telephones)){
						phoneDialog(telephones);
					}else{
						Toast(ApplyJobSuccessActivity.this, "电话未公开");
					}
					
				}else{
					Toast(ApplyJobSuccessActivity.this, "电话未公开");
				}
			}
		});
		phone_call.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!TextUtils.isEmpty(phone_show) && phone_show.equals("1")){
					if(!TextUtils.isEmpty(phones)){
						phoneDialog(phones);
					}else{
						Toast(ApplyJobSuccessActivity.this, "电话未公开");
					}
				}else{
					Toast(ApplyJobSuccessActivity.this, "电话未公开");
				}
			}
		});
		
		
	}
	
	/**
	 * Builds a title-less dialog from the dialog_message layout. show is called before the content
	 * view and size are set on its window.
	 */
	private void phoneDialog(final String tel){
		final Dialog dlg = new Dialog(this);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dlg.show();
		final Window window = dlg.getWindow();
		window.setContentView(R.layout.dialog_message);
		window.setLayout(LayoutParams.WRAP_CONTENT ,
				LayoutParams.WRAP_CONTENT);
		TextView message_detail = (TextView) window.findViewById(R.id.message_detail);
		message_detail.setText("是否拨打电话？");
		Button ok = (Button) window.findViewById(R.id.dialog_button_ok);
		Button cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
				// The number is stored before the task starts so doInBackground reads this value.
				// The report runs alongside the call, and its result is never shown to the user.
				apply_tel = tel;
				new ApplyTelTask().execute();
				Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:"+tel));
				startActivity(intent);
			}
		});
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
		
	}
	
	/**
	 * onPageStart here pairs with onPageEnd in onPause, so the page is timed only while it is in
	 * the foreground.
	 */
	@Override
	public void onResume() {
		super.onResume();
		/**
		 * "统计页面"是指自定义统计的页面片段
		 */		
		MobclickAgent.onPageStart("OthersScreen"); 
		MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		/**
		 * "统计页面"是指自定义统计的页面片段
		 */		
		MobclickAgent.onPageEnd("OthersScreen"); 
		MobclickAgent.onPause(this);
	}
	/**
	 * Reports the chosen number for this job with type 3 and the user id. The sign parameter is
	 * md5 of the same fields joined by "|" plus a fixed suffix, e.g.
	 * "job_id=7|tel=123|type=3|uid=5|" followed by that suffix.
	 */
	private class ApplyTelTask extends AsyncTask<Void, Void, byte[]>{

		@Override
		protected byte[] doInBackground(Void... arg0) {
			byte[] data = null;
			Map<String, String> map = new HashMap<String, String>();
			String str = "job_id="+job_id+"|"
					+ "tel="+apply_tel+"|"
					+"type="+3+"|"
					+"uid="+getUid()+"|"+"YOUR_SIGN_KEY";
			String path = Constant.URL.HOST1+"job/tel"+"?"+"uid="+getUid()+"&job_id="+job_id+"&tel="+apply_tel
					+"&type="+3+"&sign="+md5(str);
			try {
				// Any exception leaves data null, which onPostExecute treats as no response.
				data = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
				data = null;
			}
			return data;
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if(result != null){
				try {
					String str = new String(result,"utf-8");
					JSONObject obj = new JSONObject(str);
					// Reads success only as a check that it exists. A missing field or a non-JSON
					// body throws JSONException, which is only logged.
					obj.getString("success");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}
}
