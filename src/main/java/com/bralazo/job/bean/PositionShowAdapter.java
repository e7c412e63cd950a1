/*
 * Lists PositionBean names, one recycled TextView row each, with positions as item ids. It shares
 * the adapter_other_show_item row layout with the area and sort lists.
 */
package com.bralazo.job.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;

import java.util.List;

/**
 * 职位小类列表（PositionBean），显示名称。
 */
public class PositionShowAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<PositionBean> list;

	public PositionShowAdapter(Context context, List<PositionBean> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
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
			// A row is inflated only when there is none to reuse, and false leaves attaching it to
			// the list.
			convertView = mInflater.inflate(R.layout.adapter_other_show_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).name);
		return convertView;
	}
}
