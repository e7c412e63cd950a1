/*
 * Shows a company's impressions, one row per map, with the "message" value as text and the
 * "praise" value followed by 人赞同.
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
 * 公司印象列表：每行一条印象（message）和它的赞同数（praise）。
 */
public class CompanyYxAdapter extends BaseAdapter {

	private Context context;
	private List<Map<String, String>> list;

	public CompanyYxAdapter(Context context, List<Map<String, String>> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list is treated as empty.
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
			convertView = LayoutInflater.from(context).inflate(R.layout.item_company_yx, parent, false);
		}
		// Both text views are looked up on every bind, because rows carry no cached holder.
		TextView message = (TextView) convertView.findViewById(R.id.yx_message);
		TextView praise = (TextView) convertView.findViewById(R.id.yx_praise);
		message.setText(list.get(position).get("message"));
		// The praise count is shown as the string stored in the map, so "12" becomes "12人赞同"; no
		// number parsing happens here.
		praise.setText(list.get(position).get("praise") + "人赞同");
		return convertView;
	}
}
