/*
 * Shows a paged list of part-time jobs from a server, narrowed by date, area or distance, and
 * category filters picked in popup windows. Each filter popup writes shared fields (work_time,
 * area_id, distance, cate), calls initState to reset paging and bump requestGen, then starts a new
 * TimeJobListTask. Pulling up at the list end raises page and appends the next page to the same
 * list. TimeJobListTask builds a signed GET URL from those fields plus the saved city and
 * coordinates, parses the JSON reply into JobPositionBean rows, and drops replies that belong to
 * an older filter generation.
 */
package com.bralazo.job.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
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
import com.bralazo.job.adapter.JobShowAdapter;
import com.bralazo.job.adapter.PositionShowCateAdapter;
import com.bralazo.job.adapter.TimeJobAdapter;
import com.bralazo.job.adapter.TimeJobAreaAdapter;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.bean.IsSelect;
import com.bralazo.job.bean.JobPositionBean;
import com.bralazo.job.bean.JobSortBean;
import com.bralazo.job.bean.TimeBean;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.DataUtil;
import com.bralazo.job.util.Util;
import com.bralazo.job.view.MyGridView;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TimeJobActivity extends BaseActivity{
	
	private LinearLayout btn_mode;						// 显示简单还是详情
	private ImageButton ib_back;						// 返回按钮
	private PullToRefreshListView lv_mediate;			// 信息展示lv
	/**
	 * Rows shown by the adapter and handed to the detail screen; TimeJobListTask appends to it and
	 * initState empties it.
	 */
	private List<JobPositionBean> list;
	/**
	 * Parallel to list, one IsSelect per row at the same index, so the adapter can mark rows
	 * already opened; both lists are added to and cleared together.
	 */
	private List<IsSelect> selectListAll;				// 保存lv选中信息
	private JobShowAdapter adapter;
	private ImageButton ib_function;					// 搜索按钮
	private TextView tv_title_bar;						// 标题
	private Button btn_city, btn_area, btn_position, btn_time, btn_nearby;
	private PopupWindow mPopupWindow;					// 弹出窗口
	private Intent intent;
	private RelativeLayout lv_mediate_rl;
	private TextView no_data_tx;						// 无数据提示
	private ImageView ib_change;						// 模式切换
	private boolean isSimple=false;						// 是否为简单模式
	private boolean isData = true;
	/**
	 * Indexes into the 42-cell calendar grid built by timeJobShow: start is today's cell and end
	 * is the same day one month later; the grid listeners and the confirm button read them.
	 */
	private int start = 0, end = 0;						// 可选日期开始结束位置
	/**
	 * Which date preset (long-term or short-term) is highlighted; at most one is true, and a
	 * manual date click clears both.
	 */
	private boolean isDianLong = false, isDianShort = false;	// 是否点击
	private int screen_width;
	private String title = "", title_16 = "";			// 标题名称
	private ProgressDialog pDialog;
	/**
	 * Filter values placed as-is into every list request's query string and signature; an empty
	 * value sends an empty parameter. keyword comes from the title_16 extra.
	 */
	private String city_id  ="",area_id="",cate="", salary_type = "",keyword = "",distance="";
	/**
	 * 1-based page number; raised by pull-up, reset by initState and stepped back by loadFailed.
	 */
	private int page = 1;
	/**
	 * Each TimeJobListTask copies this at construction and ignores its reply if the value has
	 * changed since.
	 */
	private int requestGen = 0;						// bumped when the filter changes
	private String work_time = "";						// 工作时间

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_time_job);
		
		// The dialog is shown before initLogic starts the first request and is dismissed when that
		// request returns, or by the timeout after 10 seconds.
		initProgressDialog();
		pDialog.show();
		timeOut();
		
		// initView must run before initLogic, which uses the title, mode icon and list views, and
		// initLogic before initListener, whose handlers use the adapter.
		initView();
		initLogic();
		initListener();
	}
	
	private void initView(){
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		tv_title_bar.setText("兼职专区");
		
		ib_function = (ImageButton) findViewById(R.id.ib_function);
		ib_function.setVisibility(View.VISIBLE);
		ib_function.setBackgroundResource(R.drawable.btn_search_select);
		
		ib_change = (ImageView) findViewById(R.id.ib_change);
		
		lv_mediate = (PullToRefreshListView) findViewById(R.id.lv_mediate);
		lv_mediate.setMode(Mode.PULL_FROM_END);
		
		btn_area = (Button) findViewById(R.id.btn_area);
		btn_position = (Button) findViewById(R.id.btn_position);
		btn_time = (Button) findViewById(R.id.btn_time);
		lv_mediate_rl = (RelativeLayout) findViewById(R.id.lv_mediate_rl);
		no_data_tx = (TextView) findViewById(R.id.no_data_tx);
		
		btn_mode = (LinearLayout) findViewById(R.id.btn_mode);
	}
	
	/**
	 * Reads the launch extras, loads the saved display mode, binds the adapter to the empty row
	 * lists and starts the first page request.
	 */
	private void initLogic(){
		intent = getIntent();
		title = intent.getStringExtra("title");
		title_16 = intent.getStringExtra("title_16");
		// With no title extra, the default title stays and keyword remains empty, so the first
		// request is unfiltered by keyword.
		if(!TextUtils.isEmpty(title)){
			tv_title_bar.setText(title);
			keyword = title_16;
		}
		
		// 得到屏幕宽度 
		DisplayMetrics dm = new DisplayMetrics();   
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// Popup windows use this width so they span the screen.
		screen_width = dm.widthPixels;
		
		// Same preference file and key the mode button writes, so the chosen mode survives
		// restarts.
		SharedPreferences sp = getSharedPreferences("issimple", Context.MODE_PRIVATE);
		isSimple=sp.getBoolean("issimple", false);
		if(isSimple){
			ib_change.setBackgroundResource(R.drawable.picture_show_icon);
		}else{
			ib_change.setBackgroundResource(R.drawable.icon_change);
		}
		
		list = new ArrayList<JobPositionBean>();
		selectListAll = new ArrayList<IsSelect>();
		adapter=new JobShowAdapter(TimeJobActivity.this, list, 2, selectListAll);//2表示时间专区传来的数据
		lv_mediate.setAdapter(adapter);
		
		// Runs with page 1 and empty filters other than keyword; its reply dismisses the dialog
		// shown in onCreate.
		new TimeJobListTask().execute();
	}
	
	/**
	 * Called by every filter change before the new task is created: the new task then captures the
	 * bumped requestGen, and any reply still in flight for the old filter is discarded. It also
	 * re-enables pull-up after an earlier last-page reply had disabled it.
	 */
	private void initState(){
		no_data_tx.setVisibility(View.GONE);
		lv_mediate_rl.setVisibility(View.VISIBLE);
		lv_mediate.setMode(Mode.PULL_FROM_END);
		page = 1;
		requestGen++;
		list.clear();
		selectListAll.clear();
		adapter.setIsData(true);
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * Steps page back so the next pull-up retries the page that failed; page 1 is never lowered.
	 */
	private void loadFailed(){
		if(page > 1){
			page -= 1;
		}
		if(pDialog.isShowing()){
			pDialog.dismiss();
		}
		lv_mediate.onRefreshComplete();
		Toast.makeText(this, "加载失败", Toast.LENGTH_SHORT).show();
	}
	
	private void initListener(){
		// The code treats the clicked position as one past the list index, so arg2-1 selects the
		// row, is sent as currentpage and marks the row as opened.
		lv_mediate.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
					return;
				}
				List<IsSelect> isSelect = adapter.getSelectList();
				
				Intent intent=new Intent(TimeJobActivity.this, TimeJobDetailActivity.class);
				// The whole loaded list is sent so the detail screen can page through it starting
				// at currentpage.
				intent.putExtra("list", (Serializable)list);
				intent.putExtra("type", "jianzhi");
				intent.putExtra("currentpage", arg2-1);
				startActivity(intent);
				// Only rows not yet marked are updated, after the detail screen has been started.
				if(!isSelect.get(arg2-1).isSelect){
					adapter.setSelectList(arg2-1, true);
				}
			}
		});
		
		lv_mediate.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {

			}

			// Pull-up loads the next page; without network the refresh indicator is closed at once
			// so it does not keep spinning.
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
					lv_mediate.onRefreshComplete();
					return;
				}
				// page is raised before the task starts because the task reads the field when it
				// builds its URL.
				page+=1;
				isData = true;
				new TimeJobListTask().execute();
			}
		});
		
		// 显示模式切换
		btn_mode.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				SharedPreferences sp = getSharedPreferences("issimple", Context.MODE_PRIVATE);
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
		
		//---------------------- 日期选择
		btn_time.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				timeJobShow();
			}
		});
		
		//---------------------- 区域选择
		btn_area.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				areaShow();
			}
		});
		
		//---------------------- 职位选择
		btn_position.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
					if(mPopupWindow != null){
						mPopupWindow.dismiss();
					}
				}else{
					new TimeJobCateTask().execute();
				}
			}
		});
		
		ib_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// Press starts the fade animation and release stops it and opens search; returning false
		// on no network leaves the release event unconsumed.
		ib_function.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					ib_function.startAnimation(Util.gradientAnimation());
					break;
				case MotionEvent.ACTION_UP:
					ib_function.clearAnimation();
					if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
						return false;
					}
					intent = new Intent(TimeJobActivity.this, SearchActivity.class);
					intent.putExtra("type", "jianzhi");
					startActivity(intent);
					break;
				}
				return true;
			}
		});
		
	}

	/**
	 * 时间选择弹窗
	 */
	private void timeJobShow(){
		// Builds the date popup: a month grid limited to the next month's range, with long-term
		// (every day) and short-term (weekend columns) presets, and a confirm button that turns
		// the picks into work_time.
		isDianLong = isDianShort = false;	// a new calendar has no preset chosen
		Calendar c = Calendar.getInstance();
		int current_year=c.get(Calendar.YEAR);
		int current_month=c.get(Calendar.MONTH)+1;
		int current_day=c.get(Calendar.DATE);
		int current_week = c.get(Calendar.DAY_OF_WEEK);//周开始索引为1
		// The loops below index up to 41, so this list must hold at least 42 cells, six rows of
		// seven.
		List<TimeBean> temp_list = DataUtil.getData(current_year,current_month,current_day,current_week);//获取当前month的天
		
		final List<TimeBean> list = new ArrayList<TimeBean>();
		List<IsSelect> temp_selectList = new ArrayList<IsSelect>();
		final List<IsSelect> selectList = new ArrayList<IsSelect>();
		int day = Calendar.getInstance().get(Calendar.DATE);
		int next_day = day;
		int next_allday = 0;
		// next_allday is the length of the following month: December leads to January (31),
		// January to February (28 or 29 by leap year), otherwise monthTotal of the next month.
		if(current_month == 12){
			next_allday = 31;
		}else if(current_month == 1){
			if(DataUtil.isRunNian(current_year)){
				next_allday = 29;
			}else{
				next_allday = 28;
			}
		}else{
			next_allday = DataUtil.monthTotal(current_month+1);
		}
		
        //判断当月的一个月后是否有这一天
		if(next_allday < day){
			next_day = next_allday;
		}
		boolean isFirst = false;//是否找到第一次出现的日期
		// start is the first cell whose day equals today; end is the next cell after it whose day
		// equals next_day, i.e. the same date one month on.
		for(int i = 0; i < 42; i++){
			if(day == temp_list.get(i).day && !isFirst){
				isFirst = true;
				start = i;
			}else if(next_day == temp_list.get(i).day && isFirst){
				end = i;
				break;
			}
		}
		
		for(int i = 0; i < 42; i++){
			IsSelect is = new IsSelect();
            is.isSelect = false;
            is.type3 = 0;
            // type1 marks cells inside the selectable range (1) or outside it (2); type2 marks the
            // two weekend columns (1) or the other columns (2).
            if(i >= start && i <= end){
				is.type1 = 1;
			}else{
				is.type1 = 2;
			}
            // True for grid columns 5 and 6 of each row, e.g. i = 12 gives 7 % 7 == 0 and i = 13
            // gives 7 % 7 == 0 on the second test; for i below 5 the Java remainder is negative
            // and non-zero.
            if((i-5)%7 == 0 || (i-6)%7 == 0){
            	is.type2 = 1;
            }else{
            	is.type2 = 2;
            }
            temp_selectList.add(is);
		}
		
		// Keeps only whole rows up to the row holding end, e.g. end = 33 gives 34 / 7 + 1 = 5
		// rows, and end = 34 gives 35 / 7 = 5 rows, so 35 cells are shown.
		int noshow_line = 0;
		if((end+1)%7 == 0){
			noshow_line = (end+1)/7;
		}else{
			noshow_line = (end+1)/7+1;
		}
		int noshow = noshow_line*7;
		for(int i = 0; i < noshow; i++){
			list.add(temp_list.get(i));
	        selectList.add(temp_selectList.get(i));
		}
		
		View view = LayoutInflater.from(this).inflate(R.layout.item_time_job, null);
		Button sure_btn = (Button) view.findViewById(R.id.item_time_job_sure_btn);
		final TextView long_jianzhi = (TextView) view.findViewById(R.id.item_time_job_long_jianzhi);
		final TextView short_jianzhi = (TextView) view.findViewById(R.id.item_time_job_short_jianzhi);
		final TextView grid_date = (TextView) view.findViewById(R.id.item_time_job_mygrid_tx_date);
		TextView grid_current_month = (TextView) view.findViewById(R.id.item_time_job_mygrid_current_month);
		TextView grid_next_month = (TextView) view.findViewById(R.id.item_time_job_mygrid_next_month);
		// Month labels come from today's cell; the next-month label wraps from 12 to 1.
		grid_current_month.setText(list.get(start).month+"\n"+"月");
		if(list.get(start).month == 12){
			grid_next_month.setText("1"+"\n"+"月");
		}else{
			grid_next_month.setText((list.get(start).month+1)+"\n"+"月");
		}
		grid_date.setText(list.get(start).year+"年"+"/"+list.get(start).month+"月");
		MyGridView mygrid = (MyGridView) view.findViewById(R.id.item_time_job_mygrid);
		// A transparent selector hides the grid's default press highlight.
		mygrid.setSelector(new ColorDrawable(0));
		final TimeJobAdapter jobadapter = new TimeJobAdapter(this, list, selectList);
		mygrid.setAdapter(jobadapter);
		// Joins every selected in-range cell as year-month-day (month and day unpadded) with "s"
		// between dates; with no picks work_time becomes empty and the date filter is removed.
		sure_btn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
					mPopupWindow.dismiss();
					return;
				}
				List<IsSelect> isSelect = jobadapter.getSelectList();
				// 设置选中时间数据格式
				work_time = "";
				boolean is = false;
				for(int i = start; i <= end; i++){
					if(isSelect.get(i).isSelect){
						if(!is){
							is = true;
							work_time = list.get(i).year+"-"+list.get(i).month+"-"+list.get(i).day;
						}else{
							work_time = work_time+"s"+list.get(i).year+"-"+list.get(i).month+"-"+list.get(i).day;
						}
					}
				}
				// initState runs before the task is created so the task takes the new generation.
				initState();
				new TimeJobListTask().execute();// 确定选择日期后进行请求
				mPopupWindow.dismiss();
			}
		});
		// Cells outside start..end ignore clicks. A manual click clears any preset highlight while
		// keeping the current picks, then toggles that one cell.
		mygrid.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				List<IsSelect> isSelect = jobadapter.getSelectList();
				
				if(arg2 < start || arg2 > end){
					return;
				}
				if(isDianLong){
					long_jianzhi.setBackgroundResource(R.drawable.item_time_job_normal);
					isDianLong = false;
				}
				if(isDianShort){
					short_jianzhi.setBackgroundResource(R.drawable.item_time_job_normal);
					isDianShort = false;
				}
				if(isSelect.get(arg2).isSelect){
					jobadapter.setPositionSelect(arg2, false);
				}else{
					jobadapter.setPositionSelect(arg2, true);
					grid_date.setText(list.get(arg2).year+"年"+"/"+list.get(arg2).month+"月");
				}
			}
		});
		//长期兼职监听事件
		long_jianzhi.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(isDianLong){
					long_jianzhi.setBackgroundResource(R.drawable.item_time_job_normal);
					isDianLong = false;
					//取消选中日期
					List<IsSelect> isSelect = jobadapter.getSelectList();
					for(int i = start; i <= end; i++){
						isSelect.get(i).isSelect = false;
					}
					jobadapter.setSelectList(isSelect);
				}else{
					short_jianzhi.setBackgroundResource(R.drawable.item_time_job_normal);
					isDianShort = false;
					long_jianzhi.setBackgroundResource(R.drawable.item_time_job_select);
					isDianLong = true;
					// 选中日期
					List<IsSelect> isSelect = jobadapter.getSelectList();
					for(int i = start; i <= end; i++){
						isSelect.get(i).isSelect = true;
					}
					jobadapter.setSelectList(isSelect);
				}
			}
		});
		//短期兼职监听事件
		short_jianzhi.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(isDianShort){
					short_jianzhi.setBackgroundResource(R.drawable.item_time_job_normal);
					isDianShort = false;
					//取消选中日期
					List<IsSelect> isSelect = jobadapter.getSelectList();
					for(int i = start; i <= end; i++){
						isSelect.get(i).isSelect = false;
					}
					jobadapter.setSelectList(isSelect);
				}else{
					long_jianzhi.setBackgroundResource(R.drawable.item_time_job_normal);
					isDianLong = false;
					short_jianzhi.setBackgroundResource(R.drawable.item_time_job_select);
					isDianShort = true;
					//选中周六日
					List<IsSelect> isSelect = jobadapter.getSelectList();
					for(int i = start; i <= end; i++){
						if((i-5)%7 == 0 || (i-6)%7 == 0){
							isSelect.get(i).isSelect = true;
						}else{
							isSelect.get(i).isSelect = false;
						}
					}
					jobadapter.setSelectList(isSelect);
				}
			}
		});
		// Replaces mPopupWindow, so later dismiss calls act on this popup.
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_time);
	}
	
	/**
	 * 区域选择弹窗
	 */
	private void areaShow(){
		View view = LayoutInflater.from(this).inflate(R.layout.item_time_job_area, null);
		final MyGridView gridview = (MyGridView) view.findViewById(R.id.item_time_job_area_grid);
		gridview.setSelector(new ColorDrawable(0));
		Button ensure=(Button) view.findViewById(R.id.item_time_job_area_sure_btn);
		final TextView juli1=(TextView) view.findViewById(R.id.item_time_job_area_tx1);
		final TextView juli5=(TextView) view.findViewById(R.id.item_time_job_area_tx5);
		final TextView juli10=(TextView) view.findViewById(R.id.item_time_job_area_tx10);
		
		SharedPreferences sp = getSharedPreferences("cityid", Context.MODE_PRIVATE);
		CityModel city_temp = new CityModel();
		city_temp.setCityName(sp.getString("cityname", ""));
		city_temp.setCityNum(sp.getString("cityid", ""));
		final List<CityModel> cityList = DataUtil.getCity(sp.getString("cityid", ""));// 根据ID都取所有区域
		// Put first so position 0 always means the whole city; it is never toggled, so confirm
		// sees only district picks.
		cityList.add(0, city_temp);
		List<IsSelect> selectList = new ArrayList<IsSelect>();
		for(int i = 0; i < cityList.size(); i++){
			IsSelect is = new IsSelect();
			is.isSelect = false;
			selectList.add(is);
		}
		
		final TimeJobAreaAdapter gridAdapter = new TimeJobAreaAdapter(this, cityList, selectList);
		gridview.setAdapter(gridAdapter);
		gridview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(arg2 == 0){
					if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
						mPopupWindow.dismiss();
					}else{
						CityModel cityModel = (CityModel) gridAdapter.getItem(arg2);
						btn_area.setText(""+cityModel.getCityName()+" "+"▼");
						// The whole-city choice clears both area and distance filters.
						distance = "";
						area_id = "";
						initState();
						new TimeJobListTask().execute();
						mPopupWindow.dismiss();
					}
				}else{
					List<IsSelect> isSelect = gridAdapter.getSelectList();
					if(isSelect.get(arg2).isSelect){
						gridAdapter.setSelect(arg2, false);
					}else{
						gridAdapter.setSelect(arg2, true);
					}
				}
			}
		});
		ensure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
					mPopupWindow.dismiss();
					return;
				}
				// Builds area_id as district numbers joined by "|" and the button label as names
				// joined by ",".
				List<IsSelect> isSelect = gridAdapter.getSelectList();
				boolean is = false;
				String quyu="";
				area_id = "";
				for(int i = 0; i < isSelect.size(); i++){
					if(isSelect.get(i).isSelect){
						if(!is){
							is = true;
							quyu+=cityList.get(i).getCityName();
							area_id = cityList.get(i).getCityNum();
						}else{
							area_id = area_id+"|"+cityList.get(i).getCityNum();
							quyu+=","+cityList.get(i).getCityName();
						}
					}
				}
				// Labels longer than 10 characters are cut to their first 4 plus "...", e.g. an
				// 11-character label becomes 4 characters and "...".
				if(quyu.length()>10){
					quyu = quyu.substring(0, 4)+"...";
				}
				// With no district picked the label stays as it was, but area_id is empty, so the
				// request has no area filter.
				if(quyu.length()!=0){
					btn_area.setText(quyu+"▼");
				}
				// Area and distance filters exclude each other: confirming districts clears
				// distance, and each distance button clears area_id.
				distance = "";
				initState();
				mPopupWindow.dismiss();
				new TimeJobListTask().execute();
			}
		});
		juli1.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
					mPopupWindow.dismiss();
					return;
				}else{
					btn_area.setText("1KM以内");
					distance = "1";
					area_id = "";
					initState();
					new TimeJobListTask().execute();
					mPopupWindow.dismiss();
				}
			}
		});
		juli5.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
					mPopupWindow.dismiss();
					return;
				}else{
					btn_area.setText("5KM以内");
					distance = "5";
					area_id = "";
					initState();
					new TimeJobListTask().execute();
					mPopupWindow.dismiss();
				}
			}
		});
		juli10.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
					mPopupWindow.dismiss();
					return;
				}else{
					btn_area.setText("10KM以内");
					distance = "10";
					area_id = "";
					initState();
					new TimeJobListTask().execute();
					mPopupWindow.dismiss();
				}
			}
		});
		
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_area);
	}
	
	/**
	 * 职位选择弹窗
	 * @param jobList
	 */
	private void positionShow(List<JobSortBean> jobList){
		final View view = LayoutInflater.from(this).inflate(R.layout.layout_job_choose_view_test, null);
		ListView position_list = (ListView) view.findViewById(R.id.job_choose_listview);
		final JobSortBean jobBean = new JobSortBean();
		jobBean.name = "全部";
		jobBean.id = "";
		jobList.add(0, jobBean);
		final PositionShowCateAdapter positionAdapter = new PositionShowCateAdapter(this, jobList);
		position_list.setAdapter(positionAdapter);
		position_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(!Util.checkNetWorkDialog(TimeJobActivity.this)){
					mPopupWindow.dismiss();
				}else{
					JobSortBean bean = (JobSortBean) positionAdapter.getItem(arg2);
					btn_position.setText(bean.name+"▼");
					if(arg2 == 0){
						cate = "";
					}else{
						cate = bean.id;
					}
					initState();
					new TimeJobListTask().execute();
					mPopupWindow.dismiss();
				}
			}
		});
		
		initPopupWindow(view);
		mPopupWindow.showAsDropDown(btn_position);
	}

	/**
	 * 解析json数据
	 * @param array
	 * @return
	 * @throws JSONException
	 */
	private List<JobPositionBean> getJSONData(JSONArray array)throws JSONException{
		List<JobPositionBean> position = new ArrayList<JobPositionBean>();
		for(int i = 0; i < array.length(); i++){
			JSONObject object = array.getJSONObject(i);
			JobPositionBean bean = new JobPositionBean();
			
			bean.salary_cn = object.getString("salary_cn");			// 月薪资
			bean.salary_type = object.getString("salary_type");		// 按月还是按天
			bean.distance = object.getString("distance");			// 距离
			bean.settlement_type = object.getString("settlement_type");	// 结算方式
			bean.company_type = object.getString("company_type");	// 企业类型
			// job_id and audit arrive as numbers and are kept as strings.
			bean.job_id = String.valueOf(object.getInt("job_id")); 			// 职位ID
			bean.job_name = object.getString("job_name");			// 职位名称
			bean.company_id = object.getInt("company_id");			// 公司ID
			bean.company_name = object.getString("company_name");	// 公司名称
			bean.alias_name = object.getString("alias_name");		// 公司别名
			bean.salary = object.getString("salary");				// 薪水
			bean.view_num = object.getInt("view_num");				// 浏览量
			bean.is_new = object.getString("is_new");				// 是否最新
			bean.is_hot = object.getString("is_hot");				// 是否火爆
			bean.is_good = object.getString("is_good");				// 是否优质
			bean.praise_num = object.getInt("praise_num");			// 点赞数
			bean.reply_num = object.getInt("reply_num");			// 回复数
			bean.refreshtime = object.getString("refreshtime");		// 刷新时间
			bean.city_id = object.getInt("city_id");				// 城市ID
			bean.comment = Tools.getComment(object.getJSONArray("comment"));		// 评论
			bean.audit = String.valueOf(object.getInt("audit"));			// 是否招满
			
			// Each yx entry becomes a map holding its message and praise strings.
			JSONArray yx_array = object.getJSONArray("yx");
			List<Map<String, String>>yx_list = new ArrayList<Map<String,String>>(); 
			for(int j = 0; j < yx_array.length(); j++){
				JSONObject yx_object = yx_array.getJSONObject(j);
				Map<String, String> yx_map = new HashMap<String, String>();
				yx_map.put("message", yx_object.getString("message"));
				yx_map.put("praise", yx_object.getString("praise"));
				yx_list.add(yx_map);
			}
			bean.yx = yx_list;
			
			bean.photo = Tools.getPhoto(object.getJSONArray("photo"));		// 图片
			position.add(bean);
		}
		return position;
	}
	
	private void initPopupWindow(View view){
		// Full screen width and 400 dp high, converted to pixels.
		mPopupWindow = new PopupWindow(view, screen_width, dip2px(this, 400));
		// A background drawable is set so that, with setOutsideTouchable and focus, a touch
		// outside or back dismisses the popup.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}
	
	/**
	 * Rounds to the nearest pixel, e.g. 400 dp at density 2.0 gives 800.5, cast to 800.
	 */
	private int dip2px(Context context, float dipValue){
		float scale = context.getResources().getDisplayMetrics().density;
		return (int)(dipValue*scale + 0.5f);
	}
	
	private void initProgressDialog() {
		pDialog = new ProgressDialog(this);
		pDialog.setMessage("正在加载中...");
		pDialog.setCanceledOnTouchOutside(false);
		pDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
	}
	
	/**
	 * Fires once after 10 seconds on a Timer thread and hands off through handler, so the dialog
	 * is touched only on the main thread.
	 */
	private void timeOut(){
		Timer t = new Timer();
		t.schedule(new TimerTask() {
			public void run(){
				Message msgMessage = new Message();
				msgMessage.what = 1;
				handler.sendMessage(msgMessage);
			}
		}, 10000);
	}

	/**
	 * Created on the main thread by the field initializer, so handleMessage runs there. The
	 * timeout toast appears only if the dialog is still showing, meaning the first reply has not
	 * arrived.
	 */
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			if(msg.what == 1){
				if(pDialog.isShowing()){
					pDialog.dismiss();
					Toast.makeText(TimeJobActivity.this, "服务器连接超时", Toast.LENGTH_SHORT).show();
				}
			}
		};
	};
	
	/**
	 * Page and session analytics start and end in matching onResume and onPause calls.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("JobScreen");
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("JobScreen");
		MobclickAgent.onPause(this);
	}
	
	/**
	 * 职位选择分类请求
	 */
	private class TimeJobCateTask extends AsyncTask<Void, Void, byte[]>{

		@Override
		protected byte[] doInBackground(Void... arg0) {
			String sign = "uid="+getUid()+"|"+"YOUR_SIGN_KEY";
			String path = Constant.URL.HOST1+"jianzhi/cate"+"?uid="+getUid()+"&sign="+md5(sign);
			Map<String, String> map = new HashMap<String, String>();
			byte[] json = null;
			try {
				json = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		/**
		 * Shows the popup only when the reply parses and success is "true"; a null reply or bad
		 * JSON shows nothing to the user.
		 */
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			try {
				if(result != null){
					String str = new String(result, "UTF-8");
					JSONObject json= new JSONObject(str);
					if(json.getString("success").equals("true")){
						JSONArray data = json.getJSONArray("data");
						List<JobSortBean> jobList = new ArrayList<JobSortBean>();
						for(int i = 0; i < data.length(); i++){
							JSONObject object = data.getJSONObject(i);
							JobSortBean bean = new JobSortBean();
							bean.id = object.getString("id");
							bean.name = object.getString("name");
							jobList.add(bean);
						}
						positionShow(jobList);
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 兼职列表请求的请求
	 */
	private class TimeJobListTask extends AsyncTask<Void, Void, byte[]> {
		/**
		 * Field initializers run in the constructor, which is on the main thread here, so this
		 * captures the generation current when the task is created.
		 */
		private final int gen = requestGen;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected byte[] doInBackground(Void... arg0) {
			SharedPreferences sp = getSharedPreferences("cityid", Context.MODE_PRIVATE);
			// The city and coordinates are read again from preferences for each request.
			city_id = sp.getString("cityid", "");
			String lng = sp.getString("lng", "");
			String lat = sp.getString("lat", "");
			// Parameters appear in alphabetical order, separated by "|", with the key last; the
			// same values are repeated in the query string, and the md5 of this string is sent as
			// sign.
			String sign = "area_id="+area_id+"|cate="+cate+"|city_id="+city_id+"|distance="+distance+"|keyword="+keyword+"|lat="+lat+"|lng="+lng+"|page="+String.valueOf(page)+"|salary_type="+salary_type+"|uid="+getUid()+"|work_time="+work_time+"|"+"YOUR_SIGN_KEY";
			String path = Constant.URL.HOST1+"jianzhi/list"+"?uid="+getUid()
					+"&area_id="+area_id+"&cate="+cate+"&city_id="+city_id+"&distance="+distance
					+"&keyword="+keyword+"&lat="+lat+"&lng="+lng+"&page="+page+"&salary_type="+salary_type
					+"&work_time="+work_time+"&sign="+md5(sign);
			Map<String, String> map = new HashMap<String, String>();
			byte[] json = null;
			try {
				json = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return json;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// A stale reply is dropped without touching the dialog or the list; the newer task
			// handles both.
			if(gen != requestGen){
				return;
			}
			// {"success":"true","data":[]}
			try {
				if (result != null) {
					String str = new String(result, "UTF-8");
					JSONObject json = new JSONObject(str);
					if (json.getString("success").equals("true")) {
						List<JobPositionBean> position = 
								getJSONData(json.getJSONArray("data"));
						// Each new row gets an unselected IsSelect so the two lists stay the same
						// length.
						for(JobPositionBean job : position){
							IsSelect is = new IsSelect();
							is.isSelect = false;
							selectListAll.add(is);
							list.add(job);
						}
						// An empty first page shows the no-data text. An empty later page, or any
						// page shorter than 12 rows, is treated as the last page: the adapter is
						// told there is no more data and pull-up is disabled until initState.
						if(position.size() == 0){
							if(list.size() == 0){
								no_data_tx.setVisibility(View.VISIBLE);
								lv_mediate_rl.setVisibility(View.GONE);
							}else{
								adapter.setIsData(false);
								lv_mediate.onRefreshComplete();
								lv_mediate.setMode(Mode.DISABLED);
							}
						}else if(position.size() < 12){
							adapter.setIsData(false);
							lv_mediate.onRefreshComplete();
							lv_mediate.setMode(Mode.DISABLED);
						}
						adapter.notifyDataSetChanged();
					}
					// A reply whose success is not "true" only closes the dialog and the refresh
					// indicator, leaving the list and page as they were.
					if(pDialog.isShowing()){
						pDialog.dismiss();
					}
					lv_mediate.onRefreshComplete();
				} else {
					loadFailed();
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				loadFailed();
			} catch (JSONException e) {
				e.printStackTrace();
				loadFailed();
			}
		}
	}
	
	
}
