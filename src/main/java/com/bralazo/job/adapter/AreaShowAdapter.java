/*
 * Lists CityBean entries by name for the area filter, one recycled TextView row each, with
 * positions serving as row ids.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.CityBean;

import java.util.List;

/**
 * 区域筛选列表：第0项是全城，其余是城区，显示名称。
 */
public class AreaShowAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<CityBean> list;

	public AreaShowAdapter(Context context, List<CityBean> list) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public CityBean getItem(int position) {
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
		((TextView) convertView).setText(list.get(position).name);
		return convertView;
	}
}
