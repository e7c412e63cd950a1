/*
 * Shows a screen of recommended jobs together with a summary of the user's saved job expectations.
 * GetHopeTask loads those expectations and fills the summary row. When that succeeds it starts
 * GetJobTask, which fetches jobs grouped as today, yesterday and before. GetJobTask appends them
 * to two index-aligned lists that the adapter displays. Returning from ChangeHopeActivity redraws
 * the summary from the result extras and reloads the jobs. The list/picture layout choice is kept
 * in the "issimple" preferences. On pause, if the adapter reports a change, ChangeSetTask sends
 * the push setting and saves it locally after the server accepts it.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.adapter.JobShowAdapter;
import com.bralazo.job.bean.IsSelect;
import com.bralazo.job.bean.JobPositionBean;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.DataUtil;
import com.bralazo.job.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GoodJobForMeActivity extends BaseActivity {

	private ImageButton ib_function, ib_back;
	private TextView tv_title_bar;
	/**
	 * Mirrors the "issimple" preference; the function button shows the icon of the mode the user
	 * can switch to.
	 */
	private boolean isSimple = false ;
	/**
	 * Parallel to selectList: the entry at index i here pairs with selectList entry i, so both
	 * lists must always be added to and cleared together.
	 */
	private List<JobPositionBean> list;
	private JobShowAdapter adapter ;
	/**
	 * Per-row state: whether the row has been opened, and an optional time label that only the
	 * first row of each date group carries.
	 */
	private List<IsSelect> selectList;
	private Button change_detail ;
	private ListView more_jobs;
	private TextView jobs,intention_jobs ;
	private TextView wage;
	private TextView district;
	private TextView welfare;
	private LinearLayout role_detail ;
	/**
	 * Shared by GetHopeTask and GetJobTask; each shows it before its request and dismisses it when
	 * the request ends.
	 */
	private ProgressDialog pDialog ;
	/**
	 * Separators beside wage, district and welfare; each one is shown or hidden together with its
	 * text view.
	 */
	private ImageView img_first_diamond,img_second_diamond,img_third_diamond ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_good_job_forme);
		// Must run before initLogic, because initLogic starts GetHopeTask and its onPreExecute
		// calls pDialog.show().
		initProgressDialog();
		// Views are looked up first because initLogic and initListener both dereference these
		// fields.
		initView();
		initLogic();
		initListener();
	}
	
	private void initView()
	{
		ib_function = (ImageButton) findViewById(R.id.ib_function);
		ib_function.setVisibility(View.VISIBLE);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("为我优选");
		jobs = (TextView) findViewById(R.id.jobs);
		intention_jobs = (TextView) findViewById(R.id.intention_jobs);
		change_detail = (Button) findViewById(R.id.change_detail);
		role_detail = (LinearLayout) findViewById(R.id.role_detail);
		wage = (TextView) findViewById(R.id.wage);
		district = (TextView) findViewById(R.id.district);
		welfare = (TextView) findViewById(R.id.welfare);
		more_jobs= (ListView) findViewById(R.id.more_jobs);
		img_first_diamond = (ImageView) findViewById(R.id.img_first_diamond);
		img_second_diamond= (ImageView) findViewById(R.id.img_second_diamond);
		img_third_diamond = (ImageView) findViewById(R.id.img_third_diamond);
	}
	
	private void initLogic()
	{
		SharedPreferences sp_temp = getSharedPreferences("issimple", Context.MODE_PRIVATE);
		isSimple = sp_temp.getBoolean("issimple", false);
		if (isSimple)
		{
			ib_function.setBackgroundResource(R.drawable.picture_show_icon);
		}else{
			ib_function.setBackgroundResource(R.drawable.icon_change);
		}
		list = new ArrayList<JobPositionBean>();
		selectList = new ArrayList<IsSelect>();
		// The same list and selectList fields are handed to the adapter; later code mutates these
		// fields and then calls notifyDataSetChanged.
		adapter = new JobShowAdapter(GoodJobForMeActivity.this, list, 5, selectList);
		more_jobs.setAdapter(adapter);
		// Only the expectations request starts here; the job request is chained from its
		// successful onPostExecute.
		new GetHopeTask().execute();
	}
	
	private void initListener()
	{
		ib_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// Flips the layout mode, persists it with apply() so the next visit starts in the same
		// mode, tells the adapter, and swaps the icon.
		ib_function.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				SharedPreferences sp_temp = getSharedPreferences("issimple", Context.MODE_PRIVATE);
				if (isSimple)
				{
					sp_temp.edit().putBoolean("issimple", false).apply() ;
					adapter.setIsSimple(false);
					isSimple = false;
					ib_function.setBackgroundResource(R.drawable.icon_change);
				}else{
					sp_temp.edit().putBoolean("issimple", true).apply() ;
					adapter.setIsSimple(true);
					isSimple = true;
					ib_function.setBackgroundResource(R.drawable.picture_show_icon);
				}
			}
		});
		more_jobs.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Nothing happens on a row tap unless the network check passes.
				if (Util.checkNetWorkDialog(GoodJobForMeActivity.this)) {
					List<IsSelect> isSelect = adapter.getSelectList();
					Intent intent = new Intent(GoodJobForMeActivity.this,
							AllJobDetailActivity.class);
					intent.putExtra("jid", list.get(arg2).job_id);
					// daizhao_id is parsed as an int. For example, "0" sends type "zhizhao" and
					// "12" sends "daizhao"; a negative value adds no type extra.
					int num = Integer.valueOf(list.get(arg2).daizhao_id);
					if (num == 0)
					{
						intent.putExtra("type", "zhizhao");
					}else if (num > 0){
						intent.putExtra("type", "daizhao");
					}
					startActivity(intent);
					// The row is marked as opened only after the detail screen is launched, and
					// only if it was not already marked.
					if (!isSelect.get(arg2).isSelect) {
						adapter.setSelectList(arg2, true);
					}
				}
			}
		});
		
		change_detail.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if (Util.checkNetWorkDialog(GoodJobForMeActivity.this)) {
					Intent intent = new Intent(GoodJobForMeActivity.this,
							ChangeHopeActivity.class);
					// Request code 0 is the only code onActivityResult reacts to.
					startActivityForResult(intent, 0);
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Ignores cancelled results and other request codes; for an accepted result it redraws
		// every summary field and then refetches the jobs.
		if (resultCode == RESULT_OK && requestCode == 0)
		{
			// For each of the four expectation extras, a non-empty value is shown together with
			// its separator; otherwise both are hidden.
			String hope_money = data.getStringExtra("hope_money");
			if (!TextUtils.isEmpty(hope_money))
			{
				wage.setText(hope_money);
				wage.setVisibility(View.VISIBLE);
				img_first_diamond.setVisibility(View.VISIBLE);
			}else{
				wage.setVisibility(View.GONE);
				img_first_diamond.setVisibility(View.GONE);
			}
			
			String hope_city = data.getStringExtra("hope_city");
			if (!TextUtils.isEmpty(hope_city))
			{
				district.setText(hope_city);
				district.setVisibility(View.VISIBLE);
				img_second_diamond.setVisibility(View.VISIBLE);
			}else{
				district.setVisibility(View.GONE);
				img_second_diamond.setVisibility(View.GONE);
			}
			
			String hope_welfare = data.getStringExtra("hope_welfare");
			if (!TextUtils.isEmpty(hope_welfare))
			{
				welfare.setText(hope_welfare);
				welfare.setVisibility(View.VISIBLE);
				img_third_diamond.setVisibility(View.VISIBLE);
			}else{
				welfare.setVisibility(View.GONE);
				img_third_diamond.setVisibility(View.GONE);
			}
			
			String hope_job = data.getStringExtra("hope_job");
			if (!TextUtils.isEmpty(hope_job))
			{
				intention_jobs.setText(hope_job);
				intention_jobs.setVisibility(View.VISIBLE);
				jobs.setVisibility(View.VISIBLE);
			}else{
				intention_jobs.setVisibility(View.GONE);
				jobs.setVisibility(View.GONE);
			}
			
			// When all four values are empty, the summary row is hidden and intention_jobs is
			// reused to show the prompt to set expectations. This overrides the hide applied to it
			// just above.
			if(TextUtils.isEmpty(hope_money) && TextUtils.isEmpty(hope_city)
					&& TextUtils.isEmpty(hope_welfare) && TextUtils.isEmpty(hope_job))
			{
				role_detail.setVisibility(View.GONE);
				intention_jobs.setText("\n\t\t您还未设置个人期望，如果对推送结果不满意请快去点击“更改期望”来设置期望条件吧。"+"\n");
				intention_jobs.setVisibility(View.VISIBLE);
			}else{
				role_detail.setVisibility(View.VISIBLE);
			}
			
			// Both lists are cleared together so their indexes stay aligned, and the view is
			// emptied before the new fetch fills them.
			selectList.clear();
			list.clear();
			adapter.notifyDataSetChanged();
			new GetJobTask().execute();
		}
	}
	
	/**
	 * Treats null, "" and the literal text "null" as unset, which covers JSON nulls that arrive as
	 * strings.
	 */
	private boolean isEmpty(String str)
	{
		return TextUtils.isEmpty(str) || "null".equals(str);
	}
	
	/**
	 * Turns each array element into a JobPositionBean. A JSONException inside one element is
	 * caught, so that element is skipped and the rest are kept. For example, 3 elements where the
	 * second lacks "salary" give 2 beans.
	 */
	private List<JobPositionBean> getJSONData(JSONArray array) throws JSONException
	{
		List<JobPositionBean> position = new ArrayList<JobPositionBean>();
		for (int i=0;i<array.length();i++)
		{
			try {
			JSONObject object = array.getJSONObject(i);
			JobPositionBean bean = new JobPositionBean();
			bean.daizhao_id = object.getString("daizhao_id");
			// job_id arrives as a JSON int but is stored as a string, which is the form passed as
			// the "jid" extra.
			bean.job_id = String.valueOf(object.getInt("job_id"));
			bean.job_name = object.getString("job_name");
			bean.company_id = object.getInt("company_id");
			bean.company_name = object.getString("company_name");
			bean.alias_name = object.getString("alias_name");
			bean.salary = object.getString("salary");
			bean.view_num = object.getInt("view_num");
			bean.is_recommend = object.getString("is_recommend");
			bean.is_emergency = object.getString("is_emergency");
			bean.is_new = object.getString("is_new");
			bean.is_hot = object.getString("is_hot");
			bean.is_good = object.getString("is_good");
			bean.praise_num = object.getInt("praise_num");
			bean.reply_num = object.getInt("reply_num");
			bean.refreshtime = object.getString("refreshtime");
			bean.city_id = object.getInt("city_id");
			JSONArray comment_array = object.getJSONArray("comment");
			bean.comment = Tools.getComment(comment_array);
			bean.audit = String.valueOf(object.getInt("audit"));
			bean.tag = Tools.getArray(object.getJSONArray("tag"));
			
			// Each yx entry becomes a map holding only its "message" and "praise" strings.
			JSONArray yx_array = object.getJSONArray("yx");
			List<Map<String, String>> yx_list = new ArrayList<Map<String,String>>();
			for(int j=0;j<yx_array.length();j++)
			{
				JSONObject yx_object = yx_array.getJSONObject(j);
				Map<String, String> yx_map = new HashMap<String, String>();
				yx_map.put("message", yx_object.getString("message"));
				yx_map.put("praise", yx_object.getString("praise"));
				yx_list.add(yx_map);
			}
			bean.yx = yx_list;
			bean.photo = Tools.getPhoto(object.getJSONArray("photo"));
			position.add(bean);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return position;
	}
	
	
	private void initProgressDialog() {
		
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加载中...");
		// Taps outside the dialog do not close it, so it stays up until the task dismisses it.
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	private class GetHopeTask extends AsyncTask<Void, Void, byte[]>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}
		
		@Override
		protected byte[] doInBackground(Void... arg0) {
			// The signature input is "uid=<uid>|" plus the sign key; its md5 travels in the query
			// as "sign" next to uid.
			String sign = "uid=" + getUid() + "|" + "YOUR_SIGN_KEY" ;
			String path = Constant.URL.HOST1 + "user/youxuan" + "?uid=" + getUid() + "&sign="+md5(sign);
			Map<String, String> map = new HashMap<String, String>();
			byte[] b;
			try {
				// Any exception turns into a null result, which onPostExecute reports with the
				// check-network toast.
				b = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
				b = null;
			}
			return b;
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if(pDialog.isShowing())
			{
				pDialog.dismiss();
			}
			if (result != null) {
				try {
					String temp = new String(result, "UTF-8");
					JSONObject object = new JSONObject(temp);
					// Only the string "true" counts as success. Any other value leaves the summary
					// unchanged, shows no toast, and does not start the job fetch.
					if (object.getString("success").equals("true"))
					{
						JSONObject data = object.getJSONObject("data");
						String job_cate = data.getString("job_cate");
						String wage_temp = data.getString("wage");
						String city_temp = data.getString("city");
						String tag_temp = data.getString("tag");
						// Each field counts as unset when it is empty, "null" or "0"; otherwise it
						// is parsed as an int id and its display name is looked up in DataUtil.
						if (!isEmpty(job_cate) && !"0".equals(job_cate))
						{
							intention_jobs.setText(DataUtil.getSingleJob(Integer.valueOf(job_cate)).name);
							intention_jobs.setVisibility(View.VISIBLE);
							jobs.setVisibility(View.VISIBLE);
						}else{
							intention_jobs.setVisibility(View.GONE);
							jobs.setVisibility(View.GONE);
						}
						
						if (!isEmpty(wage_temp) && !"0".equals(wage_temp))
						{
							wage.setText((CharSequence)DataUtil.getSingleSalary(Integer.valueOf(wage_temp)).get("name"));
							wage.setVisibility(View.VISIBLE);
							img_first_diamond.setVisibility(View.VISIBLE);
						}else{
							wage.setVisibility(View.GONE);
							img_first_diamond.setVisibility(View.GONE);
						}
						
						if (!isEmpty(city_temp) && !"0".equals(city_temp))
						{
							district.setText(DataUtil.getSingleCity(Integer.valueOf(city_temp)).getCityName());
							district.setVisibility(View.VISIBLE);
							img_second_diamond.setVisibility(View.VISIBLE);
						}else{
							district.setVisibility(View.GONE);
							img_second_diamond.setVisibility(View.GONE);
						}
						
						// tag is a pipe-separated id list. For example, "3|7" becomes the name for
						// 3 and the name for 7, joined as "name3,name7".
						if (!isEmpty(tag_temp) && !"0".equals(tag_temp))
						{
							String welfare_temp = "" ;
							// split takes a regex, so the pipe must be escaped; an unescaped "|"
							// would split between every character.
							String[] welfares = tag_temp.split("\\|");
							for (int i=0;i<welfares.length;i++)
							{
								welfare_temp = welfare_temp + (i > 0 ? "," : "") + DataUtil.getSingleTag(Integer.valueOf(welfares[i])).get("name");
							}
							welfare.setText(welfare_temp);
							welfare.setVisibility(View.VISIBLE);
							img_third_diamond.setVisibility(View.VISIBLE);
						}else{
							welfare.setVisibility(View.GONE);
							img_third_diamond.setVisibility(View.GONE);
						}
						
						// Birthday alone decides whether the summary row is visible. When it is
						// unset, the prompt overwrites the job name set above, even if job_cate
						// was valid.
						String birthday_temp = data.getString("birthday");
						if (!isEmpty(birthday_temp) && !"0".equals(birthday_temp))
						{
							role_detail.setVisibility(View.VISIBLE);
						}else{
							role_detail.setVisibility(View.GONE);
							intention_jobs.setText("\n\t\t您还未设置个人期望，如果对推送结果不满意请快去点击“更改期望”来设置期望条件吧。"+"\n");
							intention_jobs.setVisibility(View.VISIBLE);
						}
						
						// Jobs load only after the expectations load succeeds, so a failure there
						// leaves the list empty.
						new GetJobTask().execute();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					Toast.makeText(GoodJobForMeActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(GoodJobForMeActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	private class GetJobTask extends AsyncTask<Void, Void, byte[]>
	{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			pDialog.show();
		}
		@Override
		protected byte[] doInBackground(Void... arg0) {
			// An unset city leaves city_id as "", which is then sent empty in both the signature
			// and the query.
			SharedPreferences sp_temp = getSharedPreferences("cityid", Context.MODE_PRIVATE);
            String city_id = sp_temp.getString("cityid", "");
            // Signature keys appear in alphabetical order (city_id, uid), followed by the sign
            // key.
            String sign = "city_id=" + city_id + "|" + "uid=" + getUid() + "|"
					+ "YOUR_SIGN_KEY";
			String path = Constant.URL.HOST1 + "job/youxuan"+ "?uid=" + getUid() + "&city_id=" + city_id + "&sign="+md5(sign);
			Map<String, String> map = new HashMap<String, String>();
			byte[] b;
			try {
				b = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
				b = null;
			}
			return b;
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if(pDialog.isShowing())
			{
				pDialog.dismiss();
			}
			if (result != null) {
				try {
					String temp = new String(result, "UTF-8");
					JSONObject object = new JSONObject(temp);
					String success = object.getString("success");
					// Unlike GetHopeTask, this task shows no toast for a non-"true" success value;
					// the list simply stays as it was.
					if (success.equals("true"))
					{
						JSONObject data = object.getJSONObject("data");
						// Groups are appended in the order today, yesterday, before, so list
						// indexes follow that order.
						JSONObject today = data.getJSONObject("today");
						JSONArray today_job = today.getJSONArray("jobs");
						List<JobPositionBean> today_bean = getJSONData(today_job);
						for (int i=0;i<today_bean.size();i++)
						{
							IsSelect is = new IsSelect();
							is.isSelect = false;
							// Only the first job of each group gets a time label. For example, 2
							// today jobs and 1 yesterday job give rows 0 and 1 for today, with
							// "今天" on row 0, and row 2 labelled with the yesterday time.
							if (i==0){
								is.time = "今天" ;
							}
							selectList.add(is);
							list.add(today_bean.get(i));
						}
						
						JSONObject yesterday = data.getJSONObject("yesterday");
						String yesterday_time = yesterday.getString("time");
						JSONArray yesterday_job = yesterday.getJSONArray("jobs");
						List<JobPositionBean> yesterday_bean = getJSONData(yesterday_job);
						for (int i=0;i<yesterday_bean.size();i++)
						{
							IsSelect is = new IsSelect();
							is.isSelect = false;
							if (i==0){
								is.time = yesterday_time ;
							}
							selectList.add(is);
							list.add(yesterday_bean.get(i));
						}
						
						JSONObject before = data.getJSONObject("before");
						String before_time = before.getString("time");
						JSONArray before_job = before.getJSONArray("jobs");
						List<JobPositionBean> before_bean = getJSONData(before_job);
						for (int i=0;i<before_bean.size();i++)
						{
							IsSelect is = new IsSelect();
							is.isSelect = false;
							if (i==0){
								is.time = before_time ;
							}
							selectList.add(is);
							list.add(before_bean.get(i));
						}
						// A single refresh after all three groups are appended.
						adapter.notifyDataSetChanged();
					}
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
					// If a later group is missing, for example "yesterday", the jobs already
					// appended from earlier groups stay in the lists and are shown by this
					// refresh.
					adapter.notifyDataSetChanged();
					Toast.makeText(GoodJobForMeActivity.this, "加载失败，请稍后再试", Toast.LENGTH_SHORT).show();
				}
			} else {
				Toast.makeText(GoodJobForMeActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
        // Starts analytics page tracking and session timing; onPause ends both.
        MobclickAgent.onPageStart("每日好工作"); //统计页面
        MobclickAgent.onResume(this);          //统计时长
	}

	@Override
	public void onPause() {
		super.onPause();
		// Sends the push setting only when the adapter reports a change, so visits with no change
		// make no request.
		if (adapter.getIsChange())
		{
			new ChangeSetTask().execute();
		}
		MobclickAgent.onPageEnd("每日好工作");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * Sends the push preferences. Only is_youxuan depends on the adapter; the other flags are
	 * always sent with the fixed values shown. It shows no dialog, and failures are silent.
	 */
	private class ChangeSetTask extends AsyncTask<Void, Void, byte[]>
	{

		@Override
		protected byte[] doInBackground(Void... arg0) {
			Map<String, String> map = new HashMap<String, String>();
			String is_youxuan = "" ;
			if (adapter.getIsPush())
			{
				is_youxuan = "1";
			}else{
				is_youxuan = "0" ;
			}
			// The signature lists every sent parameter in alphabetical key order, with the same
			// values as the map, plus the sign key.
			String sign = "is_interviewer=1" + "|" + "is_msg=1" + "|" + "is_night=0" + "|" + "is_shake=0" + "|" + "is_sound=0"
					+ "|" + "is_youxuan="+is_youxuan + "|" + "uid="+getUid() + "|"+"YOUR_SIGN_KEY" ;
			String path = Constant.URL.HOST1 + "user/push-change" ;
			map.put("uid", getUid());
			map.put("is_youxuan", is_youxuan);
			map.put("is_msg", "1");
			map.put("is_interviewer", "1");
			map.put("is_shake", "0");
			map.put("is_sound", "0");
			map.put("is_night", "0");
			map.put("sign", md5(sign));
			byte[] b;
			try {
				// Here the parameters travel in the map rather than in the query string as in the
				// other two tasks.
				b = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
				b = null;
			}
			return b;
		}
		
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String temp = new String(result, "UTF-8");
					JSONObject object = new JSONObject(temp);
					// The local copy is updated only after the server reports "true", so a failed
					// request leaves the stored value unchanged.
					if (object.getString("success").equals("true"))
					{
						SharedPreferences sp_temp = getSharedPreferences("youxuan_push", Context.MODE_PRIVATE);
						String temp_value = "";
						if (adapter.getIsPush())
						{
							temp_value = "1" ;
						}else{
							temp_value = "0";
						}
						// commit() writes synchronously on the UI thread, unlike the apply() used
						// for the layout mode.
						sp_temp.edit().putString("is_push", temp_value).commit();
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
