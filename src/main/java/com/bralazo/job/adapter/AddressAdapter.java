/*
 * Feeds a job's work addresses to a list view, one row per JobAddressBean showing its address
 * text, with positions serving as item ids.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.JobAddressBean;

import java.util.List;

/**
 * 职位详情里的工作地址列表，每行一个地址（点击行看地图由页面处理）。
 */
public class AddressAdapter extends BaseAdapter {

	private Context context;
	private List<JobAddressBean> list;

	public AddressAdapter(Context context, List<JobAddressBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the view shows no rows.
		return list == null ? 0 : list.size();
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
			// A row is inflated only when no recycled row is offered. Passing parent with false
			// gives the row the parent's layout params without attaching it, since the list
			// attaches rows itself.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_job_address, parent, false);
		}
		TextView address = (TextView) convertView.findViewById(R.id.job_address_text);
		address.setText(list.get(position).address);
		return convertView;
	}
}
