/*
 * Binds a list of job postings to list rows, each inflated from one layout that holds a compact
 * block (type_one) and a detailed block (type_two); the "issimple" preference or setIsSimple
 * decides which block shows. The int type passed to the constructor decides per row whether city
 * or distance shows, whether tags or a settlement type fills the tag slots, and whether comment
 * previews appear. A parallel selectList, read by the same position, supplies each row's highlight
 * and time header, so it must be at least as long as the job list. Tapping the like area animates
 * the heart and sends a signed praise request on an AsyncTask, then updates the bean and redraws
 * on success. On type 5 lists the first row carries a push toggle; callers read its state back
 * through getIsPush and getIsChange.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.Company_Reply;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.bean.CommentBean;
import com.bralazo.job.bean.IsSelect;
import com.bralazo.job.bean.JobPositionBean;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Rotate3dAnimation;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.util.DataUtil;
import com.lidroid.xutils.BitmapUtils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JobShowAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this empty default with the caller's list, so the adapter and the
	 * caller share one list and later edits show after notifyDataSetChanged.
	 */
	private List<JobPositionBean> list = new ArrayList<JobPositionBean>();
	private Context context;
	private LayoutInflater mInflater;
	/**
	 * True shows the compact type_one block and hides type_two; false does the reverse.
	 */
	private boolean isSimple = false;
	/**
	 * Read once at construction from the "cityid" preferences, with "" if absent; types 1 and 4
	 * show it as every row's city, whatever the job's own city_id.
	 */
	private String cityName;
	private BitmapUtils bitmapUtils;
	/**
	 * The view mode. Values 1, 3, 4 and 5 share the tag-and-salary branches, 2 gets the part-time
	 * treatment, and any other value falls into the final else branches.
	 */
	private int type = 0;
	/**
	 * While true, no row shows the end-of-list marker; setIsData(false) lets the last row show it.
	 */
	private boolean isData = true;
	private List<IsSelect> selectList;
	/**
	 * Current push toggle state, flipped by taps on the first row's toggle image.
	 */
	private boolean isPush = true;
	/**
	 * Holds the toggle state from construction, so getIsChange can compare it with the current
	 * isPush.
	 */
	private boolean isChange ;
	public JobShowAdapter(Context context, List<JobPositionBean> list,int type,List<IsSelect> selectList) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
		isSimple = context.getSharedPreferences("issimple", Context.MODE_PRIVATE)
				.getBoolean("issimple", false);
		cityName = context.getSharedPreferences("cityid", Context.MODE_PRIVATE).getString(
				"cityname", "");
		bitmapUtils = new BitmapUtils(context);
		this.type=type;
		this.selectList=selectList;
		//获取shared
		if(context.getSharedPreferences("youxuan_push", Context.MODE_PRIVATE).getString("is_push", "1").equals("1")){
			isPush=true;
		}else{
			isPush=false;
		}
		// Snapshot taken after isPush is settled, so the two fields start equal and getIsChange
		// starts false.
		isChange= isPush;
	}


	public int getCount() {
		return list.size();
	}

	public JobPositionBean getItem(int position) {
		return list.get(position);
	}

	/**
	 * The id is just the position, so ids are not stable when rows are inserted or removed.
	 */
	public long getItemId(int arg0) {
		return arg0;
	}
	/**
	 * 设置选中行
	 * @param num
	 * @param bool
	 */
	public void setSelectList(int num,boolean bool) {
		// num must be a valid index into selectList, or get throws IndexOutOfBoundsException; the
		// redraw then repaints every visible row with the new highlight.
		this.selectList.get(num).isSelect=bool;
		this.notifyDataSetChanged();
	}

	public List<IsSelect> getSelectList() {
		return selectList;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// Inflates and looks up child views only for a new row; recycled rows reuse the holder
		// stored as the view's tag, so every branch below must set visibility both ways or a
		// recycled row keeps the previous job's state.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.company_items, null);
			holder.time = (TextView) convertView.findViewById(R.id.time);
			holder.push_reminder= (TextView) convertView.findViewById(R.id.push_reminder);
			holder.push_reminder_img = (ImageView) convertView.findViewById(R.id.push_reminder_img);
			holder.type_one = (LinearLayout) convertView
					.findViewById(R.id.type_one);
			holder.log_type = (LinearLayout) convertView
					.findViewById(R.id.log_type);
			holder.salary_type_tx=(TextView) convertView.findViewById(R.id.salary_type_tx);
			holder.tag_ture_img = (ImageView) convertView
					.findViewById(R.id.tag_ture_img);
			holder.tag_ture_img2 = (ImageView) convertView
					.findViewById(R.id.tag_ture_img2);
			holder.tag_ture_img3 = (ImageView) convertView
					.findViewById(R.id.tag_ture_img3);
			holder.tag_ture = (TextView) convertView.findViewById(R.id.tag_ture);
			holder.tag_ture2 = (TextView) convertView
					.findViewById(R.id.tag_ture2);
			holder.sammary_study = (TextView) convertView
					.findViewById(R.id.sammary_study);
			holder.company_names = (TextView) convertView
					.findViewById(R.id.company_names);
			holder.sammary_city = (TextView) convertView
					.findViewById(R.id.sammary_city);
			holder.sammary_salary = (TextView) convertView
					.findViewById(R.id.sammary_salary);
			holder.post_time = (TextView) convertView
					.findViewById(R.id.post_time);
			holder.press_times = (TextView) convertView
					.findViewById(R.id.press_times);
			holder.hart = (TextView) convertView.findViewById(R.id.hart);
			// 两种布局
			holder.type_two = (LinearLayout) convertView
					.findViewById(R.id.type_two);
			holder.w4 = (LinearLayout) convertView.findViewById(R.id.w4);
			holder.w1_w2_ll = (LinearLayout) convertView
					.findViewById(R.id.w1_w2_ll);
			holder.a10_ll = (LinearLayout) convertView
					.findViewById(R.id.w1_w2_ll);
			holder.zhongjie = (LinearLayout) convertView
					.findViewById(R.id.zhongjie);
			holder.profession = (TextView) convertView
					.findViewById(R.id.profession);
			holder.salary = (TextView) convertView.findViewById(R.id.salary);
			holder.a3 = (TextView) convertView.findViewById(R.id.a3);
			holder.a5 = (TextView) convertView.findViewById(R.id.a5);
			holder.a6 = (TextView) convertView.findViewById(R.id.a6);
			holder.a7 = (TextView) convertView.findViewById(R.id.a7);
			holder.company_na = (TextView) convertView.findViewById(R.id.company_na);
			holder.tagg1 = (TextView) convertView.findViewById(R.id.tagg1);
			holder.tagg2 = (TextView) convertView.findViewById(R.id.tagg2);
			holder.tagg3 = (TextView) convertView.findViewById(R.id.tagg3);
			holder.tag1 = (TextView) convertView.findViewById(R.id.tag1);
			holder.tag2 = (TextView) convertView.findViewById(R.id.tag2);
			holder.tag3 = (TextView) convertView.findViewById(R.id.tag3);
			holder.like = (TextView) convertView.findViewById(R.id.like);
			holder.reply_num = (TextView) convertView.findViewById(R.id.reply_num);
			holder.comment1 = (TextView) convertView.findViewById(R.id.comment1);
			holder.comment2 = (TextView) convertView.findViewById(R.id.comment2);
			holder.num1 = (TextView) convertView.findViewById(R.id.num1);
			holder.num2 = (TextView) convertView.findViewById(R.id.num2);
			holder.job_pic = (ImageView) convertView.findViewById(R.id.job_pic);
			holder.icon1 = (ImageView) convertView.findViewById(R.id.icon1);
			holder.icon2 = (ImageView) convertView.findViewById(R.id.icon2);
			holder.yan = (LinearLayout) convertView.findViewById(R.id.yan);
			holder.jian = (LinearLayout) convertView.findViewById(R.id.jian);
			holder.w3 = (LinearLayout) convertView.findViewById(R.id.w3);
			holder.w1 = (LinearLayout) convertView.findViewById(R.id.w1);
			holder.w2 = (LinearLayout) convertView.findViewById(R.id.w2);
			holder.image = (RelativeLayout) convertView.findViewById(R.id.image);
			holder.taglayout = (RelativeLayout) convertView.findViewById(R.id.taglayout);
			holder.apply2 = (RelativeLayout) convertView.findViewById(R.id.apply2);
			holder.apply1 = (RelativeLayout) convertView.findViewById(R.id.apply1);
			holder.is_praise = (TextView) convertView.findViewById(R.id.is_praise); 
			holder.listview_finish=(TextView)convertView.findViewById(R.id.listview_finish);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The bean and the two TextViews are captured as finals so the click listeners created
		// below can reach them after getView returns.
		final JobPositionBean jobPosition = getItem(position);
		final TextView tv_hart = holder.hart;
		final TextView tv_like = holder.like;
		if (isSimple) {
			holder.type_one.setVisibility(View.VISIBLE);
			holder.type_two.setVisibility(View.GONE);
		} else {
			holder.type_one.setVisibility(View.GONE);
			holder.type_two.setVisibility(View.VISIBLE);
		}
		//设置选中状态
		if(selectList.get(position).isSelect){
			holder.type_one.setBackgroundResource(R.drawable.job_show_simple_select);
			holder.sammary_study.setTextColor(Color.parseColor("#808080"));
			holder.sammary_salary.setTextColor(Color.parseColor("#808080"));
		}else{
			holder.type_one.setBackgroundResource(R.drawable.job_show_simple_normal);
			holder.sammary_study.setTextColor(Color.parseColor("#000000"));
			holder.sammary_salary.setTextColor(Color.parseColor("#ff4500"));
		}
		
		// Example: with 10 jobs and isData false, only position 9 shows the marker; with isData
		// true, none does.
		if(isData){
			holder.listview_finish.setVisibility(View.GONE);
		}else if((position+1)==list.size()){
			holder.listview_finish.setVisibility(View.VISIBLE);
		}else{
			holder.listview_finish.setVisibility(View.GONE);
		}
		
		// A non-empty time string on the IsSelect entry shows as a header above the row; empty or
		// null hides it.
		if(!TextUtils.isEmpty(selectList.get(position).time)){
			holder.time.setVisibility(View.VISIBLE);
			holder.time.setText(selectList.get(position).time);
		}else{
			holder.time.setVisibility(View.GONE);
		}
		// Only the first row of a type 5 list shows the push toggle, and it is redrawn from isPush
		// on every bind so recycled views match the current state.
		if(type==5&& position==0){
			holder.push_reminder.setVisibility(View.VISIBLE);
			holder.push_reminder_img.setVisibility(View.VISIBLE);
			if(isPush){
				holder.push_reminder_img.setImageResource(R.drawable.my_choice_toggle_on);
				holder.push_reminder.setText(R.string.company_items_push);
			}else{
				holder.push_reminder_img.setImageResource(R.drawable.my_choice_toggle_off);
				holder.push_reminder.setText(R.string.company_items_push_no);
			}
			
		}else{
			holder.push_reminder.setVisibility(View.GONE);
			holder.push_reminder_img.setVisibility(View.GONE);
		}
		
		// The zhongjie badge always shows for type 4 rows, shows for type 2 rows only when
		// company_type is "1", and is hidden for all other types.
		if(type==4){//职位中介
			holder.zhongjie.setVisibility(View.VISIBLE);
		}else if(type==2){//推荐职位（兼职）
			if("1".equals(jobPosition.company_type)){
				holder.zhongjie.setVisibility(View.VISIBLE);
			}else{
				holder.zhongjie.setVisibility(View.GONE);
			}
		}else{
			holder.zhongjie.setVisibility(View.GONE);
		}
		
		// Type 2 hides the log line, the like/reply strip and the comment area and shows the
		// settlement-type label instead.
		if (type == 2) {
			holder.salary_type_tx.setVisibility(View.VISIBLE);
			holder.log_type.setVisibility(View.GONE);
			holder.w1_w2_ll.setVisibility(View.GONE);
			holder.w3.setVisibility(View.GONE);
			holder.w4.setBackgroundResource(R.drawable.jianzhi_job_show_simple_normal);
		} else {
			holder.salary_type_tx.setVisibility(View.GONE);
			holder.log_type.setVisibility(View.VISIBLE);
			holder.w1_w2_ll.setVisibility(View.VISIBLE);
			holder.w3.setVisibility(View.VISIBLE);
			holder.w4.setBackgroundResource(R.drawable.jianzhi_job_show_simple_normal);
		}
		// settlement_type is shown only when it is non-empty and neither the literal "null" nor
		// "0".
		if(!TextUtils.isEmpty(jobPosition.settlement_type)&&!"null".equals(jobPosition.settlement_type)&&!"0".equals(jobPosition.settlement_type))
			holder.salary_type_tx.setText(jobPosition.settlement_type);
		
		
		// The tag field is cast unchecked to a list of strings; the tag branches below call size()
		// on it for types 1, 3, 4 and 5.
		List<String> tagS = (List<String>) jobPosition.tag;
		holder.sammary_study.setText(jobPosition.job_name);
		if (type == 2) {
			// For type 2 the unit text is appended straight onto the amount, for example salary
			// "100" plus salary_cn gives "100" followed by the unit with no space.
			holder.sammary_salary.setText(jobPosition.salary + jobPosition.salary_cn);
		} else {
			holder.sammary_salary.setText(jobPosition.salary);
		}
		// Looked up for every row, but its name is used only for types 3 and 5.
		CityModel cityModel = DataUtil.getSingleCity(jobPosition.city_id);
		// The compact city column shows the stored city name for types 1 and 4, the job's own city
		// for 3 and 5, and for other types the distance with a "km" suffix, or blank when the
		// distance is empty, "null" or "0".
		if (type == 1 || type == 4) {
			holder.sammary_city.setText(cityName);
		} else if (type == 3 || type == 5) {
			holder.sammary_city.setText(cityModel.getCityName());
		} else {
			if (!TextUtils.isEmpty(jobPosition.distance)&&!"null".equals(jobPosition.distance)&&!"0".equals(jobPosition.distance)) {
				holder.sammary_city.setText(jobPosition.distance + "km");
			} else {
				holder.sammary_city.setText("");
			}
		}
		// alias_name wins over company_name unless it is empty, "null" or "0"; the detailed block
		// repeats this rule further down.
		if(!TextUtils.isEmpty(jobPosition.alias_name)&&!"null".equals(jobPosition.alias_name)&&!"0".equals(jobPosition.alias_name))
			holder.company_names.setText(jobPosition.alias_name);
		else
			holder.company_names.setText(jobPosition.company_name);
		
		holder.post_time.setText(jobPosition.refreshtime);

		if (TextUtils.isEmpty(String.valueOf(jobPosition.view_num))) {
			holder.press_times.setText("查看次数: " + 0);
		} else {
			holder.press_times.setText("查看次数: " + jobPosition.view_num);
		}
		// 设置标签
		if (type == 1 || type == 3 || type == 4 || type == 5) {
			if (tagS.size() == 0) {
				holder.tag_ture_img.setVisibility(View.GONE);
				holder.tag_ture_img2.setVisibility(View.GONE);
				holder.tag_ture2.setVisibility(View.GONE);
				holder.tag_ture.setVisibility(View.GONE);
			} else if (tagS.size() == 1) {
				holder.tag_ture_img.setVisibility(View.VISIBLE);
				holder.tag_ture_img2.setVisibility(View.GONE);
				holder.tag_ture2.setVisibility(View.GONE);
				holder.tag_ture.setVisibility(View.VISIBLE);
				holder.tag_ture.setText(tagS.get(0));
			} else if (tagS.size() == 2) {
				holder.tag_ture_img.setVisibility(View.VISIBLE);
				holder.tag_ture_img2.setVisibility(View.VISIBLE);
				holder.tag_ture2.setVisibility(View.VISIBLE);
				holder.tag_ture.setVisibility(View.VISIBLE);
				holder.tag_ture.setText(tagS.get(0));
				holder.tag_ture2.setText(tagS.get(1));
			} else if (tagS.size() >= 3) {
				holder.tag_ture_img.setVisibility(View.VISIBLE);
				holder.tag_ture_img2.setVisibility(View.VISIBLE);
				holder.tag_ture2.setVisibility(View.VISIBLE);
				holder.tag_ture.setVisibility(View.VISIBLE);
				holder.tag_ture.setText(tagS.get(0));
				holder.tag_ture2.setText(tagS.get(1));
			}
		}
		holder.profession.setText(jobPosition.job_name);
		// audit must be non-null since equals is called on it; "1" shows the yan badge.
		if (jobPosition.audit.equals("1")) {
			holder.yan.setVisibility(View.VISIBLE);
		} else {
			holder.yan.setVisibility(View.GONE);
		}
		
		if (TextUtils.isEmpty(String.valueOf(jobPosition.view_num))) {
			holder.a5.setText("0");
		} else {
			holder.a5.setText(jobPosition.view_num + "");
		}
		// The detailed block's city slot follows the same rules as the compact one, except that
		// every type other than 2, 3 and 5 shows the stored city name.
		if (type == 3 || type == 5) {
			holder.a6.setText(cityModel.getCityName());
		} else {
			if (type == 2) {
				if (!TextUtils.isEmpty(jobPosition.distance)&&!"null".equals(jobPosition.distance)&&!"0".equals(jobPosition.distance)) {
					holder.a6.setText(jobPosition.distance + "km");
				} else {
					holder.a6.setText("");
				}
			} else {
				holder.a6.setText(cityName);
			}
		}
		holder.a7.setText(jobPosition.refreshtime);
		if(!TextUtils.isEmpty(jobPosition.alias_name)&&!"null".equals(jobPosition.alias_name)&&!"0".equals(jobPosition.alias_name))
			holder.company_na.setText(jobPosition.alias_name);
		else
			holder.company_na.setText(jobPosition.company_name);
		
		holder.like.setText(jobPosition.praise_num + "");
		holder.reply_num.setText(jobPosition.reply_num + "");
		// When the job has photos, the first photo's "url" entry is loaded into job_pic and the
		// tag area is hidden; with no photos the tag area shows instead.
		if (jobPosition.photo.size() != 0) {
			holder.image.setVisibility(View.VISIBLE);
			holder.taglayout.setVisibility(View.GONE);
			bitmapUtils.display(holder.job_pic, jobPosition.photo.get(0).get(
					"url"));
		} else {
			holder.image.setVisibility(View.GONE);
			holder.taglayout.setVisibility(View.VISIBLE);
		}
		// For types 1, 3, 4 and 5, a salary of exactly "面议" hides the a3 unit label, and up to
		// three tags fill both the tag and tagg rows.
		if (type == 1 || type == 3 || type == 4 || type == 5) {
			holder.salary.setText(jobPosition.salary);
			if (jobPosition.salary.equals("面议")) {
				holder.a3.setVisibility(View.GONE);
			} else {
				holder.a3.setVisibility(View.VISIBLE);
			}
			// is_recommend must be non-null; a value other than "0" or "1" leaves the jian badge
			// as the recycled view had it.
			if (jobPosition.is_recommend.equals("0")) {
				holder.jian.setVisibility(View.GONE);
			} else if (jobPosition.is_recommend.equals("1")) {
				holder.jian.setVisibility(View.VISIBLE);
			}
			if (tagS.size() == 0) {
				holder.tag2.setVisibility(View.GONE);
				holder.tag3.setVisibility(View.GONE);
				holder.tag1.setVisibility(View.GONE);
				holder.tagg2.setVisibility(View.GONE);
				holder.tagg3.setVisibility(View.GONE);
				holder.tagg1.setVisibility(View.GONE);
			}
			if (tagS.size() == 1) {
				holder.tag1.setText(tagS.get(0));
				holder.tag2.setVisibility(View.GONE);
				holder.tag3.setVisibility(View.GONE);
				holder.tag1.setVisibility(View.VISIBLE);
				holder.tagg1.setText(tagS.get(0));
				holder.tagg2.setVisibility(View.GONE);
				holder.tagg3.setVisibility(View.GONE);
				holder.tagg1.setVisibility(View.VISIBLE);
			}
			if (tagS.size() == 2) {
				holder.tag1.setText(tagS.get(0));
				holder.tag2.setText(tagS.get(1));
				holder.tag2.setVisibility(View.VISIBLE);
				holder.tag3.setVisibility(View.GONE);
				holder.tag1.setVisibility(View.VISIBLE);
				holder.tagg1.setText(tagS.get(0));
				holder.tagg2.setText(tagS.get(1));
				holder.tagg2.setVisibility(View.VISIBLE);
				holder.tagg3.setVisibility(View.GONE);
				holder.tagg1.setVisibility(View.VISIBLE);
			}
			// Only the first three tags are shown; any beyond index 2 are ignored.
			if (tagS.size() >= 3) {
				holder.tag1.setText(tagS.get(0));
				holder.tag2.setText(tagS.get(1));
				holder.tag3.setText(tagS.get(2));
				holder.tag2.setVisibility(View.VISIBLE);
				holder.tag3.setVisibility(View.VISIBLE);
				holder.tag1.setVisibility(View.VISIBLE);
				holder.tagg1.setText(tagS.get(0));
				holder.tagg2.setText(tagS.get(1));
				holder.tagg3.setText(tagS.get(2));
				holder.tagg2.setVisibility(View.VISIBLE);
				holder.tagg3.setVisibility(View.VISIBLE);
				holder.tagg1.setVisibility(View.VISIBLE);
			}
		} else {
			// The remaining types show salary_cn beside the salary, no recommend badge, and the
			// settlement type, when valid, as the single tag in both tag rows.
			holder.salary.setText(jobPosition.salary);
			holder.a3.setVisibility(View.VISIBLE);
			holder.a3.setText(jobPosition.salary_cn);
			holder.tag2.setVisibility(View.GONE);
			holder.tag3.setVisibility(View.GONE);
			holder.tagg2.setVisibility(View.GONE);
			holder.tagg3.setVisibility(View.GONE);
			holder.jian.setVisibility(View.GONE);
			if(!TextUtils.isEmpty(jobPosition.settlement_type)&&!"null".equals(jobPosition.settlement_type)&&!"0".equals(jobPosition.settlement_type)){
				holder.salary_type_tx.setText(jobPosition.settlement_type);
				holder.tag1.setVisibility(View.VISIBLE);
				holder.tag1.setText(jobPosition.settlement_type);
				holder.tagg1.setVisibility(View.VISIBLE);
				holder.tagg1.setText(jobPosition.settlement_type);
			}else{
				holder.tag1.setVisibility(View.GONE);
				holder.tagg1.setVisibility(View.GONE);
			}
			
		}
		// The comment area w3 shows only when the job has comments and the type is 1, 3, 4 or 5;
		// other rows keep the plain background.
		if (jobPosition.comment.size() == 0) {
			holder.w3.setVisibility(View.GONE);
			holder.w4.setBackgroundResource(R.drawable.jianzhi_job_show_simple_normal);
		} else {
			if (type == 1 || type == 3 || type == 4 || type == 5) {
				holder.w4.setBackgroundResource(R.drawable.job_show_adapter_w4_no_comment_shang_bg);
				holder.w3.setVisibility(View.VISIBLE);
			} else {
				holder.w4
						.setBackgroundResource(R.drawable.jianzhi_job_show_simple_normal);
				holder.w3.setVisibility(View.GONE);
			}
		}
		// Up to two comment previews, each with icon, content and remark_num; zero comments hide
		// both preview rows.
		if (jobPosition.comment.size() == 0) {
			holder.apply1.setVisibility(View.GONE);
			holder.apply2.setVisibility(View.GONE);
		} else if (jobPosition.comment.size() == 1) {
			holder.apply1.setVisibility(View.VISIBLE);
			holder.apply2.setVisibility(View.GONE);
			CommentBean comment = jobPosition.comment.get(0);
			bitmapUtils.display(holder.icon1, comment.icon);
			holder.comment1.setText(comment.content);
			holder.num1.setText(comment.remark_num);
		} else if (jobPosition.comment.size() == 2) {
			holder.apply1.setVisibility(View.VISIBLE);
			holder.apply2.setVisibility(View.VISIBLE);
			CommentBean comment = jobPosition.comment.get(0);
			bitmapUtils.display(holder.icon1, comment.icon);
			holder.comment1.setText(comment.content);
			holder.num1.setText(comment.remark_num);
			CommentBean comment2 = jobPosition.comment.get(1);
			bitmapUtils.display(holder.icon2, comment2.icon);
			holder.comment2.setText(comment2.content);
			holder.num2.setText(comment2.remark_num);
		}
		// 是否点赞
		if (list.get(position).is_praise.equals("true")) {
			tv_hart.setBackgroundResource(R.drawable.praise2);
		} else {
			tv_hart.setBackgroundResource(R.drawable.toolbar_icon_unlike);
		}
		final ImageView push_reminder_img =holder.push_reminder_img;
		final TextView push_reminder =holder.push_reminder;
		// A tap only flips the in-memory isPush and this row's views; nothing is stored here, so
		// the caller must read getIsPush to save the choice.
		push_reminder_img.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				if(isPush){//如果是开
					push_reminder_img.setImageResource(R.drawable.my_choice_toggle_off);
					push_reminder.setText(R.string.company_items_push_no);
					isPush=false;
				}else{
					push_reminder_img.setImageResource(R.drawable.my_choice_toggle_on);
					push_reminder.setText(R.string.company_items_push);
					isPush=true;
				}
			}
			
		});
		// Both comment previews and the w2 area start Company_Reply with the same extras, with the
		// ids turned into strings by appending "".
		holder.apply1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intents = new Intent();
				intents.setClass(context, Company_Reply.class);
				intents.putExtra("is_xiang", "0");
				intents.putExtra("job_id", jobPosition.job_id + "");
				intents.putExtra("job_name", jobPosition.job_name + "");
				intents.putExtra("company_id", jobPosition.company_id + "");
				context.startActivity(intents);
			}
		});
		holder.apply2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent intents = new Intent();
				intents.setClass(context, Company_Reply.class);
				intents.putExtra("is_xiang", "0");
				intents.putExtra("job_id", jobPosition.job_id + "");
				intents.putExtra("job_name", jobPosition.job_name + "");
				intents.putExtra("company_id", jobPosition.company_id
						+ "");
				context.startActivity(intents);
			}
		});

		// The heart is switched to praised right away, before the server answers; the request
		// result later confirms or resets it.
		holder.w1.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				tv_hart.setBackgroundResource(R.drawable.praise2);
				// The heart floats up 50 pixels and fades to 0.1 alpha over one second while the
				// 500 ms rotation, which keeps its end state, turns it.
				TranslateAnimation translate = new TranslateAnimation(0.1f,
						0.1f, 0.1f, -50.0f);
				translate.setDuration(1000);
				AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0.1f);
				alphaAnimation.setDuration(1000);

				// 旋转效果
				final float centerX = tv_hart.getWidth() / 2.0f;
				final float centerY = tv_hart.getHeight() / 2.0f;
				Rotate3dAnimation rotation = new Rotate3dAnimation(360, 0,
						centerX, centerY, 0f, true);
				Rotate3dAnimation rotation2 = new Rotate3dAnimation(360, 0,
						centerX, centerY, 310.0f, true);
				Rotate3dAnimation rotation3 = new Rotate3dAnimation(360, 0,
						centerX, centerY, 310.0f, false);

				rotation.setDuration(500);
				rotation.setFillAfter(true);
				rotation.setInterpolator(new AccelerateInterpolator());

				AnimationSet animationSet = new AnimationSet(true);
				animationSet.addAnimation(translate);
				animationSet.addAnimation(rotation);
				animationSet.addAnimation(alphaAnimation);

				tv_hart.startAnimation(animationSet);
				// doInBackground runs the request off the UI thread; onPostExecute runs on the UI
				// thread, so the toasts and list updates there are allowed.
				new AsyncTask<Void, Void, byte[]>() {

					@Override
					protected byte[] doInBackground(Void... arg0) {
						byte[] bs = null;
						// The query carries uid and cid, and sign is the MD5 hex of
						// "cid=<company_id>|uid=<uid>|" followed by a fixed key; for cid 12 and
						// uid 34 the hashed text starts "cid=12|uid=34|".
						String path = Constant.URL.HOST1 + "job/praise"
								+ "?uid=" + getUid() + "&cid="
								+ jobPosition.company_id + "&sign="
								+ md5("cid=" + jobPosition.company_id + "|uid="
										+ getUid() + "|YOUR_SIGN_SECRET");
						try {
							Log.i("URL", position + "");
							// Any exception is printed and swallowed, leaving bs null, which
							// onPostExecute reports as a network failure.
							bs = Tools.sendHttpGet(path, null);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return bs;
					}

					@Override
					protected void onPostExecute(byte[] data) {
						super.onPostExecute(data);
						if (data != null) {
							try {
								String str = new String(data, "UTF-8");
								JSONObject json = new JSONObject(str);
								// On success the like count goes up by one and the bean is marked
								// praised, so the redraw shows the new count and the praised
								// heart.
								if (json.getString("success").equals("true")) {
									Toast.makeText(context,
											json.getString("info"),
											Toast.LENGTH_SHORT).show();
									jobPosition.praise_num = jobPosition.praise_num + 1;
									jobPosition.is_praise = "true";
									notifyDataSetChanged();
								} else {
									Toast.makeText(context,
											json.getString("info"),
											Toast.LENGTH_SHORT).show();
									// On a refusal the bean is still marked praised, without a
									// redraw, so the heart set at tap time stays.
									list.get(position).is_praise = "true";
								}
							} catch (UnsupportedEncodingException e) {
								// 捕获异常
								e.printStackTrace();
							} catch (JSONException e) {
								// 捕获异常
								e.printStackTrace();
							}
						} else {
							// With no response the redraw rebinds the heart from is_praise, which
							// is unchanged, so the optimistic praised icon is reverted for a job
							// not yet praised.
							Toast.makeText(context, "点赞失败，请检查网络", Toast.LENGTH_SHORT).show();
							notifyDataSetChanged();
						}
					}
				}.execute();
			}
		});

		holder.w2.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent intents = new Intent();
				intents.setClass(context, Company_Reply.class);
				intents.putExtra("is_xiang", "0");
				intents.putExtra("job_id", jobPosition.job_id + "");
				intents.putExtra("job_name", jobPosition.job_name + "");
				intents.putExtra("company_id", jobPosition.company_id
						+ "");
				context.startActivity(intents);
			}
		});
		return convertView;
	}

	/**
	 * The user id comes from the "isfist" preferences and is "" when none is stored, which then
	 * goes into both the query and the signature.
	 */
	protected String getUid() {
		return context.getSharedPreferences("isfist", Context.MODE_PRIVATE).getString("uid", "");
	}
	/**
	 * 是否打开push
	 * @return
	 */
	public boolean getIsPush(){
		return isPush;
	}
	/**
	 * 是否更改push状态
	 * @return
	 */
	public boolean getIsChange(){
		// Example: starting on and tapped twice, isPush is back to true, so this returns false;
		// one tap returns true.
		if(isChange!=isPush){
			return true;
		}else{
			return false;
		}
	}
	/**
	 * Returns 32 lowercase hex characters for the MD5 of the UTF-8 bytes; both checked exceptions
	 * are rethrown unchecked.
	 */
	protected String md5(String string) {
		byte[] hash = null;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);
		for (byte b : hash) {
			// Integer.toHexString omits the leading zero, so a byte such as 0x0a would become "a"
			// without this padding and shorten the digest string.
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

	private String isEmpty(String str) {
		// Maps null or "" to "a" and returns any other string unchanged.
		return TextUtils.isEmpty(str) == true ? "a" : str;
	}

	private String getTime(String time) {
		String date = "";
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		if (!TextUtils.isEmpty(time)) {
			// time is taken as seconds since the epoch and scaled to milliseconds; "0" gives
			// 1970-01-01 where the device zone is UTC, and a non-numeric string throws
			// NumberFormatException.
			long timeLong = Long.valueOf(time) * 1000L;
			date = sdf.format(new Date(timeLong));
		}
		return date;
	}

	/**
	 * Does not redraw; the new value takes effect on the next notifyDataSetChanged or bind.
	 */
	public void setIsData(boolean isData) {
		this.isData = isData;
	}

	/**
	 * Redraws at once so every visible row switches between the compact and detailed blocks.
	 */
	public void setIsSimple(boolean isSimple) {
		this.isSimple = isSimple;
		this.notifyDataSetChanged();
	}

	public static int dip2px(Context context, float dipValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adds 0.5 before truncating so the result rounds to the nearest pixel; 10 dp at density
		// 1.5 gives 15.5, truncated to 15.
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Caches each row's child views, stored as the row view's tag, so recycled rows skip the
	 * lookups.
	 */
	private class ViewHolder {
		TextView push_reminder,time, sammary_study,salary_type_tx, company_names, sammary_city, sammary_salary, post_time, press_times, profession, salary, a3, a5, a6, a7, reply_num, company_na,listview_finish,
				tagg1, tagg2, tagg3, tag1, tag2, tag3, like, comment1, comment2, num1, num2,is_praise,hart;
		TextView tag_ture, tag_ture2;
		ImageView job_pic, icon1, icon2,tag_ture_img, tag_ture_img2, tag_ture_img3,push_reminder_img;
		LinearLayout type_two, log_type,type_one, yan, jian, w1, w2, w3, w4, w1_w2_ll, a10_ll,zhongjie;
		RelativeLayout image,taglayout,apply1,apply2;
	}

}
