/*
 * Collects a job application form, pre-fills it from the user's saved resume on the server, saves
 * the edited resume, and then applies for the job passed in the launching intent. On start,
 * QueryResumeTask loads the resume into the views and fields. Picker screens send their choices
 * back through onActivityResult. On submit, getTextdate validates the form and starts
 * ResumeSubmitTask. That task stores the returned rid and chains into JobApplyTask, which opens
 * ApplyJobSuccessActivity. A single ProgressDialog and a 10-second timer shared by all three tasks
 * show progress and report a timeout.
 */
package com.bralazo.job.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.bean.WheelMain;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApplyJobActivity extends BaseActivity {
	private ListView ago_job_list;
	private RadioGroup resume_sex;
	private ImageButton ib_back;// 返回按钮
	private TextView tv_title_bar;// Title
	private TextView jobtype;
	private TextView resume_name;
	private TextView resume_age;
	private TextView resume_education;
	private TextView resume_mycity;
	private TextView resume_tellphone;
	private TextView resume_yeal;
	private Button delivery_jobs;
	/**
	 * False means the first sex option is selected and is sent as "1"; true means the second and
	 * is sent as "2".
	 */
	private boolean isSex = false;
	private String job_name = "";
	private RadioButton my_mail,my_femail;
	private LinearLayout resume_age_ll,resume_education_ll,work_detail,live_job;
	private SimpleAdapter adapter;
	/**
	 * Past-job rows, each keyed by "from", "to", "company" and "position"; the adapter displays
	 * them and ResumeSubmitTask serializes them into "career".
	 */
	private List<Map<String, String>> agoList;
	private String edu_name = "";
	private String edu_id = "";
	private Intent intent;
	private ProgressDialog pDialog;
	private String year = "";
	private String month = "";
	/**
	 * Holds the work-years id chosen on the Work_years screen or loaded as "work_time", not a
	 * resume id; it is sent as "work_time".
	 */
	private String resume_id = "";
	/**
	 * Resume id returned by the server; ResumeSubmitTask sends "0" as an empty string, and
	 * JobApplyTask needs the value set by a successful submit.
	 */
	private String rid = "";
	private String job_id = "";
	private String QQ_id = "";
	private String welfare_require_id = "";
	private String money_require_id = "";
	private String expect_job_id = "";
	private String expect_city_id = "";
	private String current_city = "";
	/**
	 * Static handle to the live activity, set in onCreate and cleared in onDestroy only while it
	 * still points at this instance.
	 */
	public static ApplyJobActivity instance = null;
	private Timer timer;
	/**
	 * Characters still missing from an 11-digit phone number, recomputed after each edit of the
	 * phone field.
	 */
	private int number = 0;
	private String type = "";
	private String phone = "";
	/**
	 * City name and id picked manually through CityList_Resume; a non-empty id overrides the city
	 * stored in preferences when building "current_city".
	 */
	private String hand_cityname = "";
	private String hand_cityid = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apply_job);
		// The progress dialog is created before initLogic, because initLogic starts
		// QueryResumeTask and its onPreExecute shows pDialog.
		instance = this;
		initProgressDialog();
		initView();
		initLogic();
		initListener();
	}

	private void initView() {
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("请填写申请表");
		jobtype = (TextView) findViewById(R.id.jobtype);
		resume_name = (TextView) findViewById(R.id.resume_name);
		resume_age = (TextView) findViewById(R.id.resume_age);
		resume_education = (TextView) findViewById(R.id.resume_education);
		resume_mycity = (TextView) findViewById(R.id.resume_mycity);
		resume_tellphone = (TextView) findViewById(R.id.resume_tellphone);
		resume_yeal = (TextView) findViewById(R.id.resume_yeal);
		delivery_jobs = (Button) findViewById(R.id.delivery_jobs);
		delivery_jobs.setVisibility(View.VISIBLE);
		ago_job_list = (ListView) findViewById(R.id.ago_job_list);
		work_detail = (LinearLayout) findViewById(R.id.work_detail);
		resume_sex = (RadioGroup) findViewById(R.id.resume_sex);
		my_mail = (RadioButton) findViewById(R.id.my_mail);
		my_femail = (RadioButton) findViewById(R.id.my_femail);
		resume_age_ll = (LinearLayout) findViewById(R.id.resume_age_ll);
		resume_education_ll = (LinearLayout) findViewById(R.id.resume_education_ll);
		live_job = (LinearLayout) findViewById(R.id.live_job);
	}

	private void initLogic() {
		intent = getIntent();
		// The type, tel and job_id extras are passed on unchanged to the success screen after a
		// successful application.
		type = intent.getStringExtra("type");
		phone = intent.getStringExtra("tel");
		job_name = intent.getStringExtra("job_name");
		job_id = intent.getStringExtra("job_id");
		jobtype.setText(job_name);
		SharedPreferences sp = getSharedPreferences("cityid", MODE_PRIVATE);
		
		// The city name comes from the "cityid" preferences; an empty value makes getTextdate send
		// the user to the city picker.
		resume_mycity.setText(sp.getString("cityname", ""));
		
		agoList = new ArrayList<Map<String, String>>();

		// The adapter is bound to agoList itself, so every add or remove must be followed by
		// notifyDataSetChanged and a height recalculation.
		adapter = new SimpleAdapter(ApplyJobActivity.this, agoList,
				R.layout.item_apply_ago_job, new String[] { "from", "to",
						"company", "position" }, new int[] { R.id.from, R.id.to,
						R.id.company, R.id.jobtype });
		ago_job_list.setAdapter(adapter);
		// Runs after the adapter is attached, so rows that the query appends to agoList appear in
		// the list.
		new QueryResumeTask().execute();

	}

	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		resume_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup arg0, int arg1) {
				// Only the background colours show the choice; isSex keeps the value that
				// ResumeSubmitTask turns into "1" or "2".
				if(arg1==R.id.my_mail){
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
		resume_education_ll.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Request codes 1, 2 and 3 select the branch in onActivityResult that stores the
				// education, past-job or work-years result.
				intent = new Intent(ApplyJobActivity.this, Edu.class);
				startActivityForResult(intent, 1);
			}
		});
		live_job.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				intent = new Intent(ApplyJobActivity.this, Work_years.class);
				startActivityForResult(intent, 3);
				
			}
		});
		work_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Caps past jobs at 10 rows; a full list shows a toast instead of opening
				// AgoJobActivity.
				if(agoList.size()<10){
					intent = new Intent(ApplyJobActivity.this, AgoJobActivity.class);
					startActivityForResult(intent, 2);
				}else{
					Toast.makeText(ApplyJobActivity.this, "工作经历最多填写10条", Toast.LENGTH_SHORT).show();
				}
			}
		});
		ago_job_list.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Tapping a row opens a confirm dialog that deletes the row at that position.
				agoJobListDialog(arg2);
			}});
		delivery_jobs.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				getTextdate();
			}
		});
		//判断手机号码是否为11位
		resume_tellphone.setFilters(new InputFilter[] {new InputFilter.LengthFilter(11)});
		resume_tellphone.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// With the 11-character filter this ranges from 11 for an empty field down to 0
				// for a full one.
				number = 11-resume_tellphone.getText().toString().length();
				
			}
		});
		
	}
	
	private void getTextdate() {
        Pattern.compile("[0-9]*");
		// Checks run in order: name length 2–4 after trimming, then age, education and phone
		// non-empty, then phone range, then city. Only the first failure is reported.
		if ((resume_name.getText().toString().trim().equals(""))||resume_name.getText().toString().trim().length()<2||resume_name.getText().toString().trim().length()>4) {
			Toast.makeText(ApplyJobActivity.this, "姓名为2-4个字符！", Toast.LENGTH_SHORT).show();
		}else{
			if (resume_age.getText().toString().trim().equals("")) {
				Toast.makeText(ApplyJobActivity.this, "年龄不能为空！", Toast.LENGTH_SHORT).show();
			}else if(resume_education.getText().toString().trim().equals("")){
				Toast.makeText(ApplyJobActivity.this, "学历不能为空！", Toast.LENGTH_SHORT).show();
			}else if((resume_tellphone.getText().toString().trim().equals(""))){
				Toast.makeText(ApplyJobActivity.this, "手机不能为空！", Toast.LENGTH_SHORT).show();
			}else{
				if(!resume_tellphone.getText().toString().trim().equals("")){
					// The phone must parse to a value from 999999999 to 20000000000. For example,
					// "13800000000" is 1.38e10 and passes, while "12345" is below the lower bound
					// and is rejected.
					long x = Long.parseLong(resume_tellphone.getText().toString().trim());
					long y = Long.parseLong("999999999");
					long w = Long.parseLong("20000000000");
					if(x>w||x<y){
						Toast.makeText(ApplyJobActivity.this, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
						return;
					}
				}else{
					if(number!=0){
						Toast.makeText(ApplyJobActivity.this, "手机号码必须是11位！", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				// With no city known, the submit is aborted and CityList_Resume is opened. Its
				// answer arrives with result code 500 and fills resume_mycity, so the user must
				// tap submit again.
				if (resume_mycity.getText().toString().trim().equals("")) {
					
					Toast.makeText(ApplyJobActivity.this, "手机定位失败，请选择当前城市！", Toast.LENGTH_SHORT).show();	
					
					Intent intent_new = new Intent(ApplyJobActivity.this, CityList_Resume.class);
					intent_new.putExtra("city_title", "live_city");
					startActivityForResult(intent_new, 500);
					return;
				}
				new ResumeSubmitTask().execute();
			}
		}
	}

	private void ageDialog(){
		final Dialog dialog = new Dialog(ApplyJobActivity.this,
				R.style.MyDialog);
		dialog.setContentView(R.layout.orders_selecttimedialog);
	     dialog.show();
	     Button buttonsure =  (Button) dialog.findViewById(R.id.btn_content);
	     ImageButton buttoncancle = (ImageButton) dialog.findViewById(R.id.ib_back);
	     buttonsure.setText("确定");
	     buttonsure.setVisibility(View.VISIBLE);
	     buttoncancle.setVisibility(View.VISIBLE);
		View timePicker1 = dialog.findViewById(R.id.timePicker1);
		final WheelMain wheelMain = new WheelMain(timePicker1);
		Calendar calendar = Calendar.getInstance();
		int year_end = calendar.get(Calendar.YEAR);
		// The latest selectable birth year is the current year minus 16, so if the current year is
		// Y, years after Y−16 cannot be picked.
		wheelMain.setEND_YEAR(year_end-16);
		SharedPreferences userInfo = getSharedPreferences("daybyday",
				MODE_PRIVATE);
		// The wheel starts at the last saved year and month in "daybyday", defaulting to the
		// current year minus 21 and month 6. The month is passed as month − 1.
		String years = userInfo.getString("year",(calendar.get(Calendar.YEAR)-21)+"");
		String months = userInfo.getString("month","6");
		int start_year = Integer.parseInt(years);
		int start_month = Integer.parseInt(months);
		wheelMain.initDateTimePicker(start_year, start_month - 1);
		buttonsure.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				resume_age.setText(wheelMain.getTime());
				year =wheelMain.getYear();
				month =wheelMain.getMonth();
				SharedPreferences userInfo = getSharedPreferences("daybyday",
						MODE_PRIVATE);
				// Saving the pick lets the next dialog open at the same date; year and month are
				// also sent with the resume.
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
	/**
	 * The position is captured when the dialog opens and is removed only on OK; cancel leaves
	 * agoList untouched.
	 */
	private void agoJobListDialog(final int position) {
		final Dialog dialog = new Dialog(ApplyJobActivity.this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.dialog_apply_ago_job_list);
		window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Button dialog_cancel = (Button) window.findViewById(R.id.dialog_button_cancel);
		Button dialog_ok = (Button) window.findViewById(R.id.dialog_button_ok);
		dialog_cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();

			}
		});
		dialog_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				agoList.remove(position);
				ApplyJobActivity.this.adapter.notifyDataSetChanged();
				// The list height is recomputed after removal so the layout shrinks to the
				// remaining rows.
				setListViewHeightBasedOnChildren(ago_job_list);
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (data!=null) {
			// Result code 500 is checked whatever the request code was; it carries the manually
			// chosen city from CityList_Resume.
			if (resultCode==500) {
				hand_cityname=data.getStringExtra("city_name");
				hand_cityid=data.getStringExtra("city_id");
				resume_mycity.setText(hand_cityname);
			}
			
		}
		
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				edu_name = data.getStringExtra("edu_name");
				edu_id = data.getStringExtra("edu_id");
				resume_education.setText(edu_name);
			} else if (requestCode == 2) {
				// Builds a row from AgoJobActivity's extras using the same keys the adapter and
				// the career serializer read.
				Map<String, String> map = new HashMap<String, String>();
				map.put("from", data.getStringExtra("start_date"));
				map.put("to", data.getStringExtra("end_date"));
				map.put("company", data.getStringExtra("job_company"));
				map.put("position", data.getStringExtra("job_position"));
				agoList.add(map);
				adapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(ago_job_list);
			}else if (requestCode == 3) {
				// The name is shown in resume_yeal, while the id goes to resume_id and is later
				// sent as "work_time".
				resume_yeal.setText(data.getStringExtra("jobtype_name2"));
				resume_id = data.getStringExtra("jobtype_id2");
			}
		}
	}
	/**
	 * Sizes the ListView to show every row at once. Each child view is measured and the heights
	 * are summed, then one divider is added between each pair of rows. For example, 3 rows of 60
	 * px with a 2 px divider give 180 + 2 × 2 = 184 px.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		// 获取ListView对应的Adapter
		if (listView != null) {
			ListAdapter listAdapter = listView.getAdapter();

			if (listAdapter != null) {
				int totalHeight = 0;
				int i = 0;
				while (true) {
					if (i < listAdapter.getCount()) {
						// A new view is created for each position so that its measured height
						// reflects that row's content.
						View listItem = listAdapter.getView(i, null,
								listView);
						listItem.measure(0, 0); // 计算子项View的宽高
						totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
						i++;
					} else {
						break;
					}
				}

				ViewGroup.LayoutParams params = listView.getLayoutParams();
				params.height = totalHeight
						+ (listView.getDividerHeight() * (listAdapter
								.getCount() - 1));
				listView.setLayoutParams(params);
			}
		}
	}

	private void initProgressDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加载……");
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		pDialog.setCanceledOnTouchOutside(false);
		// Starts a first 10-second timeout as soon as the dialog exists; each task's onPreExecute
		// restarts it.
		timeoutTest();
	}

	/**
	 * 定时器，超时时候通知handler提示
	 */
	private void timeoutTest() {
		// Cancelling the previous timer means only the most recent 10-second window can fire; a
		// message that is already queued is left in place.
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		TimerTask task = new TimerTask() {
			@Override
			public void run() {
				// The message is posted to handler so that the dialog and toast are touched on the
				// main thread rather than the timer thread.
				Message msgMessage = new Message();
				msgMessage.what = 1;
				handler.sendMessage(msgMessage);
			}

		};
		timer.schedule(task, 10000); // 10s后
	}

	// 超时时关闭提示框，同时提示
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				// The timeout toast appears only if the dialog is still showing; a task that
				// dismissed pDialog in time makes the timer message a no-op.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
					Toast.makeText(ApplyJobActivity.this, "服务器连接超时",
							Toast.LENGTH_SHORT).show();
				}
			}
		}
	};

	/**
	 * Looks up a display name for an id in the local database table "food", column "foodname". If
	 * several rows match, the last one wins; if none match, an empty string is returned.
	 */
	public String getExperienceData(String id) {
		String data = new String();
		String database = DataBaseUtil.DATABASE_PATH + "/"
				+ DataBaseUtil.DBNAME;
		SQLiteDatabase database_job = SQLiteDatabase.openOrCreateDatabase(
				database, null);// 数据库名
		Cursor cursor = database_job.rawQuery(
				"SELECT * FROM food WHERE foodid=? ORDER BY foodid asc",
				new String[] { String.valueOf(id) });// 关键字属于表的字段
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			data = cursor.getString(cursor.getColumnIndex("foodname"));
		}
		cursor.close();
		database_job.close();
		return data;
	}

	/**
	 * Returns one CityModel per row of province_city with the given id. Callers take the first
	 * entry's parentid to build a "parent|id" value.
	 */
	private ArrayList<CityModel> getCityNames(String id) {
		ArrayList<CityModel> names = new ArrayList<CityModel>();
		String database = DataBaseUtil.DATABASE_PATH + "/"
				+ DataBaseUtil.DBNAME;
		SQLiteDatabase database_city = SQLiteDatabase.openOrCreateDatabase(
				database, null);
		Cursor cursor = database_city.rawQuery(
				"SELECT * FROM province_city WHERE id=?", new String[] { id });
		for (int i = 0; i < cursor.getCount(); i++) {
			cursor.moveToPosition(i);
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cursor.getString(cursor.getColumnIndex("name")));
			cityModel.setCItyProNum(cursor.getString(cursor
					.getColumnIndex("parentid")));
			cityModel.setCityNum(cursor.getString(cursor
					.getColumnIndex("id")));
			names.add(cityModel);
		}
		if (cursor != null) {
			cursor.close();
		}
		database_city.close();
		return names;
	}
	private class ResumeSubmitTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Restarts the 10-second timeout for this request; the dialog stays up through
			// JobApplyTask when the submit succeeds.
			pDialog.show();
			timeoutTest();
		}

		@Override
		protected byte[] doInBackground(Void... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			String city_id = getSharedPreferences("cityid", MODE_PRIVATE).getString("cityid", "");
			
			// A rid of "0" is sent as an empty string; any other value, including an empty one, is
			// sent as it is.
			if (rid.equals("0")) {
				map.put("rid", "");
			}else{
				map.put("rid", rid);
			}
			map.put("type", "1");
			map.put("fullname", resume_name.getText().toString());
			
			if (isSex) {
				map.put("sex", "2");
			}else{
				map.put("sex", "1");
			}
			map.put("native_city", "");
			map.put("education", edu_id);
			map.put("telephone", resume_tellphone.getText().toString());
			map.put("work_time", resume_id);
			map.put("year", year);
			map.put("month", month);
			// The current city is sent as "parentid|cityid". The manual pick is used if present,
			// otherwise the "cityid" preference. For example, city id "12" whose row has parentid
			// "3" gives "3|12".
			if(TextUtils.isEmpty(hand_cityid)){
				map.put("current_city", getCityNames(city_id).get(0)
						.getCItyProNum()
						+ "|"
						+ city_id);
			}else{
				map.put("current_city", getCityNames(hand_cityid).get(0)
						.getCItyProNum()
						+ "|"
						+ hand_cityid);
			}
			
			// Each past job becomes "company#from#to#position", and entries are joined with "|" in
			// list order. For example, two rows give "A#from1#to1#P1|B#from2#to2#P2", and an empty
			// list gives "".
			String agoJob = "";
			for (int i = 0; i < agoList.size(); i++) {
				if (i == 0) {
					agoJob = agoList.get(i).get("company")
							+ "#"
							+ agoList.get(i).get("from")
							+ "#"
							+ agoList.get(i).get("to")
							+ "#"
							+ agoList.get(i).get("position");
				} else {
					agoJob = agoJob
							+ "|"
							+ agoList.get(i).get("company")
							+ "#"
							+ agoList.get(i).get("from")
							+ "#"
							+ agoList.get(i).get("to")
							+ "#"
							+ agoList.get(i)
									.get("position");
				}
			}
			map.put("career", agoJob);
			map.put("qq", QQ_id);
			// Empty, "null" or "0" loaded values mean no expected city and are sent as an empty
			// string; otherwise the same "parentid|id" format is used.
			if (TextUtils.isEmpty(expect_city_id) || "null".equals(expect_city_id)||"0".equals(expect_city_id)) {
				map.put("sdistrict", "");
			}else{
				map.put("sdistrict", getCityNames(expect_city_id).get(0)
						.getCItyProNum()
						+ "|"
						+ expect_city_id);
			}
			map.put("experience", "1");
			map.put("intention_jobs", expect_job_id);
			map.put("welfare", welfare_require_id);
			map.put("wage", money_require_id);
			
			if (TextUtils.isEmpty(current_city) || "null".equals(current_city)||"0".equals(current_city)) {
				map.put("native", "");
			}else{
				map.put("native", getCityNames(current_city).get(0)
						.getCItyProNum()
						+ "|" + current_city);
			}
			// The sign query parameter is md5 applied to the uid joined with a fixed suffix by
			// "|". The form fields travel in the POST body.
			String sign = "uid=" + getUid() + "|SIGN_SALT_PLACEHOLDER";
			String path = Constant.URL.HOST1
					+ "user/resume-change" + "?uid=" + getUid() + "&sign="
					+ md5(sign);
			// Stays null if the request throws, which onPostExecute reports as a failed submit.
			byte[] data = null;
			try {
				data = Tools.sendHttpPost(path, map);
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
					String str = new String(result,"UTF-8");
					JSONObject json = new JSONObject(str);
					// On success the new rid is stored in "self_detail_rid" and JobApplyTask
					// starts. The progress dialog is not dismissed here because JobApplyTask
					// dismisses it when it finishes.
					if (json.getString("success").equals("true")) {
						rid=json.getString("rid");
						SharedPreferences.Editor rid_detail = getSharedPreferences("self_detail_rid", MODE_PRIVATE).edit();
						rid_detail.putString("my_self_detail_rid",rid);
						rid_detail.commit();
						new JobApplyTask().execute();
					}else{
						pDialog.dismiss();
						Toast.makeText(ApplyJobActivity.this, json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					pDialog.dismiss();
					Toast.makeText(ApplyJobActivity.this, "简历提交失败！", Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
					pDialog.dismiss();
					Toast.makeText(ApplyJobActivity.this, "简历提交失败！", Toast.LENGTH_SHORT).show();
				}
				
			}else{
				pDialog.dismiss();
				Toast.makeText(ApplyJobActivity.this, "简历提交失败！", Toast.LENGTH_SHORT).show();
			}
		}

	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("ApplyScreen"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("ApplyScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(1);
		if (instance == this) {
			instance = null;
		}
	}
	private class QueryResumeTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
			timeoutTest();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", getUid());
			map.put("sign", md5("uid=" + getUid() + "|SIGN_SALT_PLACEHOLDER")+"");
			String path = Constant.URL.HOST1
					+ "user/resume";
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
			// The dialog is dismissed first, so a late timeout message finds it hidden and shows
			// no toast.
			pDialog.dismiss();
			if (result==null) {
				// A null result, including a failed request, is shown to the user as having no
				// resume yet.
				Toast.makeText(ApplyJobActivity.this, "您还未创建简历！", Toast.LENGTH_SHORT).show();
			}else{
				String str = new String(result);
				try {
					JSONObject json = new JSONObject(str);
					//判断是否成功
					if (json.getString("success").trim().equals("true")) {
						JSONObject jsonObject = json.getJSONObject("data");
						rid = jsonObject.getString("rid");
						resume_name.setText(jsonObject
								.getString("fullname"));
						// Only the colours are set here, not the radio check state. Sex "1" leaves
						// isSex unchanged, and any other value sets it to true.
						if (jsonObject.getString("sex").equals("1")) {
							my_mail.setBackgroundColor(Color.parseColor("#d6312f"));
							my_femail.setBackgroundColor(Color.parseColor("#9f9f9f"));
						} else {
							my_mail.setBackgroundColor(Color.parseColor("#9f9f9f"));
							my_femail.setBackgroundColor(Color.parseColor("#d6312f"));
							isSex = true;
						}
						// The education and work-time ids are shown as names resolved from the
						// local table, while the raw ids are kept for the next submit.
						resume_education
								.setText(getExperienceData(jsonObject
										.getString("edu")));
						edu_id=jsonObject.getString("edu");
						resume_tellphone.setText(jsonObject
								.getString("phone"));
						
						// The loaded birth year and month are also written to "daybyday", so
						// ageDialog opens at the saved date.
						year = jsonObject.getString("year");
						month = jsonObject.getString("month");
						SharedPreferences userInfo = getSharedPreferences("daybyday",
								MODE_PRIVATE);
						userInfo.edit().putString("year", year).commit();
						userInfo.edit().putString("month", month).commit();
						resume_age.setText(year+"-"+month);
						
						resume_id=jsonObject.getString("work_time");
						resume_yeal.setText(getExperienceData(jsonObject
								.getString("work_time")));
						// These ids are not shown on the form; they are kept only to be sent back
						// unchanged in ResumeSubmitTask.
						QQ_id=jsonObject.getString("qq");
						welfare_require_id=jsonObject.getString("welfare");
						money_require_id=jsonObject.getString("wage");
						expect_job_id=jsonObject.getString("intention_jobs");
						expect_city_id=jsonObject.getString("sdistrict");
						current_city=jsonObject.getString("native_city");
						// Each work_exp entry is mapped to the keys the adapter uses and appended
						// after any rows already in agoList.
						JSONArray js = jsonObject.getJSONArray("work_exp");
						for (int i = 0; i < js.length(); i++) {
							JSONObject jo = js.getJSONObject(i);
							Map<String, String> map = new HashMap<String, String>();
							map.put("from", jo.getString("starttime"));
							map.put("to", jo.getString("endtime"));
							map.put("company", jo.getString("cname"));
							map.put("position", jo.getString("exp_position"));
							agoList.add(map);
							adapter.notifyDataSetChanged();
							setListViewHeightBasedOnChildren(ago_job_list);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				super.onPostExecute(result);
			}
		}

	}
	
	private class JobApplyTask extends AsyncTask<Void, Void, byte[]>{

		@Override
		protected byte[] doInBackground(Void... arg0) {
			// The request map stays empty because uid, job_id, rid and sign all travel in the
			// query string. The sign covers job_id, rid and uid joined by "|" with a fixed suffix.
			Map<String, String> map = new HashMap<String, String>();
			String sign = "job_id="+job_id+"|rid="+rid+"|uid=" + getUid() + "|SIGN_SALT_PLACEHOLDER";
			String path = Constant.URL.HOST1
					+ "job/apply" + "?uid=" + getUid()+"&job_id="
					+ job_id + "&rid=" + rid + "&sign=" + md5(sign);
			Map<String, String> map_temp = new HashMap<String, String>();
			map_temp.put("uid",getUid());
			map_temp.put("job_id",job_id);
			map_temp.put("rid",rid);
			map_temp.put("sign",md5(sign));
			byte[] data = null;
			try {
				// Two analytics events are logged before the request: one carrying the request
				// values and one plain count.
				MobclickAgent.onEvent(ApplyJobActivity.this,"jobs",map_temp);
				MobclickAgent.onEvent(ApplyJobActivity.this,"job");
				data = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// This task ends the progress chain started by ResumeSubmitTask, so it closes the
			// dialog whatever the outcome.
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			if (result!=null) {
				try {
					String str = new String(result,"UTF-8");
					JSONObject json;
					try {
						json = new JSONObject(str);
						if (json.getString("success").equals("true")) {
							Intent intent = new Intent(ApplyJobActivity.this, ApplyJobSuccessActivity.class);
							JSONObject jsons = json.getJSONObject("data");
							// Contact numbers are passed to the success screen only when the
							// matching "_show" flag equals "1".
							if(jsons.getString("telephone_show").equals("1")){
								intent.putExtra("telephone", jsons.getString("telephone"));
								intent.putExtra("telephone_show", "1");
							}
							if(jsons.getString("phone_show").equals("1")){
								intent.putExtra("phone", jsons.getString("phone"));
								intent.putExtra("phone_show", "1");
							}
							// FLAG_ACTIVITY_CLEAR_TOP makes the launch reuse an
							// ApplyJobSuccessActivity already in the back stack and close the
							// activities above it.
							intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
							intent.putExtra("type", type);
							intent.putExtra("tel", phone);
							intent.putExtra("job_id", job_id);
							startActivity(intent);
						}else{
							Toast.makeText(ApplyJobActivity.this,  json.getString("info"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
		
		
	}
}
