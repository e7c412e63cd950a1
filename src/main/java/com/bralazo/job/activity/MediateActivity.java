/*
 * Shows a paged list of "daizhao" job postings fetched from a server and narrowed by area, job
 * category, salary, extra criteria, and a whole-city or nearby switch. The filter values live in
 * string fields; each filter popup writes them, calls initState to reset paging, and starts a
 * MediumJobTask. That task builds a signed query URL from the fields on a background thread and
 * appends the returned jobs on the UI thread. A load counter captured by each task lets stale
 * responses be dropped. A ten-second timer posts to a handler that ends the progress dialog with a
 * timeout toast if loading has not finished.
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
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.bralazo.job.adapter.AreaShowAdapter;
import com.bralazo.job.adapter.JobShowAdapter;
import com.bralazo.job.adapter.OtherWealAdapter;
import com.bralazo.job.adapter.PositionShowCateAdapter;
import com.bralazo.job.adapter.SortShowAdapter;
import com.bralazo.job.bean.CityBean;
import com.bralazo.job.bean.IsSelect;
import com.bralazo.job.bean.JobPositionBean;
import com.bralazo.job.bean.JobSortBean;
import com.bralazo.job.bean.PositionBean;
import com.bralazo.job.bean.PositionShowAdapter;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.DataUtil;
import com.bralazo.job.util.Util;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Owns all list, paging and filter state; every load goes through MediumJobTask, and every filter
 * change goes through initState first.
 */
public class MediateActivity extends BaseActivity {
	/** 工作列表 */
	private List<JobPositionBean> list = new ArrayList<JobPositionBean>();
	/** 列表样式全图：false,简图：true */
	private boolean isSimple = false;
	/**
	 * Preferences file "issimple", which keeps the chosen list layout across launches under the
	 * same key.
	 */
	private SharedPreferences sharedp = null;
	/**
	 * Built over the same list and selectList objects this activity fills, so appending to them
	 * and calling notifyDataSetChanged is enough to update the rows.
	 */
	private JobShowAdapter adapter;

	/**
	 * True while one of the sub-lists in the "more" popup is open; operation_btn then acts as a
	 * back button instead of applying the filters.
	 */
	private boolean isBtn = false;
	private boolean isData = true;
	/** 福利 */
	private List<Map<String, String>> weals;
	/** 经验 */
	private List<Map<String, String>> exps;
	/**
	 * Reused for both the search launch and the job detail launch.
	 */
	private Intent intent;
	/** 职位选项弹出框 **/
	private PopupWindow mPopupWindow;

	/**
	 * Shown at the start of each load and dismissed either by onPostExecute or by the timeout
	 * handler, whichever comes first.
	 */
	private ProgressDialog pDialog;
	/**
	 * Title text passed in by the caller; when it is non-empty, title_16 becomes the search
	 * keyword.
	 */
	private String title = "";
	private String title_16 = "";
	/**
	 * Stays empty unless the activity was started with a non-empty title.
	 */
	private String keyword = "";
	/**
	 * Applied filters sent with each request; an empty string means no filter on that field.
	 */
	private String city_id = "";
	/**
	 * Empty when the first area entry (the whole city) is chosen.
	 */
	private String area_id = "";
	private String cate = "";
	private String cate1 = "";
	private String cate1_name = "";
	/**
	 * salary, exp, edu, tag and sex hold the applied values; the *_temp fields below hold choices
	 * made in the "more" popup until it is confirmed.
	 */
	private String salary = "";
	private String exp = "";
	private String edu = "";
	private String tag = "";
	private String sex = "";

	/**
	 * Coordinates actually sent with the request; empty means whole city.
	 */
	private String lat = "";
	private String lng = "";

	private String lat_temp = "";
	private String lng_temp = "";

	/** 屏幕宽 */
	private int screen_width;
	
	/**
	 * One-based page number read by doInBackground; initState puts it back to 1.
	 */
	private int page = 1;
	/**
	 * Generation counter; initState increments it so that tasks started before a filter change
	 * discard their results.
	 */
	private int loadId = 0;

	private ImageButton ib_back;
	private ImageButton ib_function;
	private LinearLayout btn_mode;
	/**
	 * Configured in initView to load more only when pulled from the end.
	 */
	private PullToRefreshListView lv_mediate;
	private TextView tv_title_bar;
	private Button btn_area;
	private Button btn_position;
	private Button btn_pay;
	private Button btn_other;
	private Button btn_city;
	private Button btn_nearby;
	private ImageView ib_change;
	private TextView no_data_tx;
	private RelativeLayout rl_city_nearby;
	/**
	 * Backing list for the second-level category list, refilled each time a first-level category
	 * is picked.
	 */
	private List<PositionBean> positionList;

	// 更多选项弹出框
	public Button operation_btn;

	/**
	 * Pending choices from the "more" popup; they persist between popups, so any field not touched
	 * again keeps its earlier pick when the popup is confirmed.
	 */
	private String tag_temp = "";
	private String exp_temp = "";
	private String edu_temp = "";
	private String sex_temp = "";

	/**
	 * Display names of the applied welfare, experience and education choices, shown again when the
	 * popup reopens.
	 */
	private String tag_name = "";
	private String exp_name = "";
	private String edu_name = "";

	/**
	 * Hidden and replaced by no_data_tx when a fresh query returns no jobs.
	 */
	private RelativeLayout lv_mediate_rl;

	/**
	 * Parallel to list: entry i records whether job i has been opened, so both lists must be grown
	 * and cleared together.
	 */
	private List<IsSelect> selectList;
	/**
	 * Label for the first area entry, which stands for the whole city.
	 */
	private String city_name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The dialog is created and shown before the views are set up, and the adapter exists
		// before initLogic starts the first task that fills it.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_mediate);
		initProgressDialog();
		// The first load bypasses initState; the timer started inside initProgressDialog covers
		// this dialog instead.
		pDialog.show();
		initView();
		initLogic();
		initListener();
	}

	private void initView() {
		// 读取SharedPreferences里筛选的地址，设置给修改的信息
		SharedPreferences sharedPreferences = getSharedPreferences("cityid",
				MODE_PRIVATE);
		weals = DataUtil.getWealData();
		exps = DataUtil.getExData();

		// Empty strings are sent as-is when no city was saved.
		city_id = sharedPreferences.getString("cityid", "");
		city_name = sharedPreferences.getString("cityname", "");
		// Stored coordinates are only held here. lat and lng stay empty until "nearby" is
		// tapped, so the first load sends no coordinates.
		lat_temp = sharedPreferences.getString("lat", "");
		lng_temp = sharedPreferences.getString("lng", "");
		sharedp = getSharedPreferences("issimple", MODE_PRIVATE);
		// Defaults to the full-picture layout when nothing is stored.
		isSimple = sharedp.getBoolean("issimple", false);

		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Width in pixels, used as the popup width.
		screen_width = dm.widthPixels;

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);

		btn_city = (Button) findViewById(R.id.btn_city);
		btn_nearby = (Button) findViewById(R.id.btn_nearby);
		lv_mediate_rl = (RelativeLayout) findViewById(R.id.lv_mediate_rl);
		btn_mode = (LinearLayout) findViewById(R.id.btn_mode);
		lv_mediate = (PullToRefreshListView) findViewById(R.id.lv_mediate);
		lv_mediate.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		ib_function = (ImageButton) findViewById(R.id.ib_function);
		// 查询图标
		ib_function.setBackgroundResource(R.drawable.btn_search_select);
		ib_function.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		btn_area = (Button) findViewById(R.id.btn_area);
		btn_other = (Button) findViewById(R.id.btn_other);
		btn_position = (Button) findViewById(R.id.btn_position);
		btn_pay = (Button) findViewById(R.id.btn_pay);
		ib_change = (ImageView) findViewById(R.id.ib_change);
		no_data_tx = (TextView) findViewById(R.id.no_data_tx);
		rl_city_nearby = (RelativeLayout) findViewById(R.id.rl_city_nearby);

		// The mode icon shows the layout the user can switch to.
		if (isSimple) {
			ib_change.setBackgroundResource(R.drawable.picture_show_icon);
		} else {
			ib_change.setBackgroundResource(R.drawable.icon_change);
		}
		tv_title_bar.setText("代招专区");
		selectList = new ArrayList<IsSelect>();
		// Adapter mode 4 and the shared selectList are passed in; rows are added later by
		// MediumJobTask.
		adapter = new JobShowAdapter(this, list, 4, selectList);
		lv_mediate.setAdapter(adapter);
	}

	private void initLogic() {
		// 返回数据或第一次加载
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		title_16 = intent.getStringExtra("title_16");
		// Without a title, the default bar text set in initView stays and keyword remains empty.
		if (!TextUtils.isEmpty(title)) {
			tv_title_bar.setText(title);
			keyword = title_16;
		}
		/** 代招 */
		new MediumJobTask().execute();
	}

	private void initListener() {
		// 返回
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				MediateActivity.this.finish();
			}
		});
		// 查询
		ib_function.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Down starts a fade animation; up clears it and opens search only when the
				// network check passes.
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ib_function.startAnimation(Util.gradientAnimation());
					break;
				case MotionEvent.ACTION_UP:
					ib_function.clearAnimation();
					if (!Util.checkNetWorkDialog(MediateActivity.this)) {
						// Returning false on a failed check leaves the event unconsumed after the
						// dialog from checkNetWorkDialog.
						return false;
					}
					// 查询页面
					intent = new Intent(MediateActivity.this,
							SearchActivity.class);
					intent.putExtra("type", "daizhao");
					startActivity(intent);
					break;
				}
				return true;
			}
		});

		lv_mediate.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 职位详情
				if (Util.checkNetWorkDialog(MediateActivity.this)) {
					// The list position is one greater than the index into list and selectList;
					// position 1 opens job 0.
					List<IsSelect> isSelect = adapter.getSelectList();
					intent = new Intent(MediateActivity.this,
							JobDetailActivity.class);
					// The whole list and the tapped index go to the detail screen so it can page
					// between jobs.
					intent.putExtra("list", (Serializable) list);
					intent.putExtra("currentpage", (position - 1));
					intent.putExtra("type", "daizhao");
					startActivity(intent);
					if (!isSelect.get(position - 1).isSelect) {
						// The row is marked as opened only after the detail screen is started, and
						// only if it was not already marked.
						adapter.setSelectList((position - 1), true);
					}
				}
			}
		});

		lv_mediate
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						// Pull-down is not offered by the mode set in initView, so this only ends
						// any refresh state.
						lv_mediate.onRefreshComplete();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						if (!Util.checkNetWorkDialog(MediateActivity.this)) {
							lv_mediate.onRefreshComplete();
							return;
						}
						// Page is advanced before the task starts and is read inside
						// doInBackground, so this request fetches the next page. A failed request
						// steps page back.
						page = page + 1;
						isData = true;
						new MediumJobTask().execute();
					}
				});
		
		// Builds the area choices: entry 0 is the current city itself; the rest come from keys
		// id_i and name_i for i below city_areas_size. For example, a size of 3 gives 4 entries.
		btn_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 城市
				DataUtil.getDowntown(MediateActivity.this, city_id);
				SharedPreferences sp = getSharedPreferences("city_areas",
						MODE_PRIVATE);
				int length = sp.getInt("city_areas_size", 0);
				List<CityBean> citys = new ArrayList<CityBean>();
				CityBean ct = new CityBean();
				ct.id = city_id;
				ct.name = city_name;
				citys.add(ct);
				for (int i = 0; i < length; i++) {
					CityBean city = new CityBean();
					city.id = sp.getString("id_" + i, "");
					city.name = sp.getString("name_" + i, "");
					citys.add(city);
				}
				areaShow(citys);
			}
		});
		
		btn_position.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				positionShow();
			}
		});

		btn_pay.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				salaryShow();
			}
		});

		btn_other.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 更多
				otherShow();
			}
		});

		// Toggles between simple and full layouts, saving the choice, informing the adapter and
		// swapping the icon; no reload is needed.
		btn_mode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 简图:ture,全图:false
				SharedPreferences sp = getSharedPreferences("issimple",
						Context.MODE_PRIVATE);
				if (isSimple) {
					sp.edit().putBoolean("issimple", false).apply();
					adapter.setIsSimple(false);
					isSimple = false;
					ib_change.setBackgroundResource(R.drawable.icon_change);
				} else {
					sp.edit().putBoolean("issimple", true).apply();
					adapter.setIsSimple(true);
					isSimple = true;
					ib_change.setBackgroundResource(R.drawable.picture_show_icon);
				}
			}
		});

		btn_city.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 全城
				if (Util.checkNetWorkDialog(MediateActivity.this)) {
					Drawable drawable_city = getResources().getDrawable(
							R.drawable.all_ctiy_red);
					Drawable drawable_nearby = getResources().getDrawable(
							R.drawable.nearby_gray);
					// Both icons are sized from the city icon's minimum size, so the two buttons
					// line up.
					drawable_city.setBounds(0, 0,
							drawable_city.getMinimumWidth(),
							drawable_city.getMinimumHeight());
					drawable_nearby.setBounds(0, 0,
							drawable_city.getMinimumWidth(),
							drawable_city.getMinimumHeight());
					btn_city.setCompoundDrawables(drawable_city, null, null,
							null);
					btn_nearby.setCompoundDrawables(drawable_nearby, null, null,
							null);
					btn_city.setTextColor(Color.parseColor("#E73650"));
					btn_nearby.setTextColor(Color.parseColor("#666666"));
					// Whole city sends lat and lng empty.
					lat = "";
					lng = "";
					// initState runs before the task is constructed so that the task captures the
					// new loadId.
					initState();
					new MediumJobTask().execute();
				}
			}
		});
		// 附近
		btn_nearby.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Util.checkNetWorkDialog(MediateActivity.this)) {
					Drawable drawable_city = getResources().getDrawable(
							R.drawable.all_ctiy_gray);
					Drawable drawable_nearby = getResources().getDrawable(
							R.drawable.nearby_red);
					drawable_city.setBounds(0, 0,
							drawable_city.getMinimumWidth(),
							drawable_city.getMinimumHeight());
					drawable_nearby.setBounds(0, 0,
							drawable_city.getMinimumWidth(),
							drawable_city.getMinimumHeight());
					btn_city.setCompoundDrawables(drawable_city, null, null,
							null);
					btn_nearby.setCompoundDrawables(drawable_nearby, null, null,
							null);
					btn_city.setTextColor(Color.parseColor("#666666"));
					btn_nearby.setTextColor(Color.parseColor("#E73650"));
					// Nearby sends the coordinates stored in the "cityid" preferences.
					lat = lat_temp;
					lng = lng_temp;
					initState();
					new MediumJobTask().execute();
				}
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing under "JobScreen", paired with onPause.
		MobclickAgent.onPageStart("JobScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JobScreen");
		MobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the pending timeout and drops any queued message so the handler does not touch the
		// dialog after the activity is gone.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeMessages(1);
		super.onDestroy();
	}

	/**
	 * 初始化状态
	 */
	private void initState() {
		pDialog.show();
		timeOut();
		no_data_tx.setVisibility(View.GONE);
		lv_mediate_rl.setVisibility(View.VISIBLE);
		lv_mediate.setMode(Mode.PULL_FROM_END);
		page = 1;
		loadId = loadId + 1;
		list.clear();
		selectList.clear();
		adapter.setIsData(true);
		adapter.notifyDataSetChanged();
	}


	/**
	 * 地区选择器（测试）
	 */
	private void areaShow(final List<CityBean> citys) {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_area_choose_view_test, null);
		ListView listView1 = (ListView) view.findViewById(R.id.listView1);
		final AreaShowAdapter areaShowAdapter = new AreaShowAdapter(this, citys);
		listView1.setAdapter(areaShowAdapter);
		listView1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 地区
				if (!Util.checkNetWorkDialog(MediateActivity.this)) {
					mPopupWindow.dismiss();
					return;
				}
				CityBean bean = areaShowAdapter.getItem(position);
				// Entry 0 is the whole city, so it clears the area filter instead of using its id.
				if(position == 0){
					area_id = "";
				}else{
					area_id = bean.id;
				}
				btn_area.setText(areaShowAdapter.getItem(position).name + "▼");
				mPopupWindow.dismiss();
				initState();
				new MediumJobTask().execute();
			}
		});
		// A new PopupWindow is created on each open and replaces mPopupWindow, which the item
		// handlers dismiss.
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_area);
	}


	/**
	 * 职位选择器
	 */
	private void positionShow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_area_choose_view_test2, null);
		ListView position_list_cate = (ListView) view
				.findViewById(R.id.job_choose_listview1);
		final ListView position_list_cate1 = (ListView) view
				.findViewById(R.id.job_choose_listview2);

		List<JobSortBean> jobList = DataUtil.getJobSortData();
		JobSortBean jobBean = new JobSortBean();
		jobBean.name = "全部";
		jobBean.id = "";
		// An "all" entry with an empty id is put in front of the category data.
		jobList.add(0, jobBean);
		
		final PositionShowCateAdapter positionAdapter = new PositionShowCateAdapter(
				this, jobList);
		position_list_cate.setAdapter(positionAdapter);
		positionList = new ArrayList<PositionBean>();

		final PositionShowAdapter positionAdapter1 = new PositionShowAdapter(
				this, positionList);
		position_list_cate1.setAdapter(positionAdapter1);
		position_list_cate.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// 工作种类
				if (!Util.checkNetWorkDialog(MediateActivity.this)) {
					mPopupWindow.dismiss();
					return;
				}
				JobSortBean bean = (JobSortBean) positionAdapter
						.getItem(position);
				btn_position.setText(bean.name + "▼");
				// Position 0 is the entry added above, so both category levels are cleared and the
				// query runs without a second-level pick.
				if(position == 0){
					cate = "";
					cate1 = "";
					mPopupWindow.dismiss();
					initState();
					new MediumJobTask().execute();
					return;
				}
				// Other categories do not reload yet; they only fill the second list for the
				// chosen cate.
				cate = bean.id;
				positionAdapter.setSelectPosition(position);
				positionList.clear();
				position_list_cate1.setVisibility(View.VISIBLE);
				positionList
						.addAll(DataUtil.getPositionData(cate));
				positionAdapter1.notifyDataSetChanged();
			}
		});

		position_list_cate1.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				PositionBean bean = (PositionBean) positionAdapter1
						.getItem(position);
				btn_position.setText(bean.name + "▼");
				// Position 0 sends an empty cate1, so only the first-level category filters the
				// results.
				if(position == 0){
					cate1 = "";
				}else{
					cate1 = bean.id;
				}
				mPopupWindow.dismiss();
				position_list_cate1.setVisibility(View.GONE);
				initState();
				new MediumJobTask().execute();
			}
		});
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_position);
	}

	/**
	 * salary选择器
	 */
	private void salaryShow() {
		View view = LayoutInflater.from(this).inflate(
				R.layout.layout_salary_choose_view_test, null);
		ListView salary_list = (ListView) view
				.findViewById(R.id.salary_choose_listview);
		final SortShowAdapter salaryAdapter = new SortShowAdapter(this,
				DataUtil.getSalaryData());
		salary_list.setAdapter(salaryAdapter);
		salary_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// 工资
				if (!Util.checkNetWorkDialog(MediateActivity.this)) {
					mPopupWindow.dismiss();
					return;
				}
				@SuppressWarnings("unchecked")
				Map<String, String> map = (Map<String, String>) salaryAdapter
						.getItem(position);
				btn_pay.setText(map.get("name") + "▼");
				salary = map.get("id");
				mPopupWindow.dismiss();
				initState();
				new MediumJobTask().execute();
			}
		});
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_pay);
	}

	/**
	 * 更多弹出框
	 */
	@SuppressLint("UseSparseArrays")
	private void otherShow() {
		View view = LayoutInflater.from(this).inflate(R.layout.new_choice,
				null);
		final LinearLayout weal_ll = (LinearLayout) view
				.findViewById(R.id.weal_ll);
		final LinearLayout experience_ll = (LinearLayout) view
				.findViewById(R.id.experience_ll);
		final LinearLayout education_ll = (LinearLayout) view
				.findViewById(R.id.education_ll);
		final LinearLayout sex_ll = (LinearLayout) view.findViewById(R.id.sex_ll);
		final LinearLayout other_weal_show_ll = (LinearLayout) view
				.findViewById(R.id.other_weal_show_ll);
		final ListView other_weal_list = (ListView) view
				.findViewById(R.id.other_weal_list);
		final TextView weal_ll_tx = (TextView) view
				.findViewById(R.id.weal_ll_tx);
		final LinearLayout other_experience_show_ll = (LinearLayout) view
				.findViewById(R.id.other_experience_show_ll);
		final ListView other_experience_list = (ListView) view
				.findViewById(R.id.other_experience_list);
		final TextView experience_ll_tx = (TextView) view
				.findViewById(R.id.experience_ll_tx);
		final LinearLayout other_education_show_ll = (LinearLayout) view
				.findViewById(R.id.other_education_show_ll);
		final ListView other_education_list = (ListView) view
				.findViewById(R.id.other_education_list);
		final TextView education_ll_tx = (TextView) view
				.findViewById(R.id.education_ll_tx);
		final LinearLayout other_sex_show_ll = (LinearLayout) view
				.findViewById(R.id.other_sex_show_ll);
		final ListView other_sex_list = (ListView) view
				.findViewById(R.id.other_sex_list);
		final TextView sex_ll_tx = (TextView) view
				.findViewById(R.id.sex_ll_tx);
		operation_btn = (Button) view.findViewById(R.id.operation_btn);
		// The row labels show the applied values, not the pending ones.
		if (!TextUtils.isEmpty(tag)) {
			weal_ll_tx.setText(tag_name);
		}
		if (!TextUtils.isEmpty(edu)) {
			education_ll_tx.setText(edu_name);
		}
		if (!TextUtils.isEmpty(exp)) {
			experience_ll_tx.setText(exp_name);
		}
		if (!TextUtils.isEmpty(sex)) {
			if (sex.equals("0")) {
				sex_ll_tx.setText("不限");
			} else if (sex.equals("1")) {
				sex_ll_tx.setText("男");
			} else if (sex.equals("2")) {
				sex_ll_tx.setText("女");
			}
		}

		// One false flag per welfare entry, so every welfare box starts unticked each time the
		// popup opens.
		Map<Integer, Boolean> map = new HashMap<Integer, Boolean>();
		for (int i = 0; i < DataUtil.getWealData().size(); i++) {
			map.put(i, false);
		}

		final OtherWealAdapter wealAdapter = new OtherWealAdapter(this, weals, map,
				2);
		other_weal_list.setAdapter(wealAdapter);

		final SortShowAdapter exAdapter = new SortShowAdapter(this, exps);
		other_experience_list.setAdapter(exAdapter);

		final SortShowAdapter eduAdapter = new SortShowAdapter(this,
				DataUtil.getEduData());
		other_education_list.setAdapter(eduAdapter);

		final ArrayAdapter<String> sexAdapter = new ArrayAdapter<String>(this,
				R.layout.adapter_other_show_item, DataUtil.getSexData());
		other_sex_list.setAdapter(sexAdapter);

		weal_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weal_ll.setVisibility(View.GONE);
				experience_ll.setVisibility(View.GONE);
				education_ll.setVisibility(View.GONE);
				sex_ll.setVisibility(View.GONE);
				other_weal_show_ll.setVisibility(View.VISIBLE);
				operation_btn.setText(R.string.realestate_other_btn_back);
				isBtn = true;
			}
		});

		experience_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weal_ll.setVisibility(View.GONE);
				experience_ll.setVisibility(View.GONE);
				education_ll.setVisibility(View.GONE);
				sex_ll.setVisibility(View.GONE);
				other_experience_show_ll.setVisibility(View.VISIBLE);
				operation_btn.setText(R.string.realestate_other_btn_back);
				isBtn = true;
			}
		});

		other_experience_list
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Experience picks only update the pending value and label; nothing is
						// sent until confirm.
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) exAdapter
								.getItem(position);
						experience_ll_tx.setText(map.get("name"));
						exp_name = map.get("name");
						exp_temp = map.get("id");

						weal_ll.setVisibility(View.VISIBLE);
						experience_ll.setVisibility(View.VISIBLE);
						education_ll.setVisibility(View.VISIBLE);
						sex_ll.setVisibility(View.VISIBLE);
						other_experience_show_ll.setVisibility(View.GONE);
						operation_btn
								.setText(R.string.realestate_other_btn_sure);
						isBtn = false;
					}
				});

		education_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weal_ll.setVisibility(View.GONE);
				experience_ll.setVisibility(View.GONE);
				education_ll.setVisibility(View.GONE);
				sex_ll.setVisibility(View.GONE);
				other_education_show_ll.setVisibility(View.VISIBLE);
				operation_btn.setText(R.string.realestate_other_btn_back);
				isBtn = true;
			}
		});

		other_education_list
				.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						@SuppressWarnings("unchecked")
						Map<String, String> map = (Map<String, String>) eduAdapter
								.getItem(position);
						edu_name = map.get("name");
						edu_temp = map.get("id");
						education_ll_tx.setText(map.get("name"));
						weal_ll.setVisibility(View.VISIBLE);
						experience_ll.setVisibility(View.VISIBLE);
						education_ll.setVisibility(View.VISIBLE);
						sex_ll.setVisibility(View.VISIBLE);
						other_education_show_ll.setVisibility(View.GONE);
						operation_btn
								.setText(R.string.realestate_other_btn_sure);
						isBtn = false;
					}
				});

		sex_ll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				weal_ll.setVisibility(View.GONE);
				experience_ll.setVisibility(View.GONE);
				education_ll.setVisibility(View.GONE);
				sex_ll.setVisibility(View.GONE);
				other_sex_show_ll.setVisibility(View.VISIBLE);
				operation_btn.setText(R.string.realestate_other_btn_back);
				isBtn = true;
			}
		});

		other_sex_list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				String str = sexAdapter.getItem(position);
				// "不限" maps to "0", "男" to "1", and any other entry to "2", matching the labels
				// restored above.
				if (str.equals("不限")) {
					sex_temp = "0";
				} else if (str.equals("男")) {
					sex_temp = "1";
				} else {
					sex_temp = "2";
				}
				sex_ll_tx.setText(sexAdapter.getItem(position));
				weal_ll.setVisibility(View.VISIBLE);
				experience_ll.setVisibility(View.VISIBLE);
				education_ll.setVisibility(View.VISIBLE);
				sex_ll.setVisibility(View.VISIBLE);
				other_sex_show_ll.setVisibility(View.GONE);
				operation_btn.setText(R.string.realestate_other_btn_sure);
				isBtn = false;
			}
		});

		operation_btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// In back mode, the only state saved here is the welfare list, since the other
				// lists save on item click.
				if (isBtn) {
					if (other_weal_show_ll.getVisibility() == View.VISIBLE) {
						Map<Integer, Boolean> map = wealAdapter.getMap();
						tag_name = "";
						tag_temp = "";
						// Each ticked entry adds its name plus "," and its id plus "|". If entries
						// with ids 3 and 8 are ticked, tag_temp is "3|8" once the trailing
						// separator is removed.
						for (int i = 0; i < weals.size(); i++) {
							// map must hold a flag for every index below weals.size().
							if (map.get(i)) {
								tag_name = tag_name + weals.get(i).get("name")
										+ ",";
								tag_temp = tag_temp + weals.get(i).get("id")
										+ "|";
							}
						}
						// When nothing is ticked, both the label and the pending tag are cleared.
						if (!TextUtils.isEmpty(tag_name)) {
							weal_ll_tx.setText(tag_name.substring(0,
									tag_name.length() - 1));
							tag_temp = tag_temp.substring(0,
									tag_temp.length() - 1);
						} else {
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
				} else {
					if (!Util.checkNetWorkDialog(MediateActivity.this)) {
						mPopupWindow.dismiss();
						return;
					}
					// Applies all pending choices at once, including any picked in earlier
					// openings of the popup.
					tag = tag_temp;
					sex = sex_temp;
					edu = edu_temp;
					exp = exp_temp;
					mPopupWindow.dismiss();
					initState();
					new MediumJobTask().execute();
				}
			}
		});
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_other);
	}

	/**
	 * 初始化popupWindow
	 */
	private void initPopupWindow(View view) {
		mPopupWindow = new PopupWindow(view, screen_width, dip2px(this,
				420.0F));
		// An empty ColorDrawable background is given so that outside touches can dismiss the
		// popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}

	/**
	 * 创建进度条
	 */
	private void initProgressDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加载中...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		timeOut();
	}

	/**
	 * 进度条的超时提示
	 */
	Handler handler = new Handler() {
		// Only message 1 is handled; it comes from the timer in timeOut.
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The isShowing check means a load that already finished gives no timeout toast.
				if (pDialog.isShowing()) {
					pDialog.dismiss();
					Toast.makeText(MediateActivity.this, "服务器连接超时", Toast.LENGTH_SHORT)
							.show();
				}
				break;
			}
		}
	};

	private Timer timer;

	/**
	 * 10秒时进行通知处理
	 */
	private void timeOut() {
		// The timer fires once, 10 seconds after it is scheduled. Scheduling again replaces the
		// pending one; initState reschedules it each time it shows the dialog.
		if (timer != null) {
			timer.cancel();
		}
		// Removes a message already queued by a timer that fired before it was cancelled, so it
		// cannot end the new dialog early.
		handler.removeMessages(1);
		timer = new Timer();
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				Message msgMessage = new Message();
				msgMessage.what = 1;
				// TimerTask runs on the timer's own thread, so the dialog work is sent to the
				// handler on the main thread.
				handler.sendMessage(msgMessage);
			}
		}, 10000);
	}

	/**
	 * dp转px
	 */
	private int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5F);
	}

	/**
	 * Loads one page of jobs for the current filters; results are appended on the UI thread.
	 */
	private class MediumJobTask extends
			AsyncTask<Void, Void, Map<String, Object>> {

		/**
		 * Captured when the task is constructed on the UI thread, which is after initState for
		 * filter changes.
		 */
		private final int taskLoadId = loadId;

		@Override
		protected Map<String, Object> doInBackground(Void... params) {
			String utf8Str = "";
			// Every parameter is joined as key=value with "|" in alphabetical key order, then uid
			// and a fixed suffix are added; the MD5 hex of this string is sent as sign.
			String sign = "area_id=" + area_id + "|cate=" + cate + "|cate1="+ cate1 +"|city_id="
					+ city_id + "|edu=" + edu + "|exp=" + exp + "|keyword="
					+ keyword + "|lat=" + lat + "|lng=" + lng + "|page=" + page
					+ "|salary=" + salary + "|sex=" + sex + "|tag=" + tag
					+ "|uid=" + getUid() + "|YOUR_SIGN_SALT";
			
			
			// The query carries the same field values that were hashed into sign, read at the
			// moment the task runs.
			String temp = Constant.URL.HOST1 + "daizhao/getlist" + "?uid=" + getUid() + "&city_id="+ city_id + "&area_id=" + area_id + "&cate=" + cate + "&cate1=" + cate1 + "&salary=" + salary + "&edu=" + edu + "&exp=" + exp+ "&tag=" +  tag +  "&sex=" + sex+ "&page=" + page + "&lat=" + lat+ "&lng=" +  lng +  "&keyword=" + keyword+ "&sign=" + md5(sign);
			try {
				byte[] tempbyte = temp.getBytes("UTF-8");
				utf8Str = new String(tempbyte,"UTF-8");
			} catch (UnsupportedEncodingException e1) {
				e1.printStackTrace();
			}
			
			Map<String, String> map = new HashMap<String, String>();
			Map<String, Object> recommentJobs = null;
			try {
				/** 代招搜索 */
				recommentJobs = Tools.getRecommentJobs(utf8Str,
						map, 2);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return recommentJobs;
		}

		@SuppressWarnings("unchecked")
		@Override
		protected void onPostExecute(Map<String, Object> result) {
			super.onPostExecute(result);
			// A newer initState has run since this task started, so its page belongs to an old
			// query.
			if (taskLoadId != loadId) {
				return;
			}
			// 请求失败时只关闭加载状态
			if (result == null) {
				// Stepping back lets the next pull-up ask for the same page again; page 1 is never
				// lowered.
				if (page > 1) {
					page = page - 1;
				}
				if (pDialog.isShowing()) {
					pDialog.dismiss();
				}
				lv_mediate.onRefreshComplete();
				return;
			}
			List<JobPositionBean> position = (List<JobPositionBean>) result
					.get("jobposition");
			// Each job gets a matching unselected IsSelect, keeping selectList the same length as
			// list.
			for(JobPositionBean job: position){
				IsSelect is = new IsSelect();
				is.isSelect = false;
				selectList.add(is);
				list.add(job);
			}
			// An empty page on a fresh query shows the no-data view; an empty page after earlier
			// pages only stops further pull-ups.
			if (position.size() == 0) {
				if (list.size() == 0) {
					no_data_tx.setVisibility(View.VISIBLE);
					lv_mediate_rl.setVisibility(View.GONE);
				} else {
					adapter.setIsData(false);
					lv_mediate.onRefreshComplete();
					lv_mediate.setMode(Mode.DISABLED);
				}
			} else if (position.size() < 12) {
				adapter.setIsData(false);
				lv_mediate.onRefreshComplete();
				lv_mediate.setMode(Mode.DISABLED);
			}
			adapter.notifyDataSetChanged();
			if (pDialog.isShowing()) {
				pDialog.dismiss();
			}
			lv_mediate.onRefreshComplete();
		}
		
	}
	
	@Override
	protected String getUid() {
		// The uid is stored under "isfist"; it is empty when not set and is used in both the sign
		// and the query.
		SharedPreferences sharedPreferences = getSharedPreferences("isfist", MODE_PRIVATE);
		String uid = sharedPreferences.getString("uid", "");
		return uid;
	}

	@Override
	protected String md5(String temp) {
		MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			byte[] hashedBytes = digest.digest(temp.getBytes("UTF-8"));
			StringBuilder stringBuilder = new StringBuilder(hashedBytes.length * 2);
			for (byte b : hashedBytes) {
				if ((b & 0xFF) < 0x10) stringBuilder.append("0");
				stringBuilder.append(Integer.toHexString(b & 0xFF));
			}
			return stringBuilder.toString();
		}catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		}catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}
}
