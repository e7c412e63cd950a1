/*
 * Shows and edits the user's preferred job, salary, city and welfare tags, plus birth year-month,
 * education and sex, and saves them to the server. On create, GetHopeTask fetches the stored
 * values from "user/youxuan" and fills the fields. Each row opens a picker activity for a result,
 * and onActivityResult copies the returned name/id pair into the hope_*, edu_* fields. The confirm
 * button checks the network and required fields, then ChangeHopeTask sends every id with a
 * signature to "user/yxchange". On success, back() returns the display names to the caller. Both
 * tasks share pDialog and read and write the same fields.
 */
package com.bralazo.job.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.WheelMain;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.db.FoodLodge_Search;
import com.bralazo.job.db.JobType_hope;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.DataUtil;
import com.bralazo.job.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangeHopeActivity extends BaseActivity {

	private ImageButton ib_back;
	private TextView tv_title_bar;
	
	private Button sure_btn;
	private TextView resume_age, resume_edu, resume_city, resume_jobtype, resume_money, resume_more;
	private LinearLayout resume_age_ll, resume_edu_ll, resume_city_ll, resume_jobtype_ll, resume_money_ll, resume_more_ll;
	private Intent intent;
	/**
	 * Each preference is held as a display name and an id. The names fill the labels and the
	 * result built in back(), and the ids go into the save request; hope_welfareid holds several
	 * tag ids joined by "|".
	 */
	private String hope_city = "";
	private String hope_cityid = "";
	private String hope_job = "";
	private String hope_jobid = "";
	private String hope_money = "";
	private String hope_moneyid = "";
	private String hope_welfare = "";
	private String hope_welfareid = "";

	/**
	 * Set by the age dialog or by the loaded birthday, then joined as year-month when saving; if
	 * neither has set them, the request carries just "-".
	 */
	private String year = "";
	private String month = "";

	private ProgressDialog pDialog;
	
	/**
	 * Only edu_id is sent; edu_name is set solely by the education picker's result.
	 */
	private String edu_name = "";
	private String edu_id = "";

	private RadioGroup resume_sex;
	private RadioButton my_mail, my_femail;
	/**
	 * False when my_mail is selected and true for my_femail; ChangeHopeTask sends these as sex "1"
	 * and "2".
	 */
	private boolean isSex = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_hope);
		// The dialog must exist before initLogic starts GetHopeTask, whose onPreExecute shows it,
		// and views must be bound before initListener attaches to them.
		initProgressDialog();
		initView();
		initLogic();
		initListener();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("为我优选");
		
		resume_sex = (RadioGroup) findViewById(R.id.resume_sex);
		my_mail = (RadioButton) findViewById(R.id.my_mail);
		my_femail = (RadioButton) findViewById(R.id.my_femail);
		
		resume_age = (TextView) findViewById(R.id.resume_age);
		resume_age_ll = (LinearLayout) findViewById(R.id.resume_age_ll);
		resume_edu = (TextView) findViewById(R.id.resume_edu);
		resume_edu_ll = (LinearLayout) findViewById(R.id.resume_edu_ll);
		resume_city = (TextView) findViewById(R.id.resume_city);
		resume_city_ll = (LinearLayout) findViewById(R.id.resume_city_ll);
		resume_jobtype = (TextView) findViewById(R.id.resume_jobtype);
		resume_jobtype_ll = (LinearLayout) findViewById(R.id.resume_jobtype_ll);
		resume_money = (TextView) findViewById(R.id.resume_money);
		resume_money_ll = (LinearLayout) findViewById(R.id.resume_money_ll);
		resume_more = (TextView) findViewById(R.id.resume_more);
		resume_more_ll = (LinearLayout) findViewById(R.id.resume_more_ll);
		sure_btn = (Button) findViewById(R.id.sure_btn);

	}

	private void initLogic() {
		new GetHopeTask().execute();
	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ChangeHopeActivity.this.finish();
			}
		});
		
		// Keeps isSex and the two button highlights in step with the selection; GetHopeTask
		// applies the same mapping when loading.
		resume_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				if(arg1 == R.id.my_mail){
					isSex = false;
					my_mail.setBackgroundResource(R.color.resume_red);
					my_femail.setBackgroundResource(R.color.resume_gray);
				}else{
					isSex = true;
					my_mail.setBackgroundResource(R.color.resume_gray);
					my_femail.setBackgroundResource(R.color.resume_red);
				}
			}
		});

		resume_age_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ageDialog();
			}
		});

		resume_edu_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(ChangeHopeActivity.this, Edu.class);
				// Request code 0 is the only one onActivityResult checks; the other pickers are
				// recognised by their resultCode instead.
				startActivityForResult(intent, 0);
			}
		});

		resume_city_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				intent = new Intent(getApplicationContext(), CityList_Resume.class);
				intent.putExtra("city_title", "1");
				startActivityForResult(intent, 1);
			}
		});

		resume_jobtype_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				intent = new Intent(getApplicationContext(), JobType_hope.class);
				startActivityForResult(intent, 2);

			}
		});

		resume_money_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				intent = new Intent(getApplicationContext(), Salary_Re.class);
				intent.putExtra("mark_choose", "1");
				startActivityForResult(intent, 3);
			}
		});

		resume_more_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				intent = new Intent(getApplicationContext(), FoodLodge_Search.class);
				// Passes the currently chosen tag ids so the picker can preselect them; an id
				// string "3|5" becomes {"3","5"}, and an empty string yields one empty element.
				intent.putExtra("tags", hope_welfareid.split("\\|"));
				startActivityForResult(intent, 4);
			}
		});

		sure_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Validation runs only after the network check passes, and the save task runs only
				// when checkData accepts.
				if (Util.checkNetWorkDialog(ChangeHopeActivity.this)) {
					if(checkData()) {
						new ChangeHopeTask().execute();
					} else {
						Toast.makeText(ChangeHopeActivity.this, "请填写完整必填项!", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
	}
	
	/**
	 * Age, education and city labels must be non-blank; job type, salary and tags are optional.
	 */
	private boolean checkData() {
		if (TextUtils.isEmpty(resume_age.getText().toString().trim()) || TextUtils.isEmpty(resume_edu.getText().toString().trim())
				|| TextUtils.isEmpty(resume_city.getText().toString().trim())) {
			return false;
		}
		return true;
	}

	private void ageDialog() {
		final Dialog dialog = new Dialog(ChangeHopeActivity.this, R.style.MyDialog);
		dialog.setContentView(R.layout.orders_selecttimedialog);
		dialog.show();
		final Button buttonsure = (Button) dialog.findViewById(R.id.btn_content);
		final ImageButton buttoncancle = (ImageButton) dialog.findViewById(R.id.ib_back);
		buttonsure.setText("确定");
		buttonsure.setVisibility(View.VISIBLE);
		buttoncancle.setVisibility(View.VISIBLE);

		View timePicker1 = dialog.findViewById(R.id.timePicker1);
		final WheelMain wheelMain = new WheelMain(timePicker1);
		int year_end = Calendar.getInstance().get(Calendar.YEAR);
		// The latest selectable year is sixteen years before the current one.
		wheelMain.setEND_YEAR(year_end - 16);

		// The last confirmed year and month are stored under "daybyday" so the wheel reopens
		// there; the defaults "2014" and "10" apply on first use.
		final SharedPreferences userInfo = getSharedPreferences("daybyday", Context.MODE_PRIVATE);
		String years = userInfo.getString("year", "2014");
		String months = userInfo.getString("month", "10");
		int start_year = Integer.parseInt(years);
		int start_month = Integer.parseInt(months);
		// The stored month is passed minus one, so a stored "10" opens the picker at 9.
		wheelMain.initDateTimePicker(start_year, start_month - 1);

		buttonsure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				resume_age.setText(wheelMain.getTime());
				year = wheelMain.getYear();
				month = wheelMain.getMonth();
				// Each value is written in its own commit, one after the other.
				userInfo.edit().putString("year", year).commit();
				userInfo.edit().putString("month", month).commit();
				dialog.dismiss();
			}
		});

		buttoncancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Education is matched on request code 0 and requires RESULT_OK; its extras are read
		// without a null check on data.
		if (resultCode == RESULT_OK) {
			if (requestCode == 0) {
				edu_name = data.getStringExtra("edu_name");
				edu_id = data.getStringExtra("edu_id");
				resume_edu.setText(edu_name);
			}
		}

		// The other pickers are told apart by the resultCode they return: 5 city, 0 job type, 1
		// salary, 7 welfare tags. RESULT_OK is -1, so it never enters these branches.
		if (data != null) {
			if (resultCode == 5) {
				hope_city = data.getStringExtra("city_name");
				hope_cityid = data.getStringExtra("city_id");

				resume_city.setText(hope_city);
			} else if (resultCode == 0) {
				hope_job = data.getStringExtra("jobtype_name");
				hope_jobid = data.getStringExtra("jobtype_id");

				resume_jobtype.setText(hope_job);
			} else if (resultCode == 1) {
				hope_money = data.getStringExtra("salary_name");
				hope_moneyid = data.getStringExtra("salary_id");

				resume_money.setText(hope_money);
			} else if (resultCode == 7) {
				hope_welfare = data.getStringExtra("food_lodge_name");
				hope_welfareid = data.getStringExtra("food_lodge_id");
				resume_more.setText(hope_welfare);
			}
		}

	}
	
	private boolean isEmpty(String str) {
		// Also treats the literal text "null" as empty, which is what getString yields for a JSON
		// null.
		return (TextUtils.isEmpty(str) || "null".equals(str));
	}
	
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	// 点击确定，返回
	private void back() {
		// Called only after the server reports success; it returns display names, not ids, and
		// closes the screen.
		Intent intent = new Intent();
		intent.putExtra("hope_money", hope_money);
		intent.putExtra("hope_city", hope_city);
		intent.putExtra("hope_welfare", hope_welfare);
		intent.putExtra("hope_job", hope_job);
		setResult(RESULT_OK, intent);
		finish();
	}

	private class GetHopeTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected byte[] doInBackground(Void... arg0) {
			// The signature covers only uid, joined to the fixed key with "|", and its md5 goes in
			// the query as sign.
			String sign = "uid=" + getUid() + "|YOUR_SIGN_KEY";
			String path = Constant.URL.HOST1 + "user/youxuan" + "?uid=" + getUid() + "&sign=" + md5(sign);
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
			// A null result means the request threw, and the only step left is dismissing the
			// dialog.
			if (result != null) {
				try {
					String str = new String(result, "utf-8");
					JSONObject json = new JSONObject(str);
					String success = json.getString("success");
					if (success.equals("true")) {
						JSONObject data = json.getJSONObject("data");
						String job_cate = data.getString("job_cate");
						String wage_temp = data.getString("wage");
						String city_temp = data.getString("city");
						String tag_temp = data.getString("tag");
						
						// A field is filled only when the value is neither empty nor "0". The raw
						// id is kept for saving, and the label shows the name that DataUtil looks
						// up for that id.
						if(!isEmpty(job_cate)&&!"0".equals(job_cate)){
							resume_jobtype.setText(DataUtil.getSingleJob(Integer.valueOf(job_cate)).name);
							hope_job = resume_jobtype.getText().toString().trim();
							hope_jobid = job_cate;
						}
						
						if(!isEmpty(wage_temp)&&!"0".equals(wage_temp)){
							resume_money.setText((CharSequence)DataUtil.getSingleSalary(Integer.valueOf(wage_temp)).get("name"));
							hope_money = resume_money.getText().toString().trim();
							hope_moneyid = wage_temp;
						}
						
						if(!isEmpty(city_temp)&&!"0".equals(city_temp)){
							resume_city.setText(DataUtil.getSingleCity(Integer.valueOf(city_temp)).getCityName());
							hope_city = resume_city.getText().toString().trim();
							hope_cityid = city_temp;
						}
						
						if(!isEmpty(tag_temp) && !"0".equals(tag_temp)){
							String welfare_temp = "";
							// Each "|"-separated tag id is turned into its name, and the names are
							// joined with commas: ids "3|5" give name(3) + "," + name(5).
							String[] welfares = tag_temp.split("\\|");
							for (int i = 0; i < welfares.length; i++) {
								welfare_temp += (i > 0 ? "," : "") + DataUtil.getSingleTag(Integer.valueOf(welfares[i])).get("name");
							}
							resume_more.setText(welfare_temp);
							hope_welfare = welfare_temp;
							hope_welfareid = tag_temp;
						}
						
						//更新基本信息
						String birthday_temp = data.getString("birthday");
						String sex_temp = data.getString("sex");
						String edu_temp = data.getString("education");
						
						// Sex "1" selects my_mail and "2" selects my_femail; any other value
						// leaves the current selection untouched.
						if(!isEmpty(sex_temp)&&sex_temp.equals("1")) {
							isSex = false;
							my_mail.setBackgroundResource(R.color.resume_red);
							my_femail.setBackgroundResource(R.color.resume_gray);
						} else if (sex_temp.equals("2")) {
							isSex = true;
							my_mail.setBackgroundResource(R.color.resume_gray);
							my_femail.setBackgroundResource(R.color.resume_red);
						}
						
						if(!isEmpty(birthday_temp)&&!"0".equals(birthday_temp)){
							resume_age.setText(birthday_temp);
							// A "YYYY-MM" value is split on "-", with the first part as year and
							// the second as month, which is the form ChangeHopeTask sends back.
							String[] str_temp = birthday_temp.split("-");
							year = str_temp[0];
							month = str_temp[1];
						}
						
						if(!isEmpty(edu_temp)&&!"0".equals(edu_temp)){
							// Only the id and label are updated here; edu_name stays as it was.
							resume_edu.setText((CharSequence) DataUtil.getSingleEdu(Integer.valueOf(edu_temp)).get("name"));
							edu_id = edu_temp;
						}
					}
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}

				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// This dismissal also covers a null result and the caught exceptions, which skip the
			// one inside the try.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}

	private class ChangeHopeTask extends AsyncTask<Void, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}

		@Override
		protected byte[] doInBackground(Void... arg0) {
			// With year "1990" and month "05" this gives "1990-05".
			String birthday = year + "-" + month;
			String sex = "";
			String provinceID = "";

			if (isSex) {
				sex = "2";
			} else {
				sex = "1";
			}
			
			// The province id is derived from the chosen city through DataUtil and stays empty
			// when no city is set.
			if (!TextUtils.isEmpty(hope_cityid)) {
				int idStr = Integer.valueOf(hope_cityid);
				provinceID = DataUtil.getSingleCity(idStr).getCItyProNum();
			}

			// Signature: the parameters in alphabetical order joined with '|', plus the key, hashed
			String sign = "birthday=" + birthday + "|city=" + hope_cityid + "|education=" + edu_id + "|job_cate=" + hope_jobid + "|province="
					+ provinceID + "|sex=" + sex + "|tag=" + hope_welfareid + "|uid=" + getUid() + "|wage=" + hope_moneyid + "|YOUR_SIGN_KEY";
			// The query carries the same values as the signature, so a value changed in one place
			// must also change in the other or the sign will not match.
			String path = Constant.URL.HOST1 + "user/yxchange" + "?uid=" + getUid() + "&birthday=" + birthday + "&city="
					+ hope_cityid + "&education=" + edu_id + "&job_cate=" + hope_jobid + "&sex=" + sex + "&tag="
					+ hope_welfareid + "&uid=" + getUid() + "&wage=" + hope_moneyid + "&province=" + provinceID + "&sign=" + md5(sign);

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
			if (result != null) {
				try {
					String str = new String(result, "utf-8");
					JSONObject json = new JSONObject(str);
					// On success back() finishes the activity; otherwise the server's "info" text
					// is shown and the user can try again.
					if (json.getString("success").equals("true")) {
						back();
					} else {
						Toast.makeText(ChangeHopeActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
					}
					if (pDialog.isShowing()) {
						pDialog.dismiss();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					// Unreadable JSON is reported as a save failure, while an encoding error is
					// only logged.
					Toast.makeText(ChangeHopeActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
				}
			} else {
				// A null result comes from an exception in sendHttpGet, which doInBackground
				// catches and logs.
				Toast.makeText(ChangeHopeActivity.this, "保存失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
		}
	}

	/**
	 * One spinner dialog serves both tasks; it cannot be closed by touching outside it.
	 */
	private void initProgressDialog() {
		pDialog = new ProgressDialog(ChangeHopeActivity.this);
		pDialog.setMessage("正在加载中...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end calls are paired in onResume and onPause under the same page name, so
		// analytics times this screen as "OthersScreen".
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
