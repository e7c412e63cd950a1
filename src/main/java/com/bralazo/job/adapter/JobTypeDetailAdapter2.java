/*
 * Shows names for the second column of the selection dialogs, one recycled row per CityModel, with
 * no highlight.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.CityModel;

import java.util.ArrayList;

/**
 * 选择对话框的第二列（小类）：每行一个名称。
 */
public class JobTypeDetailAdapter2 extends BaseAdapter {

	private Context context;
	private ArrayList<CityModel> list;

	/**
	 * @param mode 所在列，对话框传 0（第一列）或 1（第二列）；显示不因它而不同
	 */
	public JobTypeDetailAdapter2(Context context, ArrayList<CityModel> list, int mode) {
		this.context = context;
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
			// A row is inflated only when no recycled row is given. Passing parent with false
			// supplies layout params without attaching the row.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_job_type_detail2, parent, false);
		}
		((TextView) convertView.findViewById(R.id.item_job_type_detail2_name)).setText(list.get(position).getCityName());
		return convertView;
	}
}
