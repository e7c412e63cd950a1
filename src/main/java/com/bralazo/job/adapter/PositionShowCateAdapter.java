/*
 * Lists JobSortBean names in one column, with the row chosen by setSelectPosition in the hb_select
 * colours and all others in the hb_item colours.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.JobSortBean;

import java.util.List;

/**
 * 职位大类列表，选中的一行高亮（setSelectPosition）。
 */
public class PositionShowCateAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater mInflater;
	private List<JobSortBean> list;
	/**
	 * The value -1 matches no position, because rows start at 0, so nothing is highlighted until a
	 * row is chosen.
	 */
	private int selectPosition = -1;

	public PositionShowCateAdapter(Context context, List<JobSortBean> list) {
		this.context = context;
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	/** 高亮第 position 行 */
	public void setSelectPosition(int position) {
		selectPosition = position;
		// Triggers a redraw, so the old row loses the highlight and the new row gains it.
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_other_show_item, parent, false);
		}
		// The inflated layout's root serves as the row's TextView.
		TextView tv = (TextView) convertView;
		tv.setText(list.get(position).name);
		// Both branches set the background and text colour, because a recycled row keeps the
		// colours of the row it last showed.
		if (position == selectPosition) {
			tv.setBackgroundColor(context.getResources().getColor(R.color.hb_select_bg));
			tv.setTextColor(context.getResources().getColor(R.color.hb_select_text));
		} else {
			tv.setBackgroundColor(context.getResources().getColor(R.color.hb_item_bg));
			tv.setTextColor(context.getResources().getColor(R.color.hb_item_text));
		}
		return convertView;
	}
}
