/*
 * Android screen that loads the signed-in user's resume from a server, lets them edit it, and
 * posts it back. onCreate binds views and listeners, then init opens the local SQLite database,
 * binds the work-history list, shows the spinner and starts Get_Resume_Task. That task fills the
 * form and turns stored ids into names through local table lookups. Each picked field keeps its
 * display name in a visible view and its server id in a hidden TextView. Picker screens return
 * through onActivityResult, and saving runs checkTextdate before Update_Resume_Task posts the ids
 * and the joined work history. The list, rid, sexid and one ProgressDialog are shared by both
 * tasks.
 */
package com.bralazo.job.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.bean.WheelMain;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.db.CityList_Resume;
import com.bralazo.job.db.DataBaseUtil;
import com.bralazo.job.db.FoodLodge_Search;
import com.bralazo.job.db.JobType_hope;
import com.bralazo.job.db.Native_CityLists;
import com.bralazo.job.tool.Tools;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyResumeActivity extends BaseActivity implements View.OnClickListener {

	private ListView old_jobss;
	private ImageButton ib_back;
	private TextView cb_male, cb_female;
	private TextView tv_title_bar;
	private EditText tv_write_name, tv_write_mobile, tv_write_qq;
	private TextView tv_write_date, tv_write_college, tv_write_native,tv_write_position,
			tv_work_time, tv_under_go, tv_expect_city, tv_expect_job,
			tv_money_require, tv_welfare_require;
	private RelativeLayout tv_experience, tv_expect;
	private LinearLayout divJingYan, divQiWang;
	private ImageView img101, img102;
	/**
	 * Tag value that marks a collapsible section as closed; onClick switches a section's tag
	 * between 1 (closed) and 2 (open).
	 */
	private final int int101 = 1, int102 = 1;
	private Button btn_save;
	private LinearLayout divlist;
	private Button btn_content;
	/**
	 * One spinner shared by loading and saving; proDialog creates it, and Update_Resume_Task shows
	 * it again before posting.
	 */
	private ProgressDialog dialog;

	/**
	 * Hidden holders for the server ids behind the visible choices; Update_Resume_Task reads its
	 * ids from these views, not from the visible names.
	 */
	private TextView sex_id,// 性别
			edu_id,// 学历
			city_id,// 籍贯、户口
			tv_work_id,// 工作年限
			province_id,// 省份id
			tv_expect_city_id,// 地区id
			tv_expect_job_id,// 期望行业id
			tv_money_require_id,// 工资
			tv_welfare_require_id;// 福利要求

	/**
	 * Refilled from the "isfist" preferences at the start of each task's background work.
	 */
	private String uid = "";
	/**
	 * Work-history rows keyed "from", "to", "company" and "position", shared with the adapter;
	 * rows come from the server load, sub-screen results and deletions.
	 */
	private List<Map<String, ?>> list = new ArrayList<Map<String, ?>>();
	/**
	 * Both handles open the same database file: database_city serves getCityNames, and
	 * database_job serves getExperienceData and getWageData.
	 */
	private SQLiteDatabase database_job = null;
	private SQLiteDatabase database_city = null;
	private String live_city="";
	private String career = new String();
	private String year = new String();
	private String month = new String();
	/**
	 * Resume id from the last load; the value "0" is posted as an empty rid.
	 */
	private String rid = "";
	/**
	 * "1" for male and "0" for female, set by the gender buttons or by the loaded resume.
	 */
	private String sexid = "";
	private String birthYear = "";// 出生年
	private String birthMonth = "";// 出生月
	private SimpleAdapter adapter = null;
	/**
	 * Opened and closed within the load task just to resolve the expected job name.
	 */
	private SQLiteDatabase database = null;// 期望行业取值
	private String intention_jobs = "";// 期望行业
	/**
	 * Result of the last checkTextdate run; saving proceeds only when it is true.
	 */
	private boolean ifRight = false;
	/**
	 * Set only by a residence pick that returns result code 500; when hand_cityid is non-empty,
	 * saving sends it in place of the stored city id.
	 */
	private String hand_cityname = "", hand_cityid = "";//自己选择居住地

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_resume);
		findViews();
		setListener();
		init();
	}

	private void init() {
		SharedPreferences preferences = getSharedPreferences("cityid", Context.MODE_PRIVATE);
		// The residence is prefilled with the chosen city, which saving sends unless another is
		// picked by hand. If that is empty, saving forces a manual pick.
		tv_write_position.setText(preferences.getString("cityname", ""));
		// Opens the local database for the lookups that turn server ids into readable names.
		database_city = SQLiteDatabase.openOrCreateDatabase(
				DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);
		database_job = SQLiteDatabase.openOrCreateDatabase(
				DataBaseUtil.DATABASE_PATH + "/" + DataBaseUtil.DBNAME, null);
		// Binds each row map's "from", "to", "company" and "position" values to the matching views
		// in the row layout.
		adapter = new SimpleAdapter(this, list, R.layout.old_job_list,
				new String[] { "from", "to", "company", "position" },
				new int[] { R.id.from, R.id.to, R.id.company, R.id.jobtype });
		old_jobss.setAdapter(adapter);
		old_jobss.setOnItemClickListener(new MyListener());
		// The list is still empty here, so this sets its height to 0 until rows are added.
		MyResumeActivity.setListViewHeightBasedOnChildren(old_jobss);

		// The spinner stays up until Get_Resume_Task has an answer.
		proDialog();

		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar.setText("我的简历");
		// Starts the network load; its onPostExecute dismisses the spinner on every handled
		// outcome.
		new Get_Resume_Task().execute();
	}

	/**
	 * findview
	 */
	private void findViews() {
		old_jobss = (ListView) findViewById(R.id.lv_work);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		cb_male = (TextView) findViewById(R.id.cb_male);
		cb_female = (TextView) findViewById(R.id.cb_female);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_write_name = (EditText) findViewById(R.id.tv_write_name);
		tv_write_mobile = (EditText) findViewById(R.id.tv_write_mobile);
		tv_write_qq = (EditText) findViewById(R.id.tv_write_qq);
		tv_write_date = (TextView) findViewById(R.id.tv_write_date);
		tv_write_college = (TextView) findViewById(R.id.tv_write_college);
		tv_write_native = (TextView) findViewById(R.id.tv_write_native);
		tv_write_position = (TextView) findViewById(R.id.tv_write_position);
		tv_work_time = (TextView) findViewById(R.id.tv_work_time);
		tv_under_go = (TextView) findViewById(R.id.tv_under_go);
		tv_expect_city = (TextView) findViewById(R.id.tv_expect_city);
		tv_expect_job = (TextView) findViewById(R.id.tv_expect_job);
		tv_money_require = (TextView) findViewById(R.id.tv_money_require);
		tv_welfare_require = (TextView) findViewById(R.id.tv_welfare_require);
		tv_experience = (RelativeLayout) findViewById(R.id.tv_experience);
		tv_expect = (RelativeLayout) findViewById(R.id.tv_expect);
		divJingYan = (LinearLayout) findViewById(R.id.divJingYan);
		divQiWang = (LinearLayout) findViewById(R.id.divQiWang);
		img101 = (ImageView) findViewById(R.id.img101);
		img102 = (ImageView) findViewById(R.id.img102);
		sex_id = (TextView) findViewById(R.id.sex_id);
		edu_id = (TextView) findViewById(R.id.edu_id);
		city_id = (TextView) findViewById(R.id.city_id);
		tv_work_id = (TextView) findViewById(R.id.tv_work_id);
		province_id = (TextView) findViewById(R.id.province_id);
		tv_expect_city_id = (TextView) findViewById(R.id.tv_expect_city_id);
		tv_expect_job_id = (TextView) findViewById(R.id.tv_expect_job_id);
		tv_money_require_id = (TextView) findViewById(R.id.tv_money_require_id);
		tv_welfare_require_id = (TextView) findViewById(R.id.tv_welfare_require_id);
		btn_save = (Button) findViewById(R.id.btn_save);
		divlist = (LinearLayout) findViewById(R.id.divlist);
		btn_content = (Button) findViewById(R.id.btn_content);
	}

	private void setListener() {
		ib_back.setOnClickListener(this);
		// Both sections start closed; onClick compares these tags with int101 and int102 to decide
		// which way to toggle.
		tv_experience.setTag(int101);
		tv_experience.setOnClickListener(this);
		tv_expect.setTag(int102);
		tv_expect.setOnClickListener(this);
		cb_male.setOnClickListener(this);
		cb_female.setOnClickListener(this);
		btn_content.setOnClickListener(this);
		tv_write_date.setOnClickListener(this);
		tv_write_college.setOnClickListener(this);
		tv_write_native.setOnClickListener(this);
		tv_expect_city.setOnClickListener(this);
		tv_expect_job.setOnClickListener(this);
		tv_money_require.setOnClickListener(this);
		tv_welfare_require.setOnClickListener(this);
		tv_work_time.setOnClickListener(this);
		tv_under_go.setOnClickListener(this);
		btn_save.setOnClickListener(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page tracking; onPause ends the same page name, so the start and end calls
		// stay paired.
		MobclickAgent.onPageStart("My_ResumeScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("My_ResumeScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {
		// Dispatches on the clicked view id. Most cases open a picker screen whose answer comes
		// back through onActivityResult under the request or result code given there.
		switch (v.getId()) {
		case R.id.cb_male:
			// Marks the selected gender in red and the other in grey; only sexid is posted, and
			// the colours are just the visible state.
			cb_male.setBackgroundColor(getResources().getColor(R.color.red));
			cb_female.setBackgroundColor(getResources()
					.getColor(R.color.grayish));
			sexid = "1";
			break;
		case R.id.cb_female:
			cb_male.setBackgroundColor(getResources()
					.getColor(R.color.grayish));
			cb_female.setBackgroundColor(getResources().getColor(R.color.red));
			sexid = "0";
			break;
		case R.id.tv_write_date:
			// Year-month picker in a dialog; the dialog's own buttons reuse the ids btn_content
			// and ib_back, found within the dialog's layout.
			final Dialog dialog = new Dialog(this, R.style.MyDialog);
			dialog.setContentView(R.layout.orders_selecttimedialog);
			dialog.show();
			final Button bsure = (Button) dialog
					.findViewById(R.id.btn_content);
			final ImageButton bcancle = (ImageButton) dialog
					.findViewById(R.id.ib_back);
			bsure.setText("确定");
			bsure.setVisibility(View.VISIBLE);
			bcancle.setVisibility(View.VISIBLE);
			View timepicker = dialog.findViewById(R.id.timePicker1);
			final WheelMain wheelMain = new WheelMain(timepicker);

			Calendar calendar = Calendar.getInstance();
			int year_end = calendar.get(Calendar.YEAR);// 获得年
			// Caps the picker at the current calendar year.
			wheelMain.setEND_YEAR(year_end);

			// The picker opens at the loaded or last chosen year and month, defaulting to 1994 and June.
			// The stored month is reduced by one before it is handed to the picker.
			SharedPreferences userInfo = getSharedPreferences("daybyday", Context.MODE_PRIVATE);
			String years = userInfo.getString("year", "1994");
			String months = userInfo.getString("month", "6");
			int start_year;
			int start_month;
			// A stored value that is not a number falls back to 1994 and June instead of failing.
			try {
				start_year = Integer.parseInt(years);
				start_month = Integer.parseInt(months);
			} catch (NumberFormatException e) {
				start_year = 1994;
				start_month = 6;
			}
			wheelMain.initDateTimePicker(start_year,
					start_month - 1);

			bsure.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Shows the chosen date and stores its year and month, so the next opening of
					// the picker starts from this choice.
					tv_write_date.setText(wheelMain.getTime());

					String year = wheelMain.getYear();
					String month = wheelMain.getMonth();
					SharedPreferences userInfo = getSharedPreferences(
							"daybyday", Context.MODE_PRIVATE);
					userInfo.edit().putString("year", year).commit();
					userInfo.edit().putString("month", month).commit();
					dialog.dismiss();

				}
			});
			bcancle.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});

			break;
		// 学历
		case R.id.tv_write_college:
			// Education pick, matched in onActivityResult by request code 3 together with
			// RESULT_OK.
			Intent intent4 = new Intent(getApplicationContext(), Edu.class);
			startActivityForResult(intent4, 3);
			break;
		// 籍贯（手选）
		case R.id.tv_write_native:
			Intent intent9 = new Intent(
					getApplicationContext(),
					Native_CityLists.class);
			// Native-place pick; onActivityResult reads it when the result code is 20 and data is
			// non-null.
			startActivityForResult(intent9, 20);
			break;

		case R.id.tv_experience:
			// Tag 1 opens the experience section and the work list and sets tag 2; any other tag
			// closes both and sets tag 1.
			int tag01 = (Integer) tv_experience.getTag();
			if (tag01 == int101) {
				divJingYan.setVisibility(View.VISIBLE);
				tv_experience.setTag(2);
				tv_experience.setBackgroundResource(R.drawable.main_person);
				img101.setBackgroundResource(R.drawable.icon_up);
				divlist.setVisibility(View.VISIBLE);
			} else {
				divJingYan.setVisibility(View.GONE);
				tv_experience.setTag(1);
				tv_experience.setBackgroundColor(Color.WHITE);
				img101.setBackgroundResource(R.drawable.icon_down);
				divlist.setVisibility(View.GONE);
			}
			break;
		// 工作年限
		case R.id.tv_work_time:
			Intent intents = new Intent();
			intents.setClass(getApplicationContext(), Work_years.class);
			startActivityForResult(intents, 100);
			break;
		// 工作经历
		case R.id.tv_under_go:
			// Refuses to open the editor once 10 rows exist. The birth year passed on is the text
			// before the first "-"; an empty date gives "".
			if (list.size() < 10) {
				Intent intent = new Intent();
				intent.setClass(getApplicationContext(), Old_Job.class);
				intent.putExtra("year", tv_write_date.getText().toString().split("-")[0]);
				// Clears activities above any existing instance of the editor in the task before
				// starting it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(intent, 25);
			} else {
				Toast.makeText(getApplicationContext(), "工作经历最多填写10条", Toast.LENGTH_SHORT)
						.show();
			}

			break;
		case R.id.tv_expect:
			int tag02 = (Integer) tv_expect.getTag();
			if (tag02 == int102) {
				divQiWang.setVisibility(View.VISIBLE);
				tv_expect.setTag(2);
				tv_expect.setBackgroundResource(R.drawable.main_person);
				img102.setBackgroundResource(R.drawable.icon_up);
			} else {
				divQiWang.setVisibility(View.GONE);
				tv_expect.setTag(1);
				tv_expect.setBackgroundColor(getResources()
						.getColor(R.color.white));
				img102.setBackgroundResource(R.drawable.icon_down);
			}

			break;
		// 工作地区（期望）
		case R.id.tv_expect_city:
			Intent intent12 = new Intent(getApplicationContext(),
					CityList_Resume.class);
			// Opens the city list with the "city_title" extra "1"; the answer is read when the
			// result code is 5.
			intent12.putExtra("city_title", "1");
			startActivityForResult(intent12, 5);
			break;
		// 期望职位
		case R.id.tv_expect_job:
			Intent intent8 = new Intent(getApplicationContext(),
					JobType_hope.class);
			startActivityForResult(intent8, 0);
			break;
		// 薪资福利（期望工资）
		case R.id.tv_money_require:
			Intent intent2 = new Intent(getApplicationContext(),
					Salary_Re.class);
			intent2.putExtra("mark_choose", "1");
			startActivityForResult(intent2, 1);
			break;
		// 福利要求
		case R.id.tv_welfare_require:
			Intent intent3 = new Intent(getApplicationContext(),
					FoodLodge_Search.class);
			// Passes the welfare ids now held, split on "|"; an empty holder gives a one-element
			// array containing "".
			intent3.putExtra("tags", tv_welfare_require_id.getText().toString().split("\\|"));
			startActivityForResult(intent3, 7);
			break;
		// 保存
		case R.id.btn_save:
			// Validation shows its own messages; the update task starts only when every check
			// passed. btn_content below follows the same path.
			checkTextdate();
			if (ifRight) {
				new Update_Resume_Task().execute();
			}
			break;
		case R.id.ib_back:
			startActivity(MainActivity.class);
			break;
		case R.id.btn_content:
			checkTextdate();
			if (ifRight) {
				new Update_Resume_Task().execute();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs every check, not just until the first failure, so several messages can appear. ifRight
	 * starts true and any failed check clears it.
	 */
	private void checkTextdate() {
		ifRight = true;
		if (tv_write_name.getText().toString().trim().equals("")
				|| tv_write_name.getText().toString().trim().length() < 2) {
			Toast.makeText(this, "姓名为2-4个字符！", Toast.LENGTH_SHORT).show();
			ifRight = false;
		}
		if (tv_write_date.getText().toString().trim().equals("")) {
			Toast.makeText(this, "年龄不能为空！", Toast.LENGTH_SHORT).show();
			ifRight = false;
		}
		if (tv_write_college.getText().toString().trim().equals("")) {
			Toast.makeText(this, "学历不能为空！", Toast.LENGTH_SHORT).show();
			ifRight = false;
		}
		if (tv_write_mobile.getText().toString().trim().equals("")) {
			Toast.makeText(this, "手机不能为空！", Toast.LENGTH_SHORT).show();
			ifRight = false;
		}
		// With the range test below, only 11-digit numbers from 13000000000 to 19000000000 pass.
		// For example, "13812345678" passes, while "12345678901" is below the range and a 12-digit
		// number is above it.
		if (tv_write_mobile.getText().toString().trim().length() < 11) {
			Toast.makeText(this, "手机号必须为11位！", Toast.LENGTH_SHORT).show();
			ifRight = false;
		}
		if(!tv_write_mobile.getText().toString().trim().equals("")){
			long x;
			try {
				// Text that is not a number is treated as 0, which fails the range test below.
				x = Long.parseLong(tv_write_mobile.getText().toString().trim());
			} catch (NumberFormatException e) {
				x = 0;
			}
			long y = Long.parseLong("13000000000");
			long z = Long.parseLong("19000000000");
			if (x > z || x < y) {
				Toast.makeText(this, "手机号格式不正确！", Toast.LENGTH_SHORT).show();
				ifRight = false;
			}
		}
		// An empty residence fails the check and opens the city list; its answer is read when the
		// result code is 500, which fills hand_cityid.
		if(tv_write_position.getText().toString().trim().equals("")){
			ifRight = false;
			Toast.makeText(this, "手机定位失败，请选择当前城市！", Toast.LENGTH_SHORT).show();
			Intent intent_new = new Intent(this, CityList_Resume.class);
			intent_new.putExtra("city_title", "live_city");
			startActivityForResult(intent_new, 500);
		}
	}

	/**
	 * Sets the ListView's height to the sum of all row heights plus dividers, so it shows every
	 * row rather than scrolling within a smaller box. For example, 3 rows of 60 px with a 2 px
	 * divider give 180 + 2*2 = 184 px. Zero rows give 0.
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapter = listView.getAdapter();
		if (listAdapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			// Each row is built fresh and measured with measure(0, 0), which means UNSPECIFIED for
			// both width and height, so each row reports its natural size.
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0); // 计算子项View 的宽高
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * Math.max(0, listAdapter.getCount() - 1));
		// listView.getDividerHeight()获取子项间分隔符占用的高度
		// params.height最后得到整个ListView完整显示需要的高度
		listView.setLayoutParams(params);
	}

	// 弹出对话框
	private void showDeleteAlert(final int position) {
		// Confirms removal of the work-history row at the given position. The position rides on
		// the OK button's tag and is read back when that button is tapped.
		AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
		final AlertDialog dlg = builder1.create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.two_btn_dialog);
		Button ok = (Button) window
				.findViewById(R.id.dialog_button_ok);
		ok.setTag(position);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dlg.cancel();
				int pos = (Integer) v.getTag();
				// Removes the row from the shared list, refreshes the adapter and recomputes the
				// height so the list shrinks.
				list.remove(pos);
				adapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(old_jobss);
			}
		});
		Button cancel = (Button) window
				.findViewById(R.id.dialog_button_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dlg.cancel();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Work years and education are matched by request code and need RESULT_OK. All other
		// pickers are matched by the result code they return and need only non-null data.
		if (resultCode == RESULT_OK) {
			// 工作年限
			if (requestCode == 100) {
				tv_work_time.setText(data.getStringExtra("jobtype_name2")); // name
																			// 返回值
				tv_work_id.setText(data.getStringExtra("jobtype_id2")); // id
			}
			// 学历
			else if (requestCode == 3) {
				tv_write_college.setText(data.getStringExtra("edu_name")); // name
																			// 返回值
				edu_id.setText(data.getStringExtra("edu_id")); // id
			}
		}
		if (data != null) {
			// 期望职位
			if (resultCode == 0) {
				tv_expect_job.setText(data.getStringExtra("jobtype_name")); // name
																			// 返回值
				tv_expect_job_id.setText(data.getStringExtra("jobtype_id")); // id
			}
			// 期望工资
			if (resultCode == 1) {
				tv_money_require.setText(data.getStringExtra("salary_name")); // name
																				// 返回值
				tv_money_require_id.setText(data.getStringExtra("salary_id")); // id
			}
			// 期望城市
			if (resultCode == 5) {
				tv_expect_city.setText(data.getStringExtra("city_name")); // name
																			// 返回值
				tv_expect_city_id.setText(data.getStringExtra("city_id")); // id
			}
			// 福利要求
			if (resultCode == 7) {
				tv_welfare_require.setText(data
						.getStringExtra("food_lodge_name")); // name 返回值
				tv_welfare_require_id.setText(data
						.getStringExtra("food_lodge_id")); // id
			}
			// 户口籍贯
			if (resultCode == 20) {
				tv_write_native.setText(data.getStringExtra("city_name")); // name
																			// 返回值
				city_id.setText(data.getStringExtra("city_id")); // id
			}
			//居住地
			if (resultCode == 500) {
				// A hand-picked residence is kept apart from the stored city id, so that
				// Update_Resume_Task prefers it.
				hand_cityname = data.getStringExtra("city_name");
				hand_cityid = data.getStringExtra("city_id");
				tv_write_position.setText(data.getStringExtra("city_name"));
				live_city = data.getStringExtra("city_id");
			}
			// 工作经历
			if (resultCode == 25) {
				// Appends one work-history row built from the editor's extras ("companysss" and
				// "jobtype" map to company and position), then refreshes the list and its height.
				Map<String, String> m = new HashMap<String, String>();
				m.put("company", data.getStringExtra("companysss"));
				m.put("from", data.getStringExtra("from"));
				m.put("to", data.getStringExtra("to"));
				m.put("position", data.getStringExtra("jobtype"));
				list.add(m);
				adapter.notifyDataSetChanged();
				setListViewHeightBasedOnChildren(old_jobss);
			}
		}
	}

	// 获取学历、工作年限、福利名称
	public String getExperienceData(String id) {
		// Looks up a name in the food table by id and returns the name of the last matching row,
		// or "" if none matches. It is used for education, work years and each welfare id.
		String data = new String();
		Log.i("TAG", id);
		Cursor c = database_job.rawQuery(
				"SELECT * FROM food WHERE foodid=? ORDER BY foodid asc",
				new String[] { id });
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			data = c.getString(c.getColumnIndex("foodname"));
		}
		c.close();
		return data;
	}

	// 获取期望工资num
	public String getWageData(String id) {
		// Like getExperienceData, but only rows whose parent is 'expect_money' match, so ids from
		// other groups give "".
		String data = new String();
		Log.i("TAG", id);
		Cursor c = database_job
				.rawQuery(
						"SELECT * FROM food WHERE parent = 'expect_money' and foodid=? ORDER BY foodid asc",
						new String[] { id });
		for (int i = 0; i < c.getCount(); i++) {
			c.moveToPosition(i);
			data = c.getString(c.getColumnIndex("foodname"));
		}
		c.close();
		return data;
	}

	// 获取城市name(id)
	private ArrayList<CityModel> getCityNames(String cityNum) {
		// Returns every province_city row with the given id as a name, parent id and id. Callers
		// take element 0, which throws when the id has no row.
		ArrayList<CityModel> cityNameArray = new ArrayList<CityModel>();
		Cursor cityNamesCursor = database_city.rawQuery(
				"SELECT * FROM province_city WHERE province_city.id=?",
				new String[] { cityNum });
		for (int i = 0; i < cityNamesCursor.getCount(); i++) {
			cityNamesCursor.moveToPosition(i);
			CityModel cityModel = new CityModel();
			cityModel.setCityName(cityNamesCursor.getString(cityNamesCursor
					.getColumnIndex("name")));
			cityModel.setCItyProNum(cityNamesCursor.getString(cityNamesCursor
					.getColumnIndex("parentid")));
			cityModel.setCityNum(cityNamesCursor.getString(cityNamesCursor
					.getColumnIndex("id")));
			cityNameArray.add(cityModel);
		}
		cityNamesCursor.close();
		return cityNameArray;
	}

	private void proDialog() {
		dialog = new ProgressDialog(this);
		dialog.setMessage("正在加载……");
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCanceledOnTouchOutside(false);// 点击旁边不消失
		dialog.show();
	}

	// 得到简历实现
	private class Get_Resume_Task extends AsyncTask<String, Void, byte[]> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			Map<String, String> map = new HashMap<String, String>();
			SharedPreferences shared = getSharedPreferences("isfist", Context.MODE_PRIVATE);
			uid = shared.getString("uid", "");
			String path = Constant.URL.HOST1 + Constant.URL.GETRESUME;
			map.put("uid", uid);
			map.put("sign", md5("uid=" + uid + "|SIGN_SECRET_PLACEHOLDER"));
			byte[] result = null;
			try {
				result = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// A null result means the request failed or threw, so the spinner is closed and a
			// network message shown.
			if (result == null) {
				dialog.dismiss();
				Toast.makeText(getApplicationContext(), "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
			if (result != null) {
				String str;
				try {
					str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					// getString throws JSONException when a key is absent, which ends the fill at
					// the outer catch; fields filled before that keep their values.
					if (json.getString("success").equals("true")) {
						JSONObject info = json.getJSONObject("data");
						rid = info.getString("rid");
						if (info.getString("fullname") != null) {
							tv_write_name.setText(info.getString("fullname")
									.toString());
						}
						if (info.getString("sex") != null) {
							if (info.getString("sex").equals("1")) {
								sexid = "1";
								cb_male.setBackgroundResource(R.color.red);
								cb_female
										.setBackgroundResource(R.color.grayish);
							} else {
								sexid = "0";
								cb_male.setBackgroundResource(R.color.grayish);
								cb_female.setBackgroundResource(R.color.red);
							}
							sex_id.setText(info.getString("sex"));
						}
						if (info.getString("year") != null
								&& info.getString("month") != null) {
							birthYear = info.getString("year");
							birthMonth = info.getString("month");
							// Stores the birth year and month where the date picker reads its
							// starting point.
							getSharedPreferences("daybyday", Context.MODE_PRIVATE).edit().putString("year", birthYear).putString("month", birthMonth).commit();
							tv_write_date.setText(info.getString("year") + "-"
									+ info.getString("month"));
						}
						if (info.getString("edu") != null) {
							tv_write_college.setText(getExperienceData(info
									.getString("edu")));
							edu_id.setText(info.getString("edu"));
						}
						// A JSON null arrives from getString as the text "null", so that, "0" and
						// the empty string are skipped here.
						if (info.getString("native_city") != null && !info.getString("native_city").equals("null") && !info.getString("native_city").equals("") && !info.getString("native_city").equals("0")) {
							// Shows the name of the first province_city row for the native-city
							// id; the raw id goes to the hidden holder.
							tv_write_native
									.setText(getCityNames(
											info.getString("native_city"))
											.get(0).getCityName());
							city_id.setText(info.getString("native_city"));
						}
						if (info.getString("native_province") != null && !info.getString("native_province").equals("null") && !info.getString("native_province").equals("")) {
							province_id.setText(info.getString("native_province"));
						}
						if (info.getString("phone") != null) {
							tv_write_mobile.setText(info.getString("phone"));
						}
						if (info.getString("qq") != null) {
							tv_write_qq.setText(info.getString("qq"));
						}
						if (info.getString("work_time") != null) {
							tv_work_id.setText(info.getString("work_time"));
							String experience = getExperienceData(info
									.getString("work_time"));
							tv_work_time.setText(experience);
						}
						// The expected city is resolved only for a real id: empty, "null" and "0"
						// are skipped.
						boolean b = info.getString("sdistrict") != null
								&& !info.getString("sdistrict").equals("")
								&& !info.getString("sdistrict").equals("null")
								&& !info.getString("sdistrict").equals("0");
						if (b) {
							String city = getCityNames(
									info.getString("sdistrict")).get(0)
									.getCityName();
							tv_expect_city.setText(city);
							tv_expect_city_id
									.setText(info.getString("sdistrict"));
						}
						if (info.getString("intention_jobs") != null
								&& !info.getString("intention_jobs").equals("")) {
							intention_jobs = info.getString("intention_jobs");
							tv_expect_job_id.setText(info
									.getString("intention_jobs"));

							// Finds the expected job in new_jobs. When its name is the catch-all
							// "其他", the parent row's name is put in front, giving "ParentName/其他";
							// otherwise the name is shown alone.
							database = SQLiteDatabase.openOrCreateDatabase(
									DataBaseUtil.DATABASE_PATH + "/"
											+ DataBaseUtil.DBNAME, null);
							Cursor c = database.rawQuery(
									"SELECT * FROM new_jobs WHERE id=? ORDER BY id asc",
									new String[] { info.getString("intention_jobs") });
							c.moveToPosition(0);
							String s = c.getString(c.getColumnIndex("name"));
							if (s.equals("其他")) {
								String parentid = c.getString(c
										.getColumnIndex("parentid"));
								Cursor cs = database
										.rawQuery(
												"SELECT * FROM new_jobs WHERE id="
														+ parentid
														+ " ORDER BY id asc",
												null);
								cs.moveToPosition(0);
								String ss = cs.getString(cs
										.getColumnIndex("name"));
								cs.close();
								s = ss + "/" + s;
							}
							c.close();
							database.close();
							tv_expect_job.setText(s);
						}
						if (info.getString("wage") != null) {
							tv_money_require_id.setText(info
									.getString("wage"));
							tv_money_require.setText(getWageData(info.getString("wage")));
						}
						if (info.getString("welfare") != null) {
							tv_welfare_require_id.setText(info.getString("welfare"));
							
							// Welfare ids arrive joined by "|"; each id is looked up and the names
							// are joined with commas. For example, "3|7" shows as name(3) + "," +
							// name(7).
							String [] welfares = info.getString("welfare").trim()
									.toLowerCase().split("\\|");
							String welfares_detail = "";
							for(int j = 0;j<welfares.length;j++){
								if(j == 0){
									welfares_detail =getExperienceData(welfares[j]);
								}else{
									welfares_detail += "," + getExperienceData(welfares[j]);
								}
							}
							tv_welfare_require.setText(welfares_detail);
						}
						// The spinner closes before work history is parsed; the inner catch keeps
						// a missing or malformed work_exp from hiding the fields already filled.
						dialog.dismiss();
						try {
							
							if(info.getString("work_exp")!= null){
							JSONArray js = info.getJSONArray("work_exp");
							// Each server entry becomes one row with the adapter's keys; the
							// adapter refresh and height recompute run after every row is added.
							for (int i = 0; i < js.length(); i++) {
								JSONObject jo = js.getJSONObject(i);
								Map<String, String> map = new HashMap<String, String>();
								map.put("from", jo.getString("starttime"));
								map.put("to", jo.getString("endtime"));
								map.put("company", jo.getString("cname"));
								map.put("position", jo.getString("exp_position"));
								list.add(map);
								adapter.notifyDataSetChanged();
								MyResumeActivity
										.setListViewHeightBasedOnChildren(old_jobss);
							}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					} else if (json.getString("success").equals("false")) {
						dialog.dismiss();
						Toast.makeText(getApplicationContext(),
								json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					dialog.dismiss();
					Toast.makeText(getApplicationContext(), "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Tapping a work-history row asks whether to delete it.
	 */
	class MyListener implements AdapterView.OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			showDeleteAlert(position);
		}
	}

	// 更新简历实现
	private class Update_Resume_Task extends AsyncTask<String, Void, byte[]> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Shows the shared spinner again, which the load task had dismissed.
			dialog.show();
		}

		@Override
		protected byte[] doInBackground(String... params) {
			SharedPreferences shared = getSharedPreferences("isfist", Context.MODE_PRIVATE);
			uid = shared.getString("uid", "");
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			if (rid.equals("0")) {
				map.put("rid", "");
			} else {
				map.put("rid", rid);
			}
			map.put("type", "1");
			map.put("fullname", tv_write_name.getText().toString());
			map.put("sex", sexid + "");
			String Birth_date = tv_write_date.getText().toString();// 出生日期
			// Index 1 needs a "-" in the date text; the load writes it as year-month.
			String birDate[] = Birth_date.split("-");
			map.put("year", birDate[0]);
			map.put("month", birDate[1]);
			SharedPreferences preferences = getSharedPreferences("cityid", Context.MODE_PRIVATE);
			// This entry is replaced just below: the value sent is "parentid|cityid", using
			// hand_cityid when one was picked, else the stored city id. For example, city 101
			// under parent 10 gives "10|101".
			map.put("current_city", preferences.getString("cityid", ""));
			
			if(TextUtils.isEmpty(hand_cityid)){
				map.put("current_city",
						getCityNames( preferences.getString("cityid", "")).get(0).getCItyProNum()+"|"+preferences.getString("cityid", ""));
			}else{
				map.put("current_city",
						getCityNames(hand_cityid).get(0).getCItyProNum()+"|"+hand_cityid);
			}
			// 籍贯、户口
			if (!TextUtils.isEmpty(city_id.getText().toString().trim())) {
				map.put("native",
						getCityNames(
								city_id.getText()
										.toString()).get(0).getCItyProNum()+ "|" + city_id.getText());
			} else {
				map.put("native", "");
			}
			map.put("education", "" + edu_id.getText());
			map.put("telephone", "" + tv_write_mobile.getText());
			map.put("qq", "" + tv_write_qq.getText());
			// The sdistrict key is added only for a real expected-city id ("null", "", "0" skip
			// it), again as "parentid|id".
			if (!tv_expect_city_id.getText().equals("null")
					&& !tv_expect_city_id.getText().equals("")
					&& tv_expect_city_id.getText() != null
					&& !tv_expect_city_id.getText().equals("0")) {
				map.put("sdistrict",
						getCityNames(
								tv_expect_city_id.getText()
										.toString()).get(0).getCItyProNum()+ "|" + tv_expect_city_id.getText());
			}
			map.put("experience", "1");
			if (tv_expect_job_id.getText() != null
					&& !tv_expect_job_id.getText().equals("")
					&& !tv_expect_job_id.getText().equals("0")) {
				// Parsing normalises the id, so "007" is sent as "7"; an id that is not a number
				// throws here in the background thread.
				int xx = Integer.parseInt(tv_expect_job_id.getText()
						.toString());
				map.put("intention_jobs", xx + "");
			} else {
				map.put("intention_jobs", "");
			}
			map.put("welfare", "" + tv_welfare_require_id.getText());
			map.put("wage", "" + tv_money_require_id.getText());
			// Work history is sent as one string: entries joined by "|", fields joined by "#" in
			// the order company, from, to, position. For example, two entries give
			// "A#2010-1#2012-3#Clerk|B#2012-4#2014-6#Driver". With an empty list, career is sent as
			// the empty string.
			career = "";
			for (int i = 0; i < list.size(); i++) {
				if (i == 0) {
					career = list.get(i).get("company") + "#"
							+ list.get(i).get("from") + "#"
							+ list.get(i).get("to") + "#"
							+ list.get(i).get("position");
				} else {
					career = career + "|" + list.get(i).get("company") + "#"
							+ list.get(i).get("from") + "#"
							+ list.get(i).get("to") + "#"
							+ list.get(i).get("position");
				}
			}
			map.put("career", career);
			map.put("work_time", "" + tv_work_id.getText());
			Log.i("map", "" + map);
			// The uid and sign go in the query string as well as in the posted map.
			String path = Constant.URL.HOST1 + Constant.URL.UPDATERESUME
					+ "?uid=" + uid + "&sign="
					+ md5("uid=" + uid + "|SIGN_SECRET_PLACEHOLDER");
			byte[] result = null;
			try {
				result = Tools.sendHttpPost(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;

		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// The spinner closes on every outcome. Success shows a message and closes the screen,
			// "false" shows the server's info, and bad JSON is only logged.
			if (result == null) {
				dialog.dismiss();
				Toast.makeText(MyResumeActivity.this, "简历提交失败！", Toast.LENGTH_SHORT).show();
			} else {
				dialog.dismiss();
				String str;
				try {
					str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					if (json.getString("success").equals("true")) {
						Toast.makeText(getApplicationContext(), "更新简历成功!",
								Toast.LENGTH_SHORT).show();
						finish();
					} else if (json.getString("success").equals("false")) {
						Toast.makeText(getApplicationContext(),
								json.getString("info"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}
	}

}
