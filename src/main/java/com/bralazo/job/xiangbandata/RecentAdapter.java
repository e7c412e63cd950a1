/*
 * Binds a list of Recent activity records to list rows, inflating one topic_item layout per row
 * and reusing it through a ViewHolder tag. getView picks each row's label, icon and visible areas
 * from the record's type string "1" to "5". It runs text through FaceConversionUtil to get styled
 * SpannableStrings, and hands comma-separated picture URLs to a GridViewAdapter with at most three
 * visible items. The two new-activity markers can appear only when see_uid equals uid.
 * getStandardDate turns a seconds timestamp into the relative-age label shown in every row.
 */
package com.bralazo.job.xiangbandata;

import android.content.Context;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.tools.expression.FaceConversionUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RecentAdapter extends BaseAdapter {
	/**
	 * Scratch result shared by every getView call; each type branch overwrites it before setting
	 * it on news_my_answer, so it carries nothing from one row to the next.
	 */
	SpannableString spannableString;
	String see_uid;
	String uid;

	/**
	 * Keeps the caller's list itself, so getCount and getItem read it live. see_uid must be
	 * non-null, since getView calls see_uid.equals(uid) for every row.
	 */
	public RecentAdapter(Context context, List<Recent> recent, String see_uid,
			String uid) {
		this.context = context;
		this.recent = recent;
		this.see_uid = see_uid;
		this.uid = uid;
	}

	private Context context;
	private List<Recent> recent;

	@Override
	public int getCount() {
		return recent.size();
	}

	@Override
	public Object getItem(int position) {
		return recent.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id follows the position rather than the record
		// when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and the findViewById lookups happen only for a new row; a recycled row reuses
		// the ViewHolder stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.topic_item, null);
			holder.pinglun = (ImageView) convertView.findViewById(R.id.pinglun);
			holder.zan = (ImageView) convertView.findViewById(R.id.zan);
			holder.leixing = (TextView) convertView.findViewById(R.id.leixing);
			holder.news_my_topic = (TextView) convertView
					.findViewById(R.id.news_my_topic);

			holder.news_my_answer = (TextView) convertView
					.findViewById(R.id.neirong);

			holder.news_news_my_yuan = (TextView) convertView
					.findViewById(R.id.news_news_my_yuan);
			holder.my_time = (TextView) convertView.findViewById(R.id.my_time);
			holder.news_type = (ImageView) convertView
					.findViewById(R.id.news_type);
			holder.good = (LinearLayout) convertView.findViewById(R.id.good);
			holder.grid = (GridView) convertView.findViewById(R.id.grid);
			holder.yuan_grid = (GridView) convertView
					.findViewById(R.id.yuan_grid);
			holder.yuan11 = (LinearLayout) convertView.findViewById(R.id.yuan11);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// A recycled row keeps the visibility left by its previous record, so these resets must
		// come before the type branches: good is always hidden, and both grids and the quoted text
		// start visible.
		holder.good.setVisibility(View.GONE);

		Recent recents = recent.get(position);
		holder.grid.setVisibility(View.VISIBLE);
		holder.yuan_grid.setVisibility(View.VISIBLE);
		holder.news_news_my_yuan.setVisibility(View.VISIBLE);
		// When see_uid differs from uid, both markers are hidden. Otherwise each marker shows only
		// when its flag is the string "0", and a null remark flag hides both.
		if (!see_uid.equals(uid)) {
			holder.zan.setVisibility(View.GONE);
			holder.pinglun.setVisibility(View.GONE);
		} else {
			if (recents.getIs_remark_new() != null) {
				if (recents.getIs_remark_new().equals("0")) {
					holder.pinglun.setVisibility(View.VISIBLE);
				} else {
					holder.pinglun.setVisibility(View.GONE);
				}
				if (recents.getIs_praise_new().equals("0")) {
					holder.zan.setVisibility(View.VISIBLE);
				} else {
					holder.zan.setVisibility(View.GONE);
				}
			} else {
				holder.zan.setVisibility(View.GONE);
				holder.pinglun.setVisibility(View.GONE);
			}

		}
		// The type checks are separate ifs, and the strings differ, so at most one branch runs. A
		// type outside "1" to "5" leaves the label, texts and icon as bound for the row's earlier
		// record.
		if (recents.getType().equals("1")) {
			holder.leixing.setText("发表话题");
			holder.news_type.setImageResource(R.drawable.issue1);

			// A posted topic has no quoted source, so the source text, its container and its grid
			// are hidden, and pictures go to grid.
			holder.news_news_my_yuan.setVisibility(View.GONE);
			holder.yuan11.setVisibility(View.GONE);
			holder.yuan_grid.setVisibility(View.GONE);
			holder.news_my_topic.setText(recents.getTheme_name());
			SpannableString sp2 = FaceConversionUtil.getInstance()
					.getExpressionString(context, recents.getObject_name());
			holder.news_my_answer.setText(sp2);
			// ctime must be a numeric string of seconds, because getStandardDate parses it with
			// Long.parseLong.
			holder.my_time.setText(getStandardDate(recents.getCtime()));
			boolean[] is = { false };
			// Pictures count as present unless the field is the literal text "null" or is empty;
			// the two checks are combined into is[0].
			is[0] = recents.getPic().equals("null") ? false : true;
			is[0] &= recents.getPic().equals("") ? false : true;
			if (is[0]) {
				holder.grid.setVisibility(View.VISIBLE);
				String pic = recents.getPic();
				// Example: "a,b,c,d" gives four URLs; the grid adapter gets the first three as its
				// visible list and all four as the full list.
				String[] pic_url = pic.split(",");

				List<String> pic_list_all = Arrays.asList(pic_url);
				List<String> pic_list_scd = new ArrayList<String>();
				// subList returns a view over the array-backed list rather than a new list.
				if (pic_list_all.size() > 3) {
					pic_list_scd = pic_list_all.subList(0, 3);
				} else {
					pic_list_scd = pic_list_all;
				}
				GridViewAdapter grid_adapter = new GridViewAdapter(context,
						pic_list_scd, pic_list_all);
				holder.grid.setAdapter(grid_adapter);

			} else {
				// 图片为空的情况
				holder.grid.setVisibility(View.GONE);
				String pic = recents.getPic();
				String[] pic_url = pic.split(",");
				List<String> pic_list_all = Arrays.asList(pic_url);

				List<String> pic_list_scd = new ArrayList<String>();
				if (pic_list_all.size() > 3) {
					pic_list_scd = pic_list_all.subList(0, 3);
				} else {
					pic_list_scd = pic_list_all;
				}
				GridViewAdapter grid_adapter = new GridViewAdapter(context,
						pic_list_scd, pic_list_all);
				holder.grid.setAdapter(grid_adapter);
			}

		}
		// Reply to a topic: the quoted-source container is shown and grid is hidden, and the reply
		// text comes from contents after the bracket trimming below.
		if (recents.getType().equals("2")) {
			holder.leixing.setText("回复话题");
			holder.news_type.setImageResource(R.drawable.reply1);
			holder.yuan11.setVisibility(View.VISIBLE);
			holder.grid.setVisibility(View.GONE);
			holder.news_my_topic.setText(recents.getTheme_name());

			String str = recents.getContents();
			// Content ending in "]" is converted whole. Otherwise, if the text after the last "]"
			// holds a "[", everything from the last "[" onward is cut before conversion, which
			// drops an unclosed bracket fragment: "hi[a]ok[b" becomes "hi[a]ok". With no "]" at
			// all, close_index is -1, so the tail is the whole string.
			if (str.endsWith("]")) {
				spannableString = FaceConversionUtil.getInstance()
						.getExpressionString(context, str);

			} else {
				int close_index = str.lastIndexOf("]");
				String tail = str.substring(close_index + 1, str.length());
				boolean has_open = tail.contains("[");
				if (has_open) {
					int open_index = str.lastIndexOf("[");
					String trimmed = str.substring(0, open_index);
					spannableString = FaceConversionUtil.getInstance()
							.getExpressionString(context, trimmed);

				} else {
					spannableString = FaceConversionUtil.getInstance()
							.getExpressionString(context, str);
				}
			}

			holder.news_my_answer.setText(spannableString);
			// The quoted source (object_name) gets the same expression conversion and goes into
			// news_news_my_yuan, whereas type 1 puts object_name into news_my_answer.
			SpannableString sp3 = FaceConversionUtil.getInstance()
					.getExpressionString(context, recents.getObject_name());
			holder.news_news_my_yuan.setText(sp3);

			holder.my_time.setText(getStandardDate(recents.getCtime()));
			holder.news_news_my_yuan.setText(sp3);

			boolean[] is = { false };
			is[0] = recents.getPic().equals("null") ? false : true;
			is[0] &= recents.getPic().equals("") ? false : true;

			// For a reply, the pictures are shown under the quoted source, so they go into
			// yuan_grid rather than grid.
			if (is[0]) {
				holder.yuan_grid.setVisibility(View.VISIBLE);
				String pic = recents.getPic();
				String[] pic_url = pic.split(",");
				List<String> pic_list_all = Arrays.asList(pic_url);
				List<String> pic_list_scd = new ArrayList<String>();
				if (pic_list_all.size() > 3) {
					pic_list_scd = pic_list_all.subList(0, 3);
				} else {
					pic_list_scd = pic_list_all;
				}

				GridViewAdapter grid_adapter = new GridViewAdapter(context,
						pic_list_scd, pic_list_all);
				holder.yuan_grid.setAdapter(grid_adapter);
			} else {
				// 图片为空的情况
				holder.yuan_grid.setVisibility(View.GONE);
				String pic = recents.getPic();
				String[] pic_url = pic.split(",");
				List<String> pic_list_all = Arrays.asList(pic_url);
				List<String> pic_list_scd = new ArrayList<String>();
				if (pic_list_all.size() > 3) {
					pic_list_scd = pic_list_all.subList(0, 3);
				} else {
					pic_list_scd = pic_list_all;
				}
				GridViewAdapter grid_adapter = new GridViewAdapter(context,
						pic_list_scd, pic_list_all);
				holder.yuan_grid.setAdapter(grid_adapter);
			}

		}
		// Reply to a comment: both grids are hidden for this type, while the quoted-source
		// container is shown.
		if (recents.getType().equals("3")) {
			holder.leixing.setText("回复评论");
			holder.news_type.setImageResource(R.drawable.reply1);
			holder.yuan11.setVisibility(View.VISIBLE);
			holder.yuan_grid.setVisibility(View.GONE);
			holder.grid.setVisibility(View.GONE);
			holder.news_my_topic.setText(recents.getTheme_name());

			// Same trailing-bracket trimming as for type 2.
			String str = recents.getContents();
			if (str.endsWith("]")) {
				spannableString = FaceConversionUtil.getInstance()
						.getExpressionString(context, str);

			} else {
				int close_index = str.lastIndexOf("]");
				String tail = str.substring(close_index + 1, str.length());
				boolean has_open = tail.contains("[");
				if (has_open) {
					int open_index = str.lastIndexOf("[");
					String trimmed = str.substring(0, open_index);
					spannableString = FaceConversionUtil.getInstance()
							.getExpressionString(context, trimmed);

				} else {
					spannableString = FaceConversionUtil.getInstance()
							.getExpressionString(context, str);
				}
			}

			holder.news_my_answer.setText(spannableString);
			SpannableString sp3 = FaceConversionUtil.getInstance()
					.getExpressionString(context, recents.getObject_name());
			holder.news_news_my_yuan.setText(sp3);

			holder.my_time.setText(getStandardDate(recents.getCtime()));

			String pic = recents.getPic();
			String[] pic_url = pic.split(",");
			List<String> pic_list_all = Arrays.asList(pic_url);
			List<String> pic_list_scd = new ArrayList<String>();
			if (pic_list_all.size() > 3) {
				pic_list_scd = pic_list_all.subList(0, 3);
			} else {
				pic_list_scd = pic_list_all;
			}
			GridViewAdapter grid_adapter = new GridViewAdapter(context,
					pic_list_scd, pic_list_all);

			holder.grid.setAdapter(grid_adapter);
		}
		// Praise of a topic: only grid is hidden, and, as in type 2, the source pictures show in
		// yuan_grid when the field is neither "null" nor empty.
		if (recents.getType().equals("4")) {
			holder.leixing.setText("点赞话题");
			holder.yuan11.setVisibility(View.VISIBLE);
			holder.grid.setVisibility(View.GONE);
			holder.news_type.setImageResource(R.drawable.some_praise_personage);
			holder.news_my_topic.setText(recents.getTheme_name());

			String str = recents.getContents();
			if (str.endsWith("]")) {
				spannableString = FaceConversionUtil.getInstance()
						.getExpressionString(context, str);

			} else {
				int close_index = str.lastIndexOf("]");
				String tail = str.substring(close_index + 1, str.length());
				boolean has_open = tail.contains("[");
				if (has_open) {
					int open_index = str.lastIndexOf("[");
					String trimmed = str.substring(0, open_index);
					spannableString = FaceConversionUtil.getInstance()
							.getExpressionString(context, trimmed);

				} else {
					spannableString = FaceConversionUtil.getInstance()
							.getExpressionString(context, str);
				}
			}

			holder.news_my_answer.setText(spannableString);
			SpannableString sp3 = FaceConversionUtil.getInstance()
					.getExpressionString(context, recents.getObject_name());
			holder.news_news_my_yuan.setText(sp3);

			holder.my_time.setText(getStandardDate(recents.getCtime()));

			boolean[] is = { false };
			is[0] = recents.getPic().equals("null") ? false : true;
			is[0] &= recents.getPic().equals("") ? false : true;

			if (is[0]) {
				holder.yuan_grid.setVisibility(View.VISIBLE);
				String pic = recents.getPic();
				String[] pic_url = pic.split(",");
				List<String> pic_list_all = Arrays.asList(pic_url);
				List<String> pic_list_scd = new ArrayList<String>();
				if (pic_list_all.size() > 3) {
					pic_list_scd = pic_list_all.subList(0, 3);
				} else {
					pic_list_scd = pic_list_all;
				}

				GridViewAdapter grid_adapter = new GridViewAdapter(context,
						pic_list_scd, pic_list_all);
				holder.yuan_grid.setAdapter(grid_adapter);
			} else {
				// 图片为空的情况
				holder.yuan_grid.setVisibility(View.GONE);
				String pic = recents.getPic();
				String[] pic_url = pic.split(",");
				List<String> pic_list_all = Arrays.asList(pic_url);
				List<String> pic_list_scd = new ArrayList<String>();
				if (pic_list_all.size() > 3) {
					pic_list_scd = pic_list_all.subList(0, 3);
				} else {
					pic_list_scd = pic_list_all;
				}
				GridViewAdapter grid_adapter = new GridViewAdapter(context,
						pic_list_scd, pic_list_all);
				holder.yuan_grid.setAdapter(grid_adapter);
			}

		}
		// Praise of a comment hides both grids, as type 3 does.
		if (recents.getType().equals("5")) {
			holder.leixing.setText("点赞评论");
			holder.news_type.setImageResource(R.drawable.some_praise_personage);
			holder.yuan11.setVisibility(View.VISIBLE);
			holder.yuan_grid.setVisibility(View.GONE);
			holder.grid.setVisibility(View.GONE);
			holder.news_my_topic.setText(recents.getTheme_name());

			String str = recents.getContents();
			if (str.endsWith("]")) {
				spannableString = FaceConversionUtil.getInstance()
						.getExpressionString(context, str);

			} else {
				int close_index = str.lastIndexOf("]");
				String tail = str.substring(close_index + 1, str.length());
				boolean has_open = tail.contains("[");
				if (has_open) {
					int open_index = str.lastIndexOf("[");
					String trimmed = str.substring(0, open_index);
					spannableString = FaceConversionUtil.getInstance()
							.getExpressionString(context, trimmed);

				} else {
					spannableString = FaceConversionUtil.getInstance()
							.getExpressionString(context, str);
				}
			}

			holder.news_my_answer.setText(spannableString);
			SpannableString sp3 = FaceConversionUtil.getInstance()
					.getExpressionString(context, recents.getObject_name());
			holder.news_news_my_yuan.setText(sp3);

			holder.my_time.setText(getStandardDate(recents.getCtime()));

			String pic = recents.getPic();
			String[] pic_url = pic.split(",");
			List<String> pic_list_all = Arrays.asList(pic_url);
			List<String> pic_list_scd = new ArrayList<String>();

			if (pic_list_all.size() > 3) {
				pic_list_scd = pic_list_all.subList(0, 3);
			} else {
				pic_list_scd = pic_list_all;
			}
			GridViewAdapter grid_adapter = new GridViewAdapter(context,
					pic_list_scd, pic_list_all);
			holder.yuan_grid.setAdapter(grid_adapter);
		}

		return convertView;
	}

	/**
	 * Caches a row's child views so that getView skips findViewById on recycled rows; one instance
	 * is stored as the tag of each inflated row.
	 */
	public class ViewHolder {
		ImageView pinglun;
		ImageView zan;
		TextView leixing;
		TextView news_my_topic;
		TextView news_my_answer;
		TextView news_news_my_yuan;
		TextView my_time;
		ImageView news_type;
		LinearLayout good;
		GridView grid;
		GridView yuan_grid;
		LinearLayout yuan11;

	}

	/**
	 * Turns a Unix time in seconds into a relative label, and throws NumberFormatException for
	 * null or non-numeric input. The first unit whose value exceeds 1 wins, checked from days down
	 * to seconds. Elapsed time under two seconds, or a time in the future, gives the just-now
	 * label.
	 */
	public String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();

		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t * 1000);
		// time / 1000 is integer division, so Math.ceil changes nothing here and mill is whole
		// seconds rounded down. The other units divide by a float last, so they do round up.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0F);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0F);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0F);// 天前
		// 秒，分，小时，天
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			// This branch runs only when day is at most 1, so hour reaches 24 only right at the
			// one-day mark, which is printed as one day.
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			// Worked case, 90 seconds: minute is ceil(1500/1000.0) = 2 while hour and day are 1,
			// so the label is 2 minutes. A value of exactly 60 is printed as one hour.
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			// Exactly 60 whole seconds is printed as one minute instead of 60 seconds.
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		// Every label except just-now gets the "ago" suffix after its number and unit.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}
}
