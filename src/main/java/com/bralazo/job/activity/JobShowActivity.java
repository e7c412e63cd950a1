/*
 * Shows a paged, filterable list of job postings fetched from a server and lets the user narrow it
 * by area, job category, salary, welfare, experience, education and sex, or switch between
 * city-wide and nearby results. Filter state lives in string fields that RealEstateTask reads in
 * the background to build a signed request URL, and each result page is appended to the shared
 * list that JobShowAdapter renders. Every filter change follows the same order: store the new
 * value, dismiss the popup, call initState to cancel the running task and clear the list, then
 * start a fresh RealEstateTask. Pulling up loads the next page, and a page of fewer than 12 rows
 * ends paging. A one-shot timer closes the loading spinner if a load takes longer than 10 seconds.
 */
package com.bralazo.job.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralazo.job.adapter.AreaShowAdapter;
import com.bralazo.job.adapter.JobShowAdapter;
import com.bralazo.job.adapter.OtherWealAdapter;
import com.bralazo.job.adapter.SortShowAdapter;
import com.bralazo.job.bean.CityBean;
import com.bralazo.job.bean.IsSelect;
import com.bralazo.job.bean.JobPositionBean;
import com.bralazo.job.bean.PositionBean;
import com.bralazo.job.bean.PositionShowAdapter;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.DataUtil;
import com.bralazo.job.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 职位列表界面
 * @attribute type 为nearby时隐藏同城/附近切换并使用传入的经纬度
 * @attribute isBtn true: 再点击则返回筛选项列表  false：再点击则按筛选条件重新搜索
 * @attribute tag_temp:福利 edu_temp:教育程度 exp_temp:经验 sex_temp:性别  点击确定后才赋给搜索条件
 */
public class JobShowActivity extends BaseActivity {
	/**
	 * Chooses the adapter's compact or picture layout; it is read from the issimple preference in
	 * initView and written back each time the mode button is tapped.
	 */
	private boolean isSimple = false;
	private ImageButton ib_back;
	private ImageButton ib_function;
	private Intent intent;
	public Button operation_btn;
	private TextView tv_title_bar;
	private PopupWindow mPopupWindow;
	private int screen_width;
	private Button btn_area;
	private Button btn_other;
	private Button btn_position;
	private Button btn_pay;
	private List<Map<String, String>> exps;
	private ImageView ib_change;
	private SharedPreferences sharedp = null;
	private Button btn_city;
	private Button btn_nearby;
	private LinearLayout btn_mode;
	private boolean isBtn = false;
	private TextView no_data_tx;
	private JobShowAdapter adapter;
	private ProgressDialog pDialog;
	private PullToRefreshListView lv_mediate;
	private RelativeLayout lv_mediate_rl;
	private boolean isData = true;
	/**
	 * The filter strings default to empty and are sent as-is in both the query string and the
	 * signed string, so an empty value means that filter is not applied.
	 */
	private String city_id = "";
	private String area_id = "";
	private String cate = "";
	private String cate1 = "";
	private String cate1_name = "";
	private String salary = "";
	private String exp = "";
	private String edu = "";
	private String tag = "";
	private String sex = "";
	private String lat = "";
	private String lng = "";
	// 保存的经纬度
	private String lat_temp = "";
	private String lng_temp = "";
	private String type = "";
	/**
	 * 1-based page number for the next request; initState resets it to 1, pull-up raises it, and a
	 * failed load lowers it again.
	 */
	private int page = 1;
	private String city_name;
	private String friend_rid;
	private String tag_temp = "";
	private String exp_temp = "";
	private String edu_temp = "";
	private String sex_temp = "";
	private RelativeLayout rl_city_nearby;
	// 福利名、经验名称、教育名称
	private String tag_name = "";
	private String exp_name = "";
	private String edu_name = "";
	private List<Map<String, String>> weals;
	private String keyword = "";
	private String title;
	/**
	 * Rows loaded so far; it grows page by page and is passed whole to the detail screen on item
	 * click.
	 */
	private List<JobPositionBean> list = new ArrayList<JobPositionBean>();
	/**
	 * Parallel to list, one IsSelect per row at the same index, so both are cleared together in
	 * initState and grown together in onPostExecute.
	 */
	private List<IsSelect> selectList;
	/**
	 * Set in onPreExecute, so initState can cancel whichever load is running before a new search.
	 */
	private RealEstateTask currentTask;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mediate);
		// The dialog has to exist before initView and setListener run, because the first
		// RealEstateTask started in setListener dismisses it when it finishes.
		initProgressDialog();
		pDialog.show();
		initView();
		setListener();
	}

	/**
	 * Reads the launch extras and saved preferences into the filter fields, binds the views and
	 * attaches the adapter; a non-empty type may preset a filter before the first load.
	 */
	private void initView() {
		SharedPreferences preferences = getSharedPreferences("cityid",Context.MODE_PRIVATE);
		intent = getIntent();
		type = intent.getStringExtra("type");
		friend_rid = intent.getStringExtra("friend_rid");
		
		keyword = intent.getStringExtra("keyword");
		if(TextUtils.isEmpty(keyword)){
			keyword = "";
		}
		weals = DataUtil.getWealData();
		exps =  DataUtil.getExData();
		// 选不同的区域判断是不是从附近进入的
		if("nearby".equals(type)){
			// 设置全局变量的城市
			city_id = preferences.getString("citylocationid", "");
			city_name = preferences.getString("citylocationname", "");
		}else{
			// 设置全局变量的城市
			city_id = preferences.getString("cityid", "");
			city_name = preferences.getString("cityname", "");
		}
		// Coordinates kept for the nearby button; for a nearby entry the search starts with the
		// lat and lng passed in the intent instead.
		lat_temp = preferences.getString("lat", "");
		lng_temp = preferences.getString("lng", "");
		cate = intent.getStringExtra("cate");
		if(TextUtils.isEmpty(cate)){
			cate = "";
		}
		// Same empty-string fallback as cate, because a null would be concatenated into the URL as
		// the text "null".
		cate1 = TextUtils.isEmpty(intent.getStringExtra("cate1")) ? "" : intent.getStringExtra("cate1");
		cate1_name = intent.getStringExtra("cate1name");
		title = intent.getStringExtra("title");
		
		sharedp = getSharedPreferences("issimple", Context.MODE_PRIVATE);
		isSimple = sharedp.getBoolean("issimple", false);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screen_width = dm.widthPixels;

		btn_city = (Button) findViewById(R.id.btn_city);
		btn_nearby = (Button) findViewById(R.id.btn_nearby);
		lv_mediate_rl = (RelativeLayout) findViewById(R.id.lv_mediate_rl);
		btn_mode = (LinearLayout) findViewById(R.id.btn_mode);
		lv_mediate = (PullToRefreshListView) findViewById(R.id.lv_mediate);
		// Only pull-up paging is enabled, so pulling down never triggers a reload.
		lv_mediate.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_function = (ImageButton) findViewById(R.id.ib_function);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		btn_area = (Button) findViewById(R.id.btn_area);
		btn_other = (Button) findViewById(R.id.btn_other);
		btn_position = (Button) findViewById(R.id.btn_position);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		ib_change = (ImageView) findViewById(R.id.ib_change);
		no_data_tx = (TextView) findViewById(R.id.no_data_tx);
		rl_city_nearby = (RelativeLayout) findViewById(R.id.rl_city_nearby);
		
		// Each preset type fills both the live value and its _temp copy, so the first load already
		// filters and the "other" popup keeps the preset unless the user changes it.
		if(!TextUtils.isEmpty(type)){
			// 判断搜索类型
			if(type.equals("eat")){
				// The tag is built from the welfare ids, with a "|" only after the 包吃 id, so when
				// 包吃 is listed before 包住 the result is "id1|id2".
				tag_name = "包吃,包住";
				for (Map<String, String> map:weals) {
					if("包吃".equals(map.get("name"))){
						tag += map.get("id")+"|";
					}else if("包住".equals(map.get("name"))){
						tag += map.get("id");
					}
				}
				tag_temp = tag;
			}else if(type.equals("no")){
				exp_name = "无经验";
				for (Map<String, String> map:exps) {
					if("无经验".equals(map.get("name"))){
						exp = map.get("id");
						exp = "1920";
						break;
					}
				}
				exp_temp = exp;
			}else if(type.equals("nearby")){
				// A nearby search hides the city/nearby toggle, because it always uses the
				// coordinates given by the caller.
				rl_city_nearby.setVisibility(View.GONE);
				// 获取地理位置
				lat = intent.getStringExtra("lat");
				lng = intent.getStringExtra("lng");
			}else if(type.equals("alljobsort")){
				if(!TextUtils.isEmpty(cate1_name)){
					btn_position.setText(cate1_name);
				}
			}
		}
		if(isSimple){
			ib_change.setBackgroundResource(R.drawable.picture_show_icon);
		}else{
			ib_change.setBackgroundResource(R.drawable.icon_change);
		}
		// 设置标题的名称
		tv_title_bar.setText(title);
		selectList = new ArrayList<IsSelect>();
		// The adapter holds references to list and selectList, so later edits to them show after
		// notifyDataSetChanged.
		adapter = new JobShowAdapter(this, list, 1, selectList);
		lv_mediate.setAdapter(adapter);
	}
	/**
	 * 初始化状态
	 */
	private void initState() {
		if (currentTask != null) {
			// A cancelled AsyncTask skips onPostExecute, so the old search's rows are not appended
			// to the list that is about to be cleared.
			currentTask.cancel(true);
		}
		pDialog.show();
		timeOut();
		no_data_tx.setVisibility(View.GONE);
		lv_mediate_rl.setVisibility(View.VISIBLE);
		lv_mediate.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		page = 1;
		// 把数据全清除
		list.clear();
		selectList.clear();
		adapter.setIsData(true);
		adapter.notifyDataSetChanged();
	}
	/**
	 * 初始化进度条并开始超时计时
	 */
	private void initProgressDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加载中...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		// Starts the timeout for the first load, which onCreate shows the spinner for.
		timeOut();
	}

	/**
	 * Runs on the main thread, because the TimerTask fires on the timer's own thread and must not
	 * touch the dialog or show a toast there.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				if (pDialog.isShowing()) {
					pDialog.dismiss();
					Toast.makeText(JobShowActivity.this, "服务器连接超时",
							Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};

	private Timer timer;

	/**
	 * 超时处理方法
	 */
	private void timeOut() {
		// Fires once, 10000 ms after it is scheduled; scheduling again replaces the pending one. If
		// the spinner is still up then, it is closed with a timeout toast; if it is already
		// dismissed, nothing happens.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(1);
		timer = new Timer();
		TimerTask task = new TimerTask() {
			public void run() {
				Message msgMessage = new Message();
				msgMessage.what = 1;
				handler.sendMessage(msgMessage);
			}
		};
		timer.schedule(task, 10000);
	}

	/**
	 * 设置监听事件
	 */
	private void setListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		ib_back.setVisibility(View.VISIBLE);
		ib_function.setVisibility(View.VISIBLE);
		ib_function.setBackgroundResource(R.drawable.btn_search_select);
		
		
		// 初始化数据
		new RealEstateTask().execute();
		// The refreshable list counts one header row before the data, so position arg2 maps to
		// list index arg2-1; for example, tapping the first job gives arg2 = 1 and index 0.
		lv_mediate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (!Util.checkNetWorkDialog(JobShowActivity.this)) {
					return;
				}
				List<IsSelect> isSelect = adapter.getSelectList();
				intent = new Intent(JobShowActivity.this,
						JobDetailActivity.class);
				intent.putExtra("friend_rid", friend_rid);
				intent.putExtra("list",(Serializable) list);
				intent.putExtra("currentpage", arg2-1);
				intent.putExtra("type", "zhizhao");
				startActivity(intent);
				// Marks the row as opened, and only once, so the adapter can draw visited jobs
				// differently.
				if(!isSelect.get(arg2-1).isSelect){
					adapter.setSelectList(arg2-1, true);
				}
			}
		});
		lv_mediate.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 下拉刷新
				lv_mediate.onRefreshComplete();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// 上拉加载
				if (!Util.checkNetWorkDialog(JobShowActivity.this)) {
					lv_mediate.onRefreshComplete();
					return;
				}
				// No initState here: the next page is appended to the rows already shown, and
				// onPostExecute steps page back if the request fails.
				page++;
				isData = true;
				// 启动异步任务 刷新listView
				new RealEstateTask().execute();
			}
		});
		ib_function.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// 判断网络状态
				if (!Util.checkNetWorkDialog(JobShowActivity.this)) {
					return;
				}
				intent = new Intent(JobShowActivity.this, SearchActivity.class);
				startActivity(intent);
			}
		});
		// 区域选择
		btn_area.setOnClickListener(new View.OnClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onClick(View arg0) {
				// The area list is read from the city_areas preferences (size under
				// city_areas_size, entries under id_i and name_i) after DataUtil.getDowntown is
				// called with the current city id.
				DataUtil.getDowntown(JobShowActivity.this ,city_id);
				SharedPreferences sp = getSharedPreferences("city_areas", MODE_PRIVATE);
				int length = sp.getInt("city_areas_size", 0);
				List<CityBean> citys = new ArrayList<CityBean>();
				// Row 0 is the whole city itself, which areaShow turns into an empty area_id.
				CityBean ct = new CityBean();
				ct.id = city_id;
				ct.name = city_name;
				citys.add(ct);
				for (int i = 0; i < length; i++) {
					CityBean city = new CityBean();
					city.id = sp.getString("id_"+i, "");
					city.name = sp.getString("name_"+i, "");
					citys.add(city);
				}
				areaShow(citys);
			}
		});
		// 职位选择
		btn_position.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				positionShow();
			}
		});
		// 薪酬选择
		btn_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				salaryShow();
			}
		});
		// 其他选择
		btn_other.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				otherShow();
			}
		});
		// 切换显示模式
		btn_mode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				//保存在本地的数据
				SharedPreferences sp = getSharedPreferences("issimple", MODE_PRIVATE);
				// The preference and the adapter are switched together, so the next launch opens
				// in the mode the user last chose.
				if(isSimple){
					sp.edit().putBoolean("issimple", false).apply();
					adapter.setIsSimple(false);
					isSimple = false;
					ib_change.setBackgroundResource(R.drawable.icon_change);
				}else{
					sp.edit().putBoolean("issimple", true).apply();
					adapter.setIsSimple(true);
					isSimple = true;
					ib_change.setBackgroundResource(R.drawable.picture_show_icon);
				}
			}
		});
		// 同城搜索
		btn_city.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Util.checkNetWorkDialog(JobShowActivity.this)){
					return;
				}
				
				Drawable drawable_city = getResources().getDrawable(R.drawable.all_ctiy_red);
				Drawable drawable_nearby = getResources().getDrawable(R.drawable.nearby_gray);
				drawable_city.setBounds(0, 0, drawable_city.getMinimumWidth(), drawable_city.getMinimumHeight());
				// Both drawables get the city icon's size so the two buttons line up; the nearby
				// handler does the same.
				drawable_nearby.setBounds(0, 0, drawable_city.getMinimumWidth(), drawable_city.getMinimumHeight());
				btn_city.setCompoundDrawables(drawable_city, null, null, null);
				btn_nearby.setCompoundDrawables(drawable_nearby, null, null, null);
				
				btn_city.setTextColor(Color.parseColor("#E73650"));
				btn_nearby.setTextColor(Color.parseColor("#666666"));
				// The city button sends empty lat and lng, while the nearby button sends the
				// coordinates saved in preferences.
				lat = "";
				lng = "";
				initState();
				new RealEstateTask().execute();
			}
		});
		// 附近搜索
		btn_nearby.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Util.checkNetWorkDialog(JobShowActivity.this)){
					return;
				}
				
				Drawable drawable_city = getResources().getDrawable(R.drawable.all_ctiy_gray);
				Drawable drawable_nearby = getResources().getDrawable(R.drawable.nearby_red);
				drawable_city.setBounds(0, 0, drawable_city.getMinimumWidth(), drawable_city.getMinimumHeight());
				drawable_nearby.setBounds(0, 0, drawable_city.getMinimumWidth(), drawable_city.getMinimumHeight());
				btn_city.setCompoundDrawables(drawable_city, null, null, null);
				btn_nearby.setCompoundDrawables(drawable_nearby, null, null, null);
				
				btn_city.setTextColor(Color.parseColor("#666666"));
				btn_nearby.setTextColor(Color.parseColor("#E73650"));
				
				lat = lat_temp;
				lng = lng_temp;
				initState();
				new RealEstateTask().execute();
			}
		});
	}
	/**
	 * 职位选择弹窗
	 */
	private void positionShow() {
		View view = LayoutInflater.from(JobShowActivity.this).inflate(
				R.layout.layout_job_choose_view_test, null);
		@SuppressWarnings("deprecation")
		ListView position_list = (ListView) view.findViewById(R.id.job_choose_listview);
		final PositionShowAdapter positionAdapter = new PositionShowAdapter(this, DataUtil.getPositionData(cate));
		position_list.setAdapter(positionAdapter);
		// list的点击事件
		position_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Without network the popup just closes and the filter stays as it was.
				if(!Util.checkNetWorkDialog(JobShowActivity.this)){
					mPopupWindow.dismiss();
				}else{
					PositionBean bean = (PositionBean) positionAdapter.getItem(arg2);
					btn_position.setText(bean.name + "▼");
					// Row 0 stands for "all", so it clears cate1 instead of sending its id.
					if(arg2 == 0){
						cate1 = "";
					}else{
						cate1 = bean.id;
					}
					mPopupWindow.dismiss();
					initState();
					new RealEstateTask().execute();
				}
			}
		});
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_position);
	}
	/**
	 * 薪水选择弹窗
	 */
	private void salaryShow() {
		View view = LayoutInflater.from(JobShowActivity.this).inflate(
				R.layout.layout_salary_choose_view_test, null);
		@SuppressWarnings("deprecation")
		ListView salary_list = (ListView) view
				.findViewById(R.id.salary_choose_listview);
		final SortShowAdapter salaryAdapter = new SortShowAdapter(this, DataUtil.getSalaryData());
		salary_list.setAdapter(salaryAdapter);
		// list的点击事件
		salary_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!Util.checkNetWorkDialog(JobShowActivity.this)){
					mPopupWindow.dismiss();
				}else{
					Map<String, String> map = (Map<String, String>) salaryAdapter.getItem(arg2);
					btn_pay.setText(map.get("name") + "▼");
					salary = map.get("id");
					mPopupWindow.dismiss();
					initState();
					new RealEstateTask().execute();
				}
			}
		});
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_pay);
	}
	/**
	 * 更多筛选弹窗的初始化
	 */
	@SuppressLint("UseSparseArrays") 
	private void otherShow() {
		View view = LayoutInflater.from(JobShowActivity.this).inflate(
				R.layout.new_choice, null);
		final LinearLayout weal_ll = (LinearLayout) view.findViewById(R.id.weal_ll);
		final LinearLayout experience_ll = (LinearLayout) view
				.findViewById(R.id.experience_ll);
		final LinearLayout education_ll = (LinearLayout) view
				.findViewById(R.id.education_ll);
		final LinearLayout sex_ll = (LinearLayout) view.findViewById(R.id.sex_ll);
		final LinearLayout other_weal_show_ll = (LinearLayout) view
				.findViewById(R.id.other_weal_show_ll);
		ListView other_weal_list = (ListView) view
				.findViewById(R.id.other_weal_list);
		final TextView weal_ll_tx = (TextView) view.findViewById(R.id.weal_ll_tx);
		final LinearLayout other_experience_show_ll = (LinearLayout) view
				.findViewById(R.id.other_experience_show_ll);
		ListView other_experience_list = (ListView) view
				.findViewById(R.id.other_experience_list);
		final TextView experience_ll_tx = (TextView) view
				.findViewById(R.id.experience_ll_tx);
		final LinearLayout other_education_show_ll = (LinearLayout) view
				.findViewById(R.id.other_education_show_ll);
		ListView other_education_list = (ListView) view
				.findViewById(R.id.other_education_list);
		final TextView education_ll_tx = (TextView) view.findViewById(R.id.education_ll_tx);
		final LinearLayout other_sex_show_ll = (LinearLayout) view
				.findViewById(R.id.other_sex_show_ll);
		ListView other_sex_list = (ListView) view
				.findViewById(R.id.other_sex_list);
		final TextView sex_ll_tx = (TextView) view
				.findViewById(R.id.sex_ll_tx);
		operation_btn = (Button) view.findViewById(R.id.operation_btn);
		
		// The summary shows the applied names, not the pending ones, so reopening after cancelling
		// shows what the list is really filtered by.
		if(!TextUtils.isEmpty(tag)){
			weal_ll_tx.setText(tag_name);
		}
		if(!TextUtils.isEmpty(edu)){
			education_ll_tx.setText(edu_name);
		}
		if(!TextUtils.isEmpty(exp)){
			experience_ll_tx.setText(exp_name);
		}
		// Reverses the 0/1/2 mapping used when a sex row is chosen.
		if(!TextUtils.isEmpty(sex)){
			if(sex.equals("0")){
				sex_ll_tx.setText("不限");
			}else if(sex.equals("1")){
				sex_ll_tx.setText("男");
			}else if(sex.equals("2")){
				sex_ll_tx.setText("女");
			}
		}
		// 福利初始化的时候 为false 也就是状态为不选中
		final Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < DataUtil.getWealData().size(); i++) {
			map.put(i, false);
		}
		final OtherWealAdapter wealAdapter = new OtherWealAdapter(JobShowActivity.this, weals,map,1);
		other_weal_list.setAdapter(wealAdapter);
		// 经验选择 list
		@SuppressWarnings("deprecation")
		final SortShowAdapter exAdapter = new SortShowAdapter(
				JobShowActivity.this, exps);
		other_experience_list.setAdapter(exAdapter);
		// 设置学历
		@SuppressWarnings("deprecation")
		final SortShowAdapter eduAdapter = new SortShowAdapter(
				JobShowActivity.this, DataUtil.getEduData());
		other_education_list.setAdapter(eduAdapter);
		// 性别选择
		final ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(
				JobShowActivity.this, R.layout.adapter_other_show_item, DataUtil.getSexData());
		other_sex_list.setAdapter(sexAdapter);
		
		// 福利的底部点击
		weal_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				weal_ll.setVisibility(View.GONE);
				experience_ll.setVisibility(View.GONE);
				education_ll.setVisibility(View.GONE);
				sex_ll.setVisibility(View.GONE);
				other_weal_show_ll.setVisibility(View.VISIBLE);
				operation_btn.setText(R.string.realestate_other_btn_back);
				isBtn = true;
			}
		});
		// 经验选择点击
		experience_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				weal_ll.setVisibility(View.GONE);
				experience_ll.setVisibility(View.GONE);
				education_ll.setVisibility(View.GONE);
				sex_ll.setVisibility(View.GONE);
				other_experience_show_ll.setVisibility(View.VISIBLE);
				operation_btn.setText(R.string.realestate_other_btn_back);
				isBtn = true;
			}
		});
		// Picking a single-choice item saves it as pending and returns to the summary right away;
		// only welfare, a multi-choice list, needs the back button to collect its ticks.
		other_experience_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, String> map = (Map<String, String>) exAdapter
						.getItem(arg2);
				experience_ll_tx.setText(map.get("name"));
				exp_name = map.get("name");
				exp_temp = map.get("id");
				weal_ll.setVisibility(View.VISIBLE);
				experience_ll.setVisibility(View.VISIBLE);
				education_ll.setVisibility(View.VISIBLE);
				sex_ll.setVisibility(View.VISIBLE);
				other_experience_show_ll.setVisibility(View.GONE);
				operation_btn.setText(R.string.realestate_other_btn_sure);
				isBtn = false;
			}
		});

		// 选择教育状态
		education_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				weal_ll.setVisibility(View.GONE);
				experience_ll.setVisibility(View.GONE);
				education_ll.setVisibility(View.GONE);
				sex_ll.setVisibility(View.GONE);
				other_education_show_ll.setVisibility(View.VISIBLE);
				operation_btn.setText(R.string.realestate_other_btn_back);
				isBtn = true;
			}
		});
		other_education_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Map<String, String> map = (Map<String, String>) eduAdapter
						.getItem(arg2);
				
				edu_name = map.get("name");
				edu_temp = map.get("id");
				education_ll_tx.setText(map.get("name"));
				weal_ll.setVisibility(View.VISIBLE);
				experience_ll.setVisibility(View.VISIBLE);
				education_ll.setVisibility(View.VISIBLE);
				sex_ll.setVisibility(View.VISIBLE);
				other_education_show_ll.setVisibility(View.GONE);
				operation_btn.setText(R.string.realestate_other_btn_sure);
				isBtn = false;
			}
		});
		// 性别选择后的处理
		sex_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				weal_ll.setVisibility(View.GONE);
				experience_ll.setVisibility(View.GONE);
				education_ll.setVisibility(View.GONE);
				sex_ll.setVisibility(View.GONE);
				other_sex_show_ll.setVisibility(View.VISIBLE);
				operation_btn.setText(R.string.realestate_other_btn_back);
				isBtn = true;
			}
		});
		
		other_sex_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Any row other than 不限 or 男 maps to "2".
				String str = sexAdapter
						.getItem(arg2);
				if(str.equals("不限")){
					sex_temp = "0";
				}else if(str.equals("男")){
					sex_temp = "1";
				}else{
					sex_temp = "2";
				}
				sex_ll_tx.setText(sexAdapter
						.getItem(arg2));
				weal_ll.setVisibility(View.VISIBLE);
				experience_ll.setVisibility(View.VISIBLE);
				education_ll.setVisibility(View.VISIBLE);
				sex_ll.setVisibility(View.VISIBLE);
				other_sex_show_ll.setVisibility(View.GONE);
				operation_btn.setText(R.string.realestate_other_btn_sure);
				isBtn = false;
			}
		});
		operation_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// In a sub-list the button only returns to the summary, collecting welfare ticks
				// if that list was open; it never searches from here.
				if(isBtn){
					if(other_weal_show_ll.getVisibility() == View.VISIBLE){
						Map<Integer, Boolean> map = wealAdapter.getMap();
						tag_name = "";
						tag_temp = "";
						// Builds names with "," and ids with "|" for each ticked item; for
						// example, ticks at two items with ids 3 and 5 give "3|5|", trimmed below
						// to "3|5".
						for (int i = 0; i < weals.size(); i++) {
							if(map.get(i)){
								tag_name += weals.get(i).get("name")+",";
								tag_temp += weals.get(i).get("id")+"|";
							}
						}
						// Empty names means nothing was ticked, so the pending tag is cleared
						// rather than trimmed.
						if(!TextUtils.isEmpty(tag_name)){
							weal_ll_tx.setText(tag_name.substring(0, tag_name.length()-1));
							tag_temp = tag_temp.substring(0, tag_temp.length()-1);
						}else{
							weal_ll_tx.setText("");
							tag_temp = "";
						}
					}
					weal_ll.setVisibility(View.VISIBLE);
					experience_ll.setVisibility(View.VISIBLE);
					education_ll.setVisibility(View.VISIBLE);
					sex_ll.setVisibility(View.VISIBLE);
					other_weal_show_ll.setVisibility(View.GONE);
					other_experience_show_ll.setVisibility(View.GONE);
					other_education_show_ll.setVisibility(View.GONE);
					other_sex_show_ll.setVisibility(View.GONE);
					operation_btn.setText(R.string.realestate_other_btn_sure);
					isBtn = false;
				}else{
					if(!Util.checkNetWorkDialog(JobShowActivity.this)){
						mPopupWindow.dismiss();
					}else{
						// Confirm copies all four pending values at once. A filter preset from the
						// intent type ("eat" or "no") starts as the pending value, so it stays
						// unless changed in this popup.
						tag = tag_temp;
						sex = sex_temp;
						edu = edu_temp;
						exp = exp_temp;
						mPopupWindow.dismiss();
						initState();
						new RealEstateTask().execute();
					}
				}
			}
		});
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_other);
	}
	/**
	 * 地区选择弹窗
	 */
	private void areaShow(List<CityBean> citys) {
		View view = LayoutInflater.from(JobShowActivity.this).inflate(
				R.layout.layout_area_choose_view_test, null);
		@SuppressWarnings("deprecation")
		ListView listView1 = (ListView) view.findViewById(R.id.listView1);
		
		final AreaShowAdapter areaShowAdapter = new AreaShowAdapter(this,citys);
		listView1.setAdapter(areaShowAdapter);
		// list的点击事件
		listView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!Util.checkNetWorkDialog(JobShowActivity.this)){
					mPopupWindow.dismiss();
				}else{
					CityBean city = areaShowAdapter.getItem(arg2);
					// Row 0 is the whole city added in btn_area's handler, so it clears the area
					// filter.
					if(arg2 == 0){
						area_id = "";
					}else{
						area_id = city.id;
					}
					btn_area.setText(areaShowAdapter.getItem(arg2).name + "▼");
					mPopupWindow.dismiss();
					initState();
					new RealEstateTask().execute();
				}
			}
		});
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_area);
	}
	/**
	 * popupwindow 的初始化
	 * 
	 * @param view
	 */
	private void initPopupWindow(View view) {
		// Each popup gets a new window stored in mPopupWindow, which the item handlers dismiss;
		// the width is the full screen and the height is 400 dip. A background drawable is needed
		// for outside touches to close a PopupWindow.
		mPopupWindow = new PopupWindow(view, screen_width,
				dip2px(JobShowActivity.this, 400));
		// 控制Popuip点击其他处消失
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		// 使其聚集
		mPopupWindow.setFocusable(true);
		// 设置允许在外点击消失
		mPopupWindow.setOutsideTouchable(true);
		// 刷新状态
		mPopupWindow.update();
	}
	/**
	 * dip转px
	 * @param context
	 * @param dipValue
	 * @return
	 */
	private int dip2px(Context context, float dipValue) {
		// Adding 0.5 rounds to the nearest pixel; for example, 400 dip at density 1.5 gives 600.5,
		// which is cast to 600.
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}
	//统计时长
	@Override
	public void onResume() {
		super.onResume();
		// Page start and end are reported in onResume and onPause so the analytics can time this
		// screen.
		MobclickAgent.onPageStart("JobScreen"); //统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JobScreen"); // onPageEnd 在 onPause 之前调用
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops a pending timeout so no toast is posted after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(1);
		super.onDestroy();
	}
	
	/**
	 * 初始化数据异步任务类
	 *
	 */
	private class RealEstateTask extends AsyncTask<Void, Void, Map<String, Object>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Recorded here so the next initState can cancel this task.
			currentTask = this;
		}
		@Override
		protected Map<String, Object> doInBackground(Void... arg0) {
			String utf8Str = "";
			// The signed string lists the same values as the URL, in alphabetical key order as
			// key=value joined by "|", with a fixed suffix after uid; its md5 is sent as sign.
			String sign = "area_id="
					+ area_id + "|cate=" + cate
					+ "|cate1=" + cate1 + "|city_id=" + city_id + "|edu=" + edu
					+ "|exp=" + exp + "|keyword=" + keyword + "|lat=" + lat
					+ "|lng=" + lng + "|page=" + String.valueOf(page) + "|salary=" + salary
					+ "|sex=" + sex + "|tag=" + tag + "|uid="
					+ getUid() + "|YOUR_SIGN_SALT";
			// Values are concatenated without URL encoding, so a keyword or filter containing "&"
			// or "=" changes the query string.
			String url = Constant.URL.HOST1 + "job/getlist" + "?uid="
					+ getUid() + "&city_id=" + city_id + "&area_id="
					+ area_id + "&cate=" + cate
					+ "&cate1=" + cate1 + "&salary=" + salary + "&edu=" + edu
					+ "&exp=" + exp + "&tag=" + tag + "&sex=" + sex + "&page="
					+ String.valueOf(page) + "&lat=" + lat + "&lng=" + lng +"&keyword=" + keyword
					+ "&sign=" + md5(sign);
			try {
				byte[] urln = url.getBytes("UTF-8");
				utf8Str = new String(urln, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Map<String, String> map = new HashMap<String, String>();
			Map<String, Object> jobmap = null;
			try {
				// Any exception leaves jobmap null, which onPostExecute treats as a failed load.
				jobmap = Tools.getRecommentJobs(utf8Str,
						map, 1);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return jobmap;
		}
		@Override
		protected void onPostExecute(Map<String, Object> jobmap) {
			super.onPostExecute(jobmap);
			// 请求失败时关闭进度条并恢复页码
			if (jobmap == null) {
				// Undoes the page++ from pull-up so the same page is asked for again; for example,
				// a failed load of page 3 leaves page at 2.
				if (page > 1) {
					page--;
				}
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				lv_mediate.onRefreshComplete();
				return;
			}
			List<JobPositionBean> position = (List<JobPositionBean>) jobmap
					.get("jobposition");
			// Each new job gets an unselected IsSelect so the two lists keep the same length.
			for (JobPositionBean job : position) {
				IsSelect is = new IsSelect();
				is.isSelect = false;
				selectList.add(is);
				list.add(job);
			}
			// 判断是否还存在数据
			if (position.size() == 0) {
				if (list.size() == 0) {
					// 表明这个区域没有任何数据
					no_data_tx.setVisibility(View.VISIBLE);
					lv_mediate_rl.setVisibility(View.GONE);
				} else {
					adapter.setIsData(false);
					lv_mediate.onRefreshComplete();
					lv_mediate.setMode(PullToRefreshBase.Mode.DISABLED);
				}
			} else if (position.size() < 12) {
				adapter.setIsData(false);
				lv_mediate.onRefreshComplete();
				lv_mediate.setMode(PullToRefreshBase.Mode.DISABLED);
			}
			adapter.notifyDataSetChanged();
			// 消除加载的进度条
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			// Closes the pull-up indicator in every successful case, including when the list was
			// already complete.
			lv_mediate.onRefreshComplete();
		}
	}
}
