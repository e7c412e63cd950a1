/*
 * Edits a friend's résumé: with a rid extra it loads the existing record, otherwise the form
 * starts empty. Picker screens fill the city and job ids through onActivityResult, and a date
 * dialog fills year and month. check validates every field before SaveResumeTask posts them. The
 * fields rid, year, month, city_id and job_id hold the values sent to the server, while the text
 * views only display them; an empty string means not chosen. One progress dialog is shared by the
 * load and save tasks.
 */
package com.bralazo.job.activity;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.JobSortBean;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.db.JobType_hope;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.DataUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 好友简历：新增（无 rid）或编辑（extra rid）朋友的简历主要信息：
 * 姓名、性别、出生年月、手机、期望城市、期望职位。保存后刷新“帮朋友找工作”列表。
 */
public class FriendResumeActivity extends BaseActivity implements View.OnClickListener {
	private static final int REQ_CITY = 5;
	private static final int REQ_JOB = 6;

	private ImageButton ib_back;
	private TextView tv_title_bar;
	private EditText et_name, et_phone;
	private RadioButton rb_male, rb_female;
	private TextView tv_birth, tv_city, tv_job;
	private Button btn_save;
	private ProgressDialog dialog;

	/**
	 * Empty means a new résumé, and that empty value is also what SaveResumeTask sends as rid.
	 */
	private String rid = "";
	/**
	 * The month is kept 1-based as text, for example "3" for March; after loading, year and month
	 * are either both set or both empty.
	 */
	private String year = "", month = "";
	private String city_id = "";
	private String job_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_friend_resume);
		if (getIntent().getStringExtra("rid") != null) {
			rid = getIntent().getStringExtra("rid");
		}
		dialog = proDialog("正在加载……");

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		et_name = (EditText) findViewById(R.id.et_name);
		et_phone = (EditText) findViewById(R.id.et_phone);
		rb_male = (RadioButton) findViewById(R.id.rb_male);
		rb_female = (RadioButton) findViewById(R.id.rb_female);
		tv_birth = (TextView) findViewById(R.id.tv_birth);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_job = (TextView) findViewById(R.id.tv_job);
		btn_save = (Button) findViewById(R.id.btn_save);

		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar.setText(TextUtils.isEmpty(rid) ? "添加好友简历" : "编辑好友简历");
		ib_back.setOnClickListener(this);
		tv_birth.setOnClickListener(this);
		tv_city.setOnClickListener(this);
		tv_job.setOnClickListener(this);
		btn_save.setOnClickListener(this);

		if (!TextUtils.isEmpty(rid)) {
			new GetResumeTask().execute();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_birth:
			Calendar c = Calendar.getInstance();
			// With no saved date the picker opens at June 1994 (month index 5 is 0-based); a saved
			// month "3" becomes index 2.
			int y = year.length() > 0 ? Integer.parseInt(year) : 1994;
			int m = month.length() > 0 ? Integer.parseInt(month) - 1 : 5;
			DatePickerDialog picker = new DatePickerDialog(this,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int yy, int mm, int dd) {
							year = String.valueOf(yy);
							// DatePicker months are 0-based, so picking March gives mm = 2, stores
							// "3" and shows for example "1994-3"; the day is dropped.
							month = String.valueOf(mm + 1);
							tv_birth.setText(year + "-" + month);
						}
					}, y, m, 1);
			// Limits the picker to today, so a birth date in the future cannot be picked.
			picker.getDatePicker().setMaxDate(c.getTimeInMillis());
			picker.show();
			break;
		case R.id.tv_city:
			Intent city = new Intent(this, CityList_Resume.class);
			city.putExtra("city_title", "1");
			startActivityForResult(city, REQ_CITY);
			break;
		case R.id.tv_job:
			startActivityForResult(new Intent(this, JobType_hope.class), REQ_JOB);
			break;
		case R.id.btn_save:
			if (check()) {
				new SaveResumeTask().execute();
			}
			break;
		}
	}

	/**
	 * Rules are checked in order and only the first failure is shown; the name needs at least two
	 * characters after trimming, and isMobile decides whether the phone is valid.
	 */
	private boolean check() {
		String name = et_name.getText().toString().trim();
		String phone = et_phone.getText().toString().trim();
		if (name.length() < 2) {
			Toast(this, "姓名为2-4个字符！");
		} else if (!rb_male.isChecked() && !rb_female.isChecked()) {
			Toast(this, "请选择性别！");
		} else if (year.length() == 0) {
			Toast(this, "出生年月不能为空！");
		} else if (!isMobile(phone)) {
			Toast(this, "手机号格式不正确！");
		} else if (city_id.length() == 0) {
			Toast(this, "请选择期望城市！");
		} else if (job_id.length() == 0) {
			Toast(this, "请选择期望职位！");
		} else {
			return true;
		}
		return false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both pickers report through data, so a result without it, such as backing out, changes
		// nothing.
		if (data == null) {
			return;
		}
		// 城市选择器返回码 5
		if (requestCode == REQ_CITY && resultCode == 5) {
			String id = data.getStringExtra("city_id");
			// Keeps the previous city when the picker returns no id.
			if (!TextUtils.isEmpty(id)) {
				city_id = id;
				tv_city.setText(data.getStringExtra("city_name"));
			}
		}
		// 职位选择器返回码 0
		if (requestCode == REQ_JOB && resultCode == 0 && data.getStringExtra("jobtype_id") != null) {
			// A job is taken only when jobtype_id is present, so a picker closed without a choice
			// keeps the old job.
			job_id = data.getStringExtra("jobtype_id");
			tv_job.setText(data.getStringExtra("jobtype_name"));
		}
	}

	/** 读取好友简历 user/friends-resume：uid, rid */
	private class GetResumeTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("rid", rid);
			// The sign is an MD5 of the parameters in alphabetical order as name=value joined by
			// "|", with the key appended last.
			map.put("sign", md5("rid=" + rid + "|uid=" + getUid() + "|YOUR_SIGN_KEY"));
			try {
				return Tools.sendHttpGet(Constant.URL.HOST1 + "user/friends-resume", map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			dialog.dismiss();
			if (result == null) {
				Toast(FriendResumeActivity.this, "网络连接失败");
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				// The success flag arrives as the string "true"; any other value shows the
				// server's info message and leaves the form unfilled.
				if (!"true".equals(json.getString("success"))) {
					Toast(FriendResumeActivity.this, json.getString("info"));
					return;
				}
				JSONObject data = json.getJSONObject("data");
				et_name.setText(data.getString("fullname"));
				// Sex "1" checks male and "0" checks female; any other value leaves both
				// unchecked, so check() will ask for it.
				if ("1".equals(data.getString("sex"))) {
					rb_male.setChecked(true);
				} else if ("0".equals(data.getString("sex"))) {
					rb_female.setChecked(true);
				}
				year = data.getString("year");
				month = data.getString("month");
				// A half-filled date is cleared completely, so check() still demands a birth date
				// instead of sending one part of it.
				if (year.length() > 0 && month.length() > 0) {
					tv_birth.setText(year + "-" + month);
				} else {
					year = "";
					month = "";
				}
				et_phone.setText(data.getString("phone"));
				String city = data.getString("sdistrict");
				// isDigitsOnly returns true for an empty string, hence the separate length test; a
				// non-numeric value leaves the city unset.
				if (TextUtils.isDigitsOnly(city) && city.length() > 0) {
					city_id = city;
					tv_city.setText(DataUtil.getSingleCity(Integer.parseInt(city)).getCityName());
				}
				String job = data.getString("intention_jobs");
				if (TextUtils.isDigitsOnly(job) && job.length() > 0) {
					job_id = job;
					// Any exception from these lookups jumps to the catch, so fields after the
					// failing step stay empty while earlier ones keep what was filled.
					JobSortBean bean = DataUtil.getSingleJob(Integer.parseInt(job));
					tv_job.setText(bean.name);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 保存好友简历 user/friends-resume-change（POST）：uid, rid（新增为空）, fullname, sex,
	 * year, month, phone, sdistrict, intention_jobs
	 */
	private class SaveResumeTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			// The shared dialog still holds the loading text from onCreate, so the message is
			// replaced before it is shown.
			dialog.setMessage("正在保存……");
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("rid", rid);
			map.put("fullname", et_name.getText().toString().trim());
			// Sex is sent as "1" for male and "0" otherwise; check() has already made sure one of
			// the two is checked.
			map.put("sex", rb_male.isChecked() ? "1" : "0");
			map.put("year", year);
			map.put("month", month);
			map.put("phone", et_phone.getText().toString().trim());
			map.put("sdistrict", city_id);
			map.put("intention_jobs", job_id);
			// uid and sign go in the query string and the sign covers only uid; the form fields
			// travel in the POST body built above.
			String path = Constant.URL.HOST1 + "user/friends-resume-change" + "?uid=" + getUid()
					+ "&sign=" + md5("uid=" + getUid() + "|YOUR_SIGN_KEY");
			try {
				return Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		protected void onPostExecute(byte[] result) {
			dialog.dismiss();
			if (result == null) {
				Toast(FriendResumeActivity.this, "简历提交失败！");
				return;
			}
			try {
				JSONObject json = new JSONObject(new String(result, "UTF-8"));
				if (!"true".equals(json.getString("success"))) {
					Toast(FriendResumeActivity.this, json.getString("info"));
					return;
				}
				Toast(FriendResumeActivity.this, "保存成功");
				// HelpFriendJobActivity 只在创建时读取列表：重开它以显示新的好友
				if (HelpFriendJobActivity.instance != null) {
					HelpFriendJobActivity.instance.finish();
				}
				startActivity(new Intent(FriendResumeActivity.this, HelpFriendJobActivity.class));
				// Closes the form so that Back from the reopened list does not return to it.
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
