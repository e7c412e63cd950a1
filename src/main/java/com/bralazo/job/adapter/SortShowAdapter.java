/*
 * Shows the "name" value of each id/name map as one recycled TextView row. getItem returns the
 * whole map, so callers can read its id.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;

import java.util.List;
import java.util.Map;

/**
 * 筛选弹窗的单列列表（薪资、经验、学历）：每项是 id/name 的 Map，显示 name。
 */
public class SortShowAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, String>> list;

	public SortShowAdapter(Context context, List<Map<String, String>> list) {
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
		// A row is inflated only when there is no recycled row to reuse.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.adapter_other_show_item, parent, false);
		}
		((TextView) convertView).setText(list.get(position).get("name"));
		return convertView;
	}
}
