/*
 * Builds a screen of job categories in three groups, which DataUtil loads for group ids 1141, 1142
 * and 1143. Tapping a category opens a popup of its sub-positions. onCreate binds the views,
 * writes each category's name onto its tile, tags the tile with its id and name, and wires the
 * fixed navigation links. A category tap calls showPop, which widens one spacer row under the
 * tile's row, lists the positions in a grid and starts JobShowActivity when one is picked. A
 * background KeywordTask fetches hot keywords and fills three suggestion labels by rank. Every
 * click handler reassigns the shared intent field, and friend_rid from the launching intent goes
 * to each started screen except the keyword searches.
 */
package com.bralazo.job.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.JobSortBean;
import com.bralazo.job.bean.PositionBean;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.DataUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AllJobSortActivity extends BaseActivity {
	private RelativeLayout all_job_nearby_rl, all_job_no_experience_rl,all_job_eat_rl;
	private LinearLayout all_job_other_ll, all_job_hide_ll_temp;
	private RelativeLayout all_job_like_rl1, all_job_like_rl2, all_job_like_rl3;
	private TextView search_like1, search_like2, search_like3;
	private ImageButton ib_back;
	private TextView tv_title_bar;
	private Button all_job_search_btn;
	private Intent intent;
	/**
	 * Category tiles and their labels, one array per group: all_job_rl matches jobSorts1,
	 * all_job_life_rl matches jobSorts2 and all_job_technology_rl matches jobSorts3, each by list
	 * position.
	 */
	private RelativeLayout[] all_job_rl, all_job_technology_rl,
			all_job_life_rl;
	private TextView[] all_job_rl_tv, all_job_technology_rl_tv,
			all_job_life_rl_tv;
	/**
	 * Spacer rows stay at 0x0 until a popup opens. showPop indexes slots 0-2 for the first group's
	 * rows, 3-5 for the second's and 6-7 for the third's.
	 */
	private LinearLayout[] all_job_hide_ll;
	private String friend_rid;
	private List<JobSortBean> jobSorts1, jobSorts2, jobSorts3;
	/**
	 * Entry from the third group whose name equals the literal checked in initLogic; the
	 * all_job_other_ll link reads it.
	 */
	private JobSortBean jobSort;
	private PopupWindow mPopupWindow;
	/**
	 * Hot keywords that KeywordTask appends, each map holding id, keyword and rank strings;
	 * nothing here clears it.
	 */
	private List<Map<String, String>> keywordList = new ArrayList<Map<String,String>>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_all_job);

		// Order matters: initLogic and initListener use views that initView looks up, and showPop
		// relies on the lists that initLogic loads.
		initView();
		initLogic();
		initListener();
	}

	/**
	 * Looks up every view once. The fixed array sizes (7, 8, 4) cap how many categories each group
	 * can show, because initLogic indexes these arrays by list position.
	 */
	@SuppressWarnings("unchecked")
	private void initView() {
		all_job_hide_ll_temp = (LinearLayout) findViewById(R.id.all_job_hide_ll_temp);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setVisibility(View.VISIBLE);
		tv_title_bar = (TextView) findViewById(R.id.tv_title_bar);
		all_job_search_btn = (Button) findViewById(R.id.all_job_search_btn);
		all_job_nearby_rl = (RelativeLayout) findViewById(R.id.all_job_nearby_rl);
		all_job_no_experience_rl = (RelativeLayout) findViewById(R.id.all_job_no_experience_rl);
		all_job_eat_rl = (RelativeLayout) findViewById(R.id.all_job_eat_rl);
		all_job_other_ll = (LinearLayout) findViewById(R.id.all_job_other_ll);
		search_like1 = (TextView) findViewById(R.id.search_like1);
		search_like2 = (TextView) findViewById(R.id.search_like2);
		search_like3 = (TextView) findViewById(R.id.search_like3);

		all_job_like_rl1 = (RelativeLayout) findViewById(R.id.all_job_like_rl1);
		all_job_like_rl2 = (RelativeLayout) findViewById(R.id.all_job_like_rl2);
		all_job_like_rl3 = (RelativeLayout) findViewById(R.id.all_job_like_rl3);

		all_job_rl = new RelativeLayout[7];
		all_job_rl_tv = new TextView[7];
		all_job_rl[0] = (RelativeLayout) findViewById(R.id.all_job_rl1);
		all_job_rl[1] = (RelativeLayout) findViewById(R.id.all_job_rl2);
		all_job_rl[2] = (RelativeLayout) findViewById(R.id.all_job_rl3);
		all_job_rl[3] = (RelativeLayout) findViewById(R.id.all_job_rl4);
		all_job_rl[4] = (RelativeLayout) findViewById(R.id.all_job_rl5);
		all_job_rl[5] = (RelativeLayout) findViewById(R.id.all_job_rl6);
		all_job_rl[6] = (RelativeLayout) findViewById(R.id.all_job_rl7);
		all_job_rl_tv[0] = (TextView) findViewById(R.id.all_job_rl1_tv);
		all_job_rl_tv[1] = (TextView) findViewById(R.id.all_job_rl2_tv);
		all_job_rl_tv[2] = (TextView) findViewById(R.id.all_job_rl3_tv);
		all_job_rl_tv[3] = (TextView) findViewById(R.id.all_job_rl4_tv);
		all_job_rl_tv[4] = (TextView) findViewById(R.id.all_job_rl5_tv);
		all_job_rl_tv[5] = (TextView) findViewById(R.id.all_job_rl6_tv);
		all_job_rl_tv[6] = (TextView) findViewById(R.id.all_job_rl7_tv);

		all_job_life_rl = new RelativeLayout[8];
		all_job_life_rl_tv = new TextView[8];
		all_job_life_rl[0] = (RelativeLayout) findViewById(R.id.all_job_life_rl1);
		all_job_life_rl[1] = (RelativeLayout) findViewById(R.id.all_job_life_rl2);
		all_job_life_rl[2] = (RelativeLayout) findViewById(R.id.all_job_life_rl3);
		all_job_life_rl[3] = (RelativeLayout) findViewById(R.id.all_job_life_rl4);
		all_job_life_rl[4] = (RelativeLayout) findViewById(R.id.all_job_life_rl5);
		all_job_life_rl[5] = (RelativeLayout) findViewById(R.id.all_job_life_rl6);
		all_job_life_rl[6] = (RelativeLayout) findViewById(R.id.all_job_life_rl7);
		all_job_life_rl[7] = (RelativeLayout) findViewById(R.id.all_job_life_rl8);
		all_job_life_rl_tv[0] = (TextView) findViewById(R.id.all_job_life_rl_tv1);
		all_job_life_rl_tv[1] = (TextView) findViewById(R.id.all_job_life_rl_tv2);
		all_job_life_rl_tv[2] = (TextView) findViewById(R.id.all_job_life_rl_tv3);
		all_job_life_rl_tv[3] = (TextView) findViewById(R.id.all_job_life_rl_tv4);
		all_job_life_rl_tv[4] = (TextView) findViewById(R.id.all_job_life_rl_tv5);
		all_job_life_rl_tv[5] = (TextView) findViewById(R.id.all_job_life_rl_tv6);
		all_job_life_rl_tv[6] = (TextView) findViewById(R.id.all_job_life_rl_tv7);
		all_job_life_rl_tv[7] = (TextView) findViewById(R.id.all_job_life_rl_tv8);

		all_job_technology_rl = new RelativeLayout[4];
		all_job_technology_rl_tv = new TextView[4];
		all_job_technology_rl[0] = (RelativeLayout) findViewById(R.id.all_job_technology_rl1);
		all_job_technology_rl[1] = (RelativeLayout) findViewById(R.id.all_job_technology_rl2);
		all_job_technology_rl[2] = (RelativeLayout) findViewById(R.id.all_job_technology_rl3);
		all_job_technology_rl[3] = (RelativeLayout) findViewById(R.id.all_job_technology_rl4);
		all_job_technology_rl_tv[0] = (TextView) findViewById(R.id.all_job_technology_rl_tv1);
		all_job_technology_rl_tv[1] = (TextView) findViewById(R.id.all_job_technology_rl_tv2);
		all_job_technology_rl_tv[2] = (TextView) findViewById(R.id.all_job_technology_rl_tv3);
		all_job_technology_rl_tv[3] = (TextView) findViewById(R.id.all_job_technology_rl_tv4);

		// Eight spacers: three rows each for the first two groups and two for the third.
		all_job_hide_ll = new LinearLayout[8];
		all_job_hide_ll[0] = (LinearLayout) findViewById(R.id.all_job_hide_ll1);
		all_job_hide_ll[1] = (LinearLayout) findViewById(R.id.all_job_hide_ll2);
		all_job_hide_ll[2] = (LinearLayout) findViewById(R.id.all_job_hide_ll3);
		all_job_hide_ll[3] = (LinearLayout) findViewById(R.id.all_job_hide_ll4);
		all_job_hide_ll[4] = (LinearLayout) findViewById(R.id.all_job_hide_ll5);
		all_job_hide_ll[5] = (LinearLayout) findViewById(R.id.all_job_hide_ll6);
		all_job_hide_ll[6] = (LinearLayout) findViewById(R.id.all_job_hide_ll7);
		all_job_hide_ll[7] = (LinearLayout) findViewById(R.id.all_job_hide_ll8);
	}

	@SuppressWarnings("unused")
	private void initLogic() {
		intent = getIntent();
		// getStringExtra gives null when the launcher set no extra; the value is only forwarded to
		// the screens started from here.
		friend_rid = intent.getStringExtra("friend_rid");
		tv_title_bar.setText("51快乐工作");
		
		
		// Runs asynchronously, so the suggestion labels keep their layout text until onPostExecute
		// fills them.
		new KeywordTask().execute();//热门词
		
		// Each tile stores its category id under tag_f and its name under tag_s, so the click
		// handler needs no index. The handler casts the id tag to String and parses it with
		// Integer.valueOf, so ids must be numeric strings.
		jobSorts1 = DataUtil.getJobSortData(1141);
		for (int i = 0; i < jobSorts1.size(); i++) {
			all_job_rl_tv[i].setText(jobSorts1.get(i).name);
			all_job_rl[i].setTag(R.id.tag_f, jobSorts1.get(i).id);
			all_job_rl[i].setTag(R.id.tag_s, jobSorts1.get(i).name);
			all_job_rl[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = Integer.valueOf((String) v.getTag(R.id.tag_f));
					String name = (String) v.getTag(R.id.tag_s);
					showPop(id, name);
				}
			});
		}
		jobSorts2 = DataUtil.getJobSortData(1142);
		for (int i = 0; i < jobSorts2.size(); i++) {
			all_job_life_rl_tv[i].setText(jobSorts2.get(i).name);
			all_job_life_rl[i].setTag(R.id.tag_f, jobSorts2.get(i).id);
			all_job_life_rl[i].setTag(R.id.tag_s, jobSorts2.get(i).name);
			all_job_life_rl[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = Integer.valueOf((String) v.getTag(R.id.tag_f));
					String name = (String) v.getTag(R.id.tag_s);
					showPop(id, name);
				}
			});
		}
		jobSorts3 = DataUtil.getJobSortData(1143);
		for (int i = 0; i < jobSorts3.size(); i++) {
			// Remembers the entry with this name for the separate other link; if several entries
			// match, the last one wins.
			if ("其他".equals(jobSorts3.get(i).name)) {
				jobSort = new JobSortBean();
				jobSort = jobSorts3.get(i);
			}
			all_job_technology_rl_tv[i].setText(jobSorts3.get(i).name);
			all_job_technology_rl[i].setTag(R.id.tag_f, jobSorts3.get(i).id);
			all_job_technology_rl[i].setTag(R.id.tag_s, jobSorts3.get(i).name);
			all_job_technology_rl[i].setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int id = Integer.valueOf((String) v.getTag(R.id.tag_f));
					String name = (String) v.getTag(R.id.tag_s);
					showPop(id, name);
				}
			});
		}
	}

	/**
	 * Back closes the screen, and the search, nearby, eat and no-experience links each start their
	 * screen carrying friend_rid.
	 */
	private void initListener() {
		ib_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		all_job_search_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(AllJobSortActivity.this,
						SearchActivity.class);
				intent.putExtra("friend_rid", friend_rid);
				startActivity(intent);
			}
		});
		all_job_nearby_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(AllJobSortActivity.this,
						NearbyJobActivity.class);
				intent.putExtra("friend_rid", friend_rid);
				startActivity(intent);
			}
		});
		all_job_eat_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(AllJobSortActivity.this,
						EatLivingActivity.class);
				intent.putExtra("friend_rid", friend_rid);
				startActivity(intent);
			}
		});
		all_job_no_experience_rl.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(AllJobSortActivity.this,
						NoExperienceActivity.class);
				intent.putExtra("friend_rid", friend_rid);
				startActivity(intent);
			}
		});
		// Opens the job list for the entry remembered in initLogic, passing its id as cate and its
		// name as title; jobSort must have been set there first.
		all_job_other_ll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(AllJobSortActivity.this,
						JobShowActivity.class);
				intent.putExtra("friend_rid", friend_rid);
				intent.putExtra("cate", jobSort.id);
				intent.putExtra("title", jobSort.name);
				startActivity(intent);
			}
		});
		// Each suggestion label's trimmed text becomes the search term, and type marks this screen
		// as the origin.
		all_job_like_rl1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(AllJobSortActivity.this,
						SearchActivity.class);
				intent.putExtra("type", "alljobsort");
				intent.putExtra("like_search", search_like1.getText().toString().trim());
				startActivity(intent);
			}
		});
		all_job_like_rl2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(AllJobSortActivity.this,
						SearchActivity.class);
				intent.putExtra("type", "alljobsort");
				intent.putExtra("like_search", search_like2.getText().toString().trim());
				startActivity(intent);
			}
		});
		all_job_like_rl3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				intent = new Intent(AllJobSortActivity.this,
						SearchActivity.class);
				intent.putExtra("type", "alljobsort");
				intent.putExtra("like_search", search_like3.getText().toString().trim());
				startActivity(intent);
			}
		});
	}
	
	/**
	 * Page start here pairs with page end in onPause under the same page name for the analytics
	 * agent.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("OthersScreen");
        MobclickAgent.onResume(this);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("OthersScreen");
        MobclickAgent.onPause(this);
	}

	/**
	 * Set to 1 once a spacer has been expanded for an open popup, 0 otherwise. It makes only the
	 * first matching tile expand a spacer, and the popup's dismiss listener resets it.
	 */
	private int isPopShow = 0;

	/**
	 * Expands the spacer under the tapped tile's row and dims the indicator lines of the other two
	 * columns. It then fills a grid with the category's positions, builds a new popup and anchors
	 * it under the first tile of that row.
	 */
	private void showPop(final int id, final String name) {
		View view = LayoutInflater.from(this).inflate(R.layout.pop_job, null);
		GridView gridView = (GridView) view.findViewById(R.id.jobs_detail);
		ImageView fst_line = (ImageView) view.findViewById(R.id.fst_line);
		ImageView scd_line = (ImageView) view.findViewById(R.id.scd_line);
		ImageView trd_line = (ImageView) view.findViewById(R.id.trd_line);

		// 展开所点分类所在行下方的占位区域，另外两列的指示线换成 main_bg1
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Density is truncated to an int, so 1.5 becomes 1. For example, a 1080-pixel-wide screen
		// at density 3 gives a spacer 1080 - 138 = 942 pixels wide and a popup 1080 - 78 = 1002
		// wide.
		int density = (int) dm.density;
		int width = dm.widthPixels;

		// Tiles sit three per row, so i / 3 picks the row and i % 3 the column. For example, i = 4
		// gives spacer slot 1 and column 1, so the first and third lines get main_bg1 and the
		// middle one keeps its look.
		for (int i = 0; i < jobSorts1.size(); i++) {
			if (isPopShow == 0 && id == Integer.valueOf(jobSorts1.get(i).id)) {
				all_job_hide_ll[i / 3].setLayoutParams(new LinearLayout.LayoutParams(
						width - 46 * density, 340));
				isPopShow = 1;
				if (i % 3 == 0) {
					scd_line.setBackgroundResource(R.drawable.main_bg1);
					trd_line.setBackgroundResource(R.drawable.main_bg1);
				} else if (i % 3 == 1) {
					fst_line.setBackgroundResource(R.drawable.main_bg1);
					trd_line.setBackgroundResource(R.drawable.main_bg1);
				} else {
					scd_line.setBackgroundResource(R.drawable.main_bg1);
					fst_line.setBackgroundResource(R.drawable.main_bg1);
				}
			}
		}

		// The second group's spacers start at slot 3; for example, i = 7 maps to slot 3 + 2 = 5.
		for (int i = 0; i < jobSorts2.size(); i++) {
			if (isPopShow == 0 && id == Integer.valueOf(jobSorts2.get(i).id)) {
				all_job_hide_ll[3 + i / 3].setLayoutParams(new LinearLayout.LayoutParams(
						width - 46 * density, 340));
				isPopShow = 1;
				if (i % 3 == 0) {
					scd_line.setBackgroundResource(R.drawable.main_bg1);
					trd_line.setBackgroundResource(R.drawable.main_bg1);
				} else if (i % 3 == 1) {
					fst_line.setBackgroundResource(R.drawable.main_bg1);
					trd_line.setBackgroundResource(R.drawable.main_bg1);
				} else {
					scd_line.setBackgroundResource(R.drawable.main_bg1);
					fst_line.setBackgroundResource(R.drawable.main_bg1);
				}
			}
		}

		// The third group starts at slot 6, and its spacer is 300 pixels tall instead of 340.
		for (int i = 0; i < jobSorts3.size(); i++) {
			if (isPopShow == 0 && id == Integer.valueOf(jobSorts3.get(i).id)) {
				all_job_hide_ll[6 + i / 3].setLayoutParams(new LinearLayout.LayoutParams(
						width - 46 * density, 300));
				isPopShow = 1;
				if (i % 3 == 0) {
					scd_line.setBackgroundResource(R.drawable.main_bg1);
					trd_line.setBackgroundResource(R.drawable.main_bg1);
				} else if (i % 3 == 1) {
					fst_line.setBackgroundResource(R.drawable.main_bg1);
					trd_line.setBackgroundResource(R.drawable.main_bg1);
				} else {
					scd_line.setBackgroundResource(R.drawable.main_bg1);
					fst_line.setBackgroundResource(R.drawable.main_bg1);
				}
			}
		}
		final List<Map<String, String>> datas = new ArrayList<Map<String, String>>();
		List<PositionBean> beans = new ArrayList<PositionBean>();
		// Positions for the tapped category id. Each becomes a map holding display text and id,
		// and only ItemText is bound to the grid cell.
		beans = DataUtil.getPositionData(String.valueOf(id));

		for (int i = 0; i < beans.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			PositionBean bean = beans.get(i);
			map.put("ItemText", bean.name);
			map.put("ItemId", bean.id);
			datas.add(map);
		}
		SimpleAdapter adapter = new SimpleAdapter(this, datas, R.layout.job_item,
				new String[] { "ItemText" }, new int[] { R.id.job_secret });
		gridView.setAdapter(adapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long itemId) {
				intent = new Intent(AllJobSortActivity.this,
						JobShowActivity.class);
				intent.putExtra("friend_rid", friend_rid);
				intent.putExtra("cate", String.valueOf(id));
				
				// An item whose text is the all-label sends empty cate1 and cate1name instead of
				// its own id and name; cate always carries the tapped category id.
				if(datas.get(position).get("ItemText").equals("全部"))
				{
					intent.putExtra("cate1", "");
					intent.putExtra("cate1name", "");
				}else{
					intent.putExtra("cate1", datas.get(position).get("ItemId"));
					intent.putExtra("cate1name",  datas.get(position).get("ItemText"));
				}
				 
				intent.putExtra("title", name);
				intent.putExtra("type", "alljobsort");
				startActivity(intent);
			}
		});

		// A new PopupWindow is built on each tap. Because initPop makes it focusable and
		// outside-touchable with a background, a tap outside dismisses it. Dismissal then
		// collapses all eight spacers to 0x0 and clears isPopShow.
		mPopupWindow = new PopupWindow(view, width - 26 * density, 300);
		initPop();
		mPopupWindow.setContentView(view);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				for (int i = 0; i < 8; i++) {
					all_job_hide_ll[i].setLayoutParams(new LinearLayout.LayoutParams(0, 0));
				}
				isPopShow = 0;
			}
		});
		// Anchors the popup under the first tile of the tapped tile's row; for example, i = 5 is
		// row 1, so it anchors at the fourth tile.
		for (int i = 0; i < jobSorts1.size(); i++) {
			if (id == Integer.valueOf(jobSorts1.get(i).id)) {
				if (i / 3 == 0) {
					mPopupWindow.showAsDropDown(findViewById(R.id.all_job_rl1));
				} else if (i / 3 == 1) {
					mPopupWindow.showAsDropDown(findViewById(R.id.all_job_rl4));
				} else {
					mPopupWindow.showAsDropDown(findViewById(R.id.all_job_rl7));
				}
			}
		}
		for (int i = 0; i < jobSorts2.size(); i++) {
			if (id == Integer.valueOf(jobSorts2.get(i).id)) {
				if (i / 3 == 0) {
					mPopupWindow.showAsDropDown(findViewById(R.id.all_job_life_rl1));
				} else if (i / 3 == 1) {
					mPopupWindow.showAsDropDown(findViewById(R.id.all_job_life_rl4));
				} else {
					mPopupWindow.showAsDropDown(findViewById(R.id.all_job_life_rl7));
				}
			}
		}
		// For the third group, row 0 anchors at its first tile and row 1 at its fourth.
		for (int i = 0; i < jobSorts3.size(); i++) {
			if (id == Integer.valueOf(jobSorts3.get(i).id)) {
				if (i / 3 == 0) {
					mPopupWindow.showAsDropDown(all_job_technology_rl[0]);
				} else if (i / 3 == 1) {
					mPopupWindow.showAsDropDown(findViewById(R.id.all_job_technology_rl4));
				}
			}
		}
	}

	/**
	 * Must run after mPopupWindow is assigned. The empty ColorDrawable gives the window a
	 * transparent background, and update applies the changed flags.
	 */
	private void initPop() {
		mPopupWindow.setBackgroundDrawable(new ColorDrawable());
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
	}
	/**
	 * Fetches hot keywords off the main thread and returns the raw response bytes, or null if the
	 * request throws.
	 */
	private class KeywordTask extends AsyncTask<Void, Void, byte[]> {
		@Override
		protected byte[] doInBackground(Void... params) {
			Map<String, String> map = new HashMap<String, String>();
			// The request is signed with an md5 of the uid joined to a fixed suffix, and sign
			// travels as a query parameter next to uid.
			String sign = "uid=" + getUid() +
					"|YOUR_API_SIGN_SECRET";
			String path = Constant.URL.HOST1 + "job/hot-sale" + "?uid=" + getUid()+"&sign=" + md5(sign);
			byte[] result = null;
			try {
				// The parameter map is empty because uid and sign are already in the query string.
				result = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@SuppressWarnings("deprecation")
		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			// Runs on the main thread, so labels can be set here; a null result means the request
			// failed, and nothing changes.
			if(result != null)
			{
				try {
					String str = new String(result, "utf-8");
					JSONObject dataJson = new JSONObject(str);
					// Only a success field equal to the string true adds entries; otherwise
					// keywordShow still runs with whatever the list already holds. A missing field
					// or malformed JSON throws JSONException, which is printed and skips
					// keywordShow, though entries added before the failure stay in the list.
					if(dataJson.getString("success").equals("true"))
					{
						JSONArray arr = dataJson.getJSONArray("data");
						for (int i = 0; i < arr.length(); i++) {
							JSONObject obj = arr.getJSONObject(i);
							Map<String, String> hotMap = new HashMap<String, String>();
							hotMap.put("id", obj.getString("id"));
							hotMap.put("keyword", obj.getString("keyword"));
							hotMap.put("rank", obj.getString("rank"));
							keywordList.add(hotMap);
						}
					}
					keywordShow();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
			}
		}
	}
	/**
	 * Sends rank 1, 2 and 3 to the three suggestion labels and ignores other ranks. A later entry
	 * with the same rank overwrites the earlier text; for example, ranks 1, 3, 1 leave the first
	 * label with the third keyword.
	 */
	private void keywordShow()
	{
		for (int i = 0; i < keywordList.size(); i++) {
			if("1".equals(keywordList.get(i).get("rank")))
			{
				search_like1.setText(keywordList.get(i).get("keyword"));
			}
			else if("2".equals(keywordList.get(i).get("rank")))
			{
				search_like2.setText(keywordList.get(i).get("keyword"));
			}
			else if("3".equals(keywordList.get(i).get("rank")))
			{
				search_like3.setText(keywordList.get(i).get("keyword"));
			}
		}
	}

}
