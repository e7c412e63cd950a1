/*
 * Binds a list of Focus entries to rows of samil_list_item, grouped by the first character of each
 * entry's pinyin. getSectionForPosition and getPositionForSection together detect the first row of
 * a group, which shows the letter header. Each row's background is then picked from its
 * neighbours' pinyin as a top, centre, foot or single-row shape. A type of "100" also fills the
 * contents and relative-time fields. Tapping an avatar builds an MD5-signed member-information
 * URL, fetches it with AllAsyncTask and shows a toast based on the parsed reply.
 */
package com.bralazo.job.tools.sortlist;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.xiangbandata.AllAsyncTask;
import com.bralazo.job.jpush.Information;
import com.bralazo.job.tool.JsonUtil;
import com.bralazo.job.xiangbandata.Focus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class SortAdapter extends BaseAdapter implements SectionIndexer {
	/**
	 * Group boundaries are found only by comparing neighbouring entries, so entries with the same
	 * pinyin must sit next to each other for headers and backgrounds to come out right.
	 */
	private List<Focus> list = null;
	private Context mContext;
	/**
	 * Rebuilt on every getView call; only the latest build is kept.
	 */
	DisplayImageOptions options;
	/**
	 * Overwritten from the "isfist" preferences on each avatar click, so it always holds the uid
	 * current at click time.
	 */
	String uid;
	private AllAsyncTask asyncTask;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Must be non-null, since getView calls type.equals. Only "100" selects the branch that writes
	 * contents and time.
	 */
	String type;
	public SortAdapter(Context mContext, List<Focus> list,String type) {
		this.mContext = mContext;
		this.list = list;
		this.type=type;
	}

	/**
	 * Swaps in the new list reference and notifies the adapter, so the ListView asks for every
	 * visible row again.
	 */
	public void updateListView(List<Focus> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	public int getCount() {
		return this.list.size();
	}

	public Object getItem(int position) {
		return list.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	/**
	 * Recycled row views keep their earlier state, so every field that can differ between entries
	 * is written on each call, in both directions.
	 */
	@SuppressLint("NewApi") public View getView(final int position, View view, ViewGroup arg2) {
		ViewHolder viewHolder = null;

		final Focus mContent = list.get(position);
		// A fresh view is inflated and its children are looked up once, then kept in the tag for
		// reuse.
		if (view == null) {
			viewHolder = new ViewHolder();
			view = LayoutInflater.from(mContext).inflate(R.layout.samil_list_item, null);
	
			viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
			viewHolder.myname = (TextView) view.findViewById(R.id.myname);
			viewHolder.zi_topic = (TextView) view.findViewById(R.id.zi_topic);
			viewHolder.ctime = (TextView) view.findViewById(R.id.ctime);
			viewHolder.is_new = (TextView) view.findViewById(R.id.is_new);
			
			viewHolder.zi_topic1 = (TextView) view.findViewById(R.id.zi_topic1);
			viewHolder.sex = (TextView) view.findViewById(R.id.sex);
			viewHolder.face_pic = (ImageView) view
					.findViewById(R.id.face_pic);
			viewHolder.age = (TextView) view
					.findViewById(R.id.age);
			viewHolder.fans_item =(RelativeLayout) view
					.findViewById(R.id.fans_item);

			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}
		// An is_new of "0" shows the badge. Null or any other value hides it, which clears a badge
		// left on a recycled row.
		if(mContent.getIs_new()!=null){
			if(mContent.getIs_new().equals("0")){
				viewHolder.is_new.setVisibility(View.VISIBLE);
			}else{
				viewHolder.is_new.setVisibility(View.GONE);
			}
		}else{
			viewHolder.is_new.setVisibility(View.GONE);
		}
if(type.equals("100")){
	// 根据position获取分类的首字母的Char ascii值
	int section = getSectionForPosition(position);
	viewHolder.zi_topic.setVisibility(View.GONE);
	// The literal string "null" counts as missing. getDate must then hold a numeric seconds value,
	// or getStandardDate's parseLong throws.
	if(mContent.getContents()!=null&&!mContent.getContents().equals("null")){
		viewHolder.zi_topic1.setText(mContent.getContents());
		viewHolder.ctime.setText(getStandardDate(mContent.getDate()));
	}else{
		viewHolder.zi_topic1.setText("");
		viewHolder.ctime.setText("");
	}
	/**
	 * 以下这段代码的效果是根据字母的索引显示第一个字母，如：A,B,C,D等
	 */
	// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
	if (position == getPositionForSection(section)) {
		viewHolder.tvLetter.setVisibility(View.VISIBLE);
		viewHolder.tvLetter.setText(mContent.getPinyin());
		viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.top_fanslist));
		
	} else {
		viewHolder.tvLetter.setVisibility(View.GONE);
		viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.centre_fanslist));
	}
	//如果有一个人那么背景就显示一个人的背景
	if((position==0)&(list.size()!=1)&(list.size()!=0)){
		if(!mContent.getPinyin().equals(list.get(position+1).getPinyin())){
			viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.fanslist));
		}
	}
	//显示头部背景的时候要判断底部
	if((position!=0)&(position!=list.size()-1)&(list.size()!=1)&(list.size()!=0)){
		if((!mContent.getPinyin().equals(list.get(position+1).getPinyin()))&(mContent.getPinyin().equals(list.get(position-1).getPinyin()))){
			viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.foot_fanslist));
		}
		if((!mContent.getPinyin().equals(list.get(position+1).getPinyin()))&(!mContent.getPinyin().equals(list.get(position-1).getPinyin()))){
			viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.fanslist));	
		}
		if((mContent.getPinyin().equals(list.get(position+1).getPinyin()))&(mContent.getPinyin().equals(list.get(position-1).getPinyin()))){
			viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.centre_fanslist));
		}
	}
	Log.i("URL", position+"有没有"+list.size());
	// The last row defaults to foot and becomes single when its previous neighbour belongs to
	// another group.
	if((position==list.size()-1)&(list.size()!=1)&(list.size()!=0)){
		
			viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.foot_fanslist));
			if(!mContent.getPinyin().equals(list.get(position-1).getPinyin())){
				viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.fanslist));
			}
	}
	// A one-entry list always gets the single-row background, whatever the rules above set.
	if(list.size()==1){
		viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.fanslist));
	}
	
	// Loading, an empty URI and a failed load all show myphoto. Images are cached in memory and on
	// disc and drawn with corner radius 20.
	options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.myphoto)
	.showImageForEmptyUri(R.drawable.myphoto)
	.showImageOnFail(R.drawable.myphoto)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.displayer(new RoundedBitmapDisplayer(20))
	.build();
	// getNike_name must be non-null. The literal "null" is shown as empty text.
	if(!mContent.getNike_name().equals("null")){
		viewHolder.myname.setText(mContent.getNike_name());
	}else{
		viewHolder.myname.setText("");
	}
	// Age text is cleared and sex and age are made visible first, because a recycled row may have
	// been blanked or hidden by an earlier entry.
	viewHolder.age.setText("");
	viewHolder.sex.setVisibility(View.VISIBLE);
	viewHolder.age.setVisibility(View.VISIBLE);
	viewHolder.zi_topic.setText(mContent.getGambit_num());
	// Gender "1" uses the man drawables, "2" and "3" the girls drawables, and "4" hides both
	// views. Any other value keeps whatever backgrounds the view already had.
	if (mContent.getGender().equals("1")) {
		viewHolder.sex
				.setBackground(mContext.getResources()
						.getDrawable(R.drawable.man));
		viewHolder.age.setBackground(mContext.getResources().getDrawable(R.drawable.man1));
		if(!mContent.getAge().equals("null")){
			viewHolder.age.setText(mContent.getAge());
		}
			
	}
	if (mContent.getGender().equals("2")) {
		viewHolder.sex
				.setBackground(mContext.getResources()
						.getDrawable(R.drawable.girls));
		viewHolder.age.setBackground(mContext.getResources().getDrawable(R.drawable.girls1));
		if(!mContent.getAge().equals("null")){
			viewHolder.age.setText(mContent.getAge());
		}
			
	}
	if (mContent.getGender().equals("3")) {
		viewHolder.sex
				.setBackground(mContext.getResources()
						.getDrawable(R.drawable.girls));
		viewHolder.age.setBackground(mContext.getResources().getDrawable(R.drawable.girls1));
		if(!mContent.getAge().equals("null")){
			viewHolder.age.setText(mContent.getAge());
		}
			
	}
	if (mContent.getGender().equals("4")) {
		viewHolder.sex.setVisibility(View.GONE);
		viewHolder.age.setVisibility(View.GONE);
	}
	imageLoader.displayImage(mContent.getAvatar(),
			viewHolder.face_pic, options);	
}else{
	// 根据position获取分类的首字母的Char ascii值
	int section = getSectionForPosition(position);
	/**
	 * 以下这段代码的效果是根据字母的索引显示第一个字母，如：A,B,C,D等
	 */
	// 如果当前位置等于该分类首字母的Char的位置 ，则认为是第一次出现
	if (position == getPositionForSection(section)) {
		Log.i("URL", "第一个-------"+position);
		viewHolder.tvLetter.setVisibility(View.VISIBLE);
		viewHolder.tvLetter.setText(mContent.getPinyin());
		viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.top_fanslist));
		
	} else {
		Log.i("URL", "中间-------");
		viewHolder.tvLetter.setVisibility(View.GONE);
		viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.centre_fanslist));
	}
	//如果有一个人那么背景就显示一个人的背景
	if((position==0)&(list.size()!=1)&(list.size()!=0)){
		if(!mContent.getPinyin().equals(list.get(position+1).getPinyin())){
			viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.fanslist));
		}
	}
	//显示头部背景的时候要判断底部
	if((position!=0)&(position!=list.size()-1)&(list.size()!=1)&(list.size()!=0)){
		if((!mContent.getPinyin().equals(list.get(position+1).getPinyin()))&(mContent.getPinyin().equals(list.get(position-1).getPinyin()))){
			viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.foot_fanslist));
		}
		if((!mContent.getPinyin().equals(list.get(position+1).getPinyin()))&(!mContent.getPinyin().equals(list.get(position-1).getPinyin()))){
			viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.fanslist));	
		}
		if((mContent.getPinyin().equals(list.get(position+1).getPinyin()))&(mContent.getPinyin().equals(list.get(position-1).getPinyin()))){
			viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.centre_fanslist));
		}
	}
	Log.i("URL", position+"有没有"+list.size());
	if((position==list.size()-1)&(list.size()!=1)&(list.size()!=0)){
		
			viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.foot_fanslist));
			if(!mContent.getPinyin().equals(list.get(position-1).getPinyin())){
				viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.fanslist));
			}
	}
	if(list.size()==1){
		viewHolder.fans_item.setBackground(mContext.getResources().getDrawable(R.drawable.fanslist));
	}
	
	options = new DisplayImageOptions.Builder()
	.showStubImage(R.drawable.myphoto)
	.showImageForEmptyUri(R.drawable.myphoto)
	.showImageOnFail(R.drawable.myphoto)
	.cacheInMemory(true)
	.cacheOnDisc(true)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.displayer(new RoundedBitmapDisplayer(20))
	.build();
	if(!mContent.getNike_name().equals("null")){
		viewHolder.myname.setText(mContent.getNike_name());
	}else{
		viewHolder.myname.setText("");
	}
	viewHolder.age.setText("");
	viewHolder.sex.setVisibility(View.VISIBLE);
	viewHolder.age.setVisibility(View.VISIBLE);
	viewHolder.zi_topic.setText(mContent.getGambit_num());
	if (mContent.getGender().equals("1")) {
		viewHolder.sex
				.setBackground(mContext.getResources()
						.getDrawable(R.drawable.man));
		viewHolder.age.setBackground(mContext.getResources().getDrawable(R.drawable.man1));
		if(!mContent.getAge().equals("null")){
			viewHolder.age.setText(mContent.getAge());
		}
			
	}
	if (mContent.getGender().equals("2")) {
		viewHolder.sex
				.setBackground(mContext.getResources()
						.getDrawable(R.drawable.girls));
		viewHolder.age.setBackground(mContext.getResources().getDrawable(R.drawable.girls1));
		if(!mContent.getAge().equals("null")){
			viewHolder.age.setText(mContent.getAge());
		}
			
	}
	if (mContent.getGender().equals("3")) {
		viewHolder.sex
				.setBackground(mContext.getResources()
						.getDrawable(R.drawable.girls));
		viewHolder.age.setBackground(mContext.getResources().getDrawable(R.drawable.girls1));
		if(!mContent.getAge().equals("null")){
			viewHolder.age.setText(mContent.getAge());
		}
			
	}
	if (mContent.getGender().equals("4")) {
		viewHolder.sex.setVisibility(View.GONE);
		viewHolder.age.setVisibility(View.GONE);
	}
	imageLoader.displayImage(mContent.getAvatar(),
			viewHolder.face_pic, options);	
}

		
		// A new listener is attached on every bind, so it captures this position's mContent and
		// replaces the listener from the view's previous entry.
		viewHolder.face_pic.setOnClickListener(new android.view.View.OnClickListener() {

			public void onClick(View v) {
				SharedPreferences pres = mContext.getSharedPreferences(
						"isfist", Context.MODE_PRIVATE);
				uid = pres.getString("uid", "");
				// The sign parameter is the lowercase hex MD5 of "see_uid=<id>|uid=<uid>|"
				// followed by a fixed suffix, so the same two ids always give the same sign.
				String url = Constant.URL.HOST1 + "xmember/information" + "?uid="
						+ uid + "&see_uid=" + mContent.getUid() + "&sign="
						+ md5(("see_uid=" + mContent.getUid() + "|uid="
								+ uid + "|" + "SIGN_SECRET_PLACEHOLDER"));
				final ProgressDialog dialog = new ProgressDialog(
						mContext);
				dialog.setMessage("正在加载数据....");
				Log.i("URL", url + "");
				 asyncTask = new AllAsyncTask();			
					asyncTask.execute(url);		
					
					// If the parsed reply's privacy flag is "1", a toast says the other person's
					// info is not shown publicly. Otherwise an empty uid gives a toast saying they
					// have blocked you.
					asyncTask.setBackJson(new AllAsyncTask.callBackJson() {

						public void callBackJson(String json) {
							Information information = JsonUtil
									.jsonInformation(json);
							if(information.getIs_privacy_gambit().equals("1")){
								Toast.makeText(mContext, "对方的个人信息不对外展示",
										Toast.LENGTH_SHORT).show();
							}else{
								if(information.getUid().equals("")){
									Toast.makeText(mContext, "对方已经将你屏蔽",
											Toast.LENGTH_SHORT).show();
								}
							}
						}
					});
				
				}
			});		
		
		return view;		

	}

	/**
	 * MD5的主要算法
	 */
	protected String md5(String data) {
		// Each digest byte becomes two lowercase hex digits, with a leading 0 added below 0x10
		// (byte 0x0a gives "0a"), so the result is always 32 characters. The checked exceptions
		// are rethrown unchecked.
		final MessageDigest digest;
		try {
			digest = MessageDigest.getInstance("MD5");
			final byte[] hash = digest.digest(data.getBytes("UTF-8"));
			final StringBuilder hexString = new StringBuilder(hash.length * 2);
			for (final byte element : hash) {
				if ((element & 0xff) < 0x10)
					hexString.append("0");
				hexString.append(Integer.toHexString(element & 0xff));
			}
			return hexString.toString();
		} catch (final NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (final UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}
	}

	/**
	 * Holds a row's child views so findViewById runs only when a view is first inflated.
	 */
	static final class ViewHolder {
		TextView tvLetter;
		TextView myname;
		TextView zi_topic;
		TextView ctime;
		TextView is_new;
		TextView zi_topic1;
		TextView sex;
		ImageView face_pic;
		TextView age;
		RelativeLayout fans_item;
	}

	/**
	 * Returns the first pinyin character as is, without uppercasing. For example, "A" gives 65.
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getPinyin().charAt(0);
	}

	
	/**
	 * A linear scan over every entry, run on each getView call. It returns -1 when no entry's
	 * uppercased first character matches.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			String sortStr = list.get(i).getPinyin();
			char firstChar = sortStr.toUpperCase().charAt(0);
			if (firstChar == section) {
				return i;
			}
		}
		return -1;
	}

	
	/**
	 * Returns the first non-blank character uppercased if it is A–Z, otherwise "#". For example, "
	 * bob" gives "B". An input that is empty after trimming makes substring throw.
	 */
	private String getAlpha(String str) {
		String sortStr = str.trim().substring(0, 1).toUpperCase();
		if (sortStr.matches("[A-Z]")) {
			return sortStr;
		} else {
			return "#";
		}
	}

	@Override
	public Object[] getSections() {
		return null;
	}
	/**
	 * timeStr is seconds since the epoch and is turned into elapsed milliseconds. The second count
	 * uses integer division before ceil, while minutes, hours and days round up through float
	 * division.
	 */
	public String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();

		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis()-(t*1000);
		long mill = (long) Math.ceil(time / 1000);// 秒前

		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前

		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时

		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// Units are tried from largest to smallest, and each is used only when its rounded-up
		// count is at least 2. At 90,000 ms, day = 1 and hour = 1 are skipped, and minute =
		// ceil(1.5) = 2 gives "2分钟前". The 24-hour and 60-unit guards turn exact boundary counts
		// into the next unit.
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		// Every result except "刚刚" gets the "前" suffix.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();

	}
}
