/*
 * Shows a grid of city names, styling each cell as selected or not from the IsSelect entry at the
 * same index in a parallel list. A selected cell gets the highlighted background and white text;
 * any other cell gets the normal background and grey text. setSelect changes one flag and
 * clearSelectList resets them all. Both mutate the shared IsSelect objects in place, then refresh
 * the grid, and selectList needs an entry for every city.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.CityModel;
import com.bralazo.job.bean.IsSelect;

import java.util.List;

public class TimeJobAreaAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<CityModel> list;
	private List<IsSelect> selectList;

	public TimeJobAreaAdapter(Context context, List<CityModel> list, List<IsSelect> selectList) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.selectList = selectList;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int i) {
		return list.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Only new cells inflate and look up their children; recycled cells reuse the holder
		// stored in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_time_job_grid, null);
			holder.adapter_time_job_grid_tv = (TextView) convertView.findViewById(R.id.adapter_time_job_grid_tv);
			holder.adapter_time_job_grid_ll = (LinearLayout) convertView.findViewById(R.id.adapter_time_job_grid_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Both branches set background and text colour, so a recycled cell keeps nothing from the
		// city it showed before.
		if (selectList.get(position).isSelect) {
			holder.adapter_time_job_grid_ll.setBackgroundResource(R.drawable.shape_item_time_job_tx_select);
			holder.adapter_time_job_grid_tv.setTextColor(Color.parseColor("#FFFFFF"));
		} else {
			holder.adapter_time_job_grid_ll.setBackgroundResource(R.drawable.shape_item_time_job_tx_normal);
			holder.adapter_time_job_grid_tv.setTextColor(Color.parseColor("#626262"));
		}

		holder.adapter_time_job_grid_tv.setText(list.get(position).getCityName());
		
		return convertView;
	}

	/*** 封装的组件 ***/
	private class ViewHolder {
		TextView adapter_time_job_grid_tv;
		LinearLayout adapter_time_job_grid_ll;
	}

	public void setSelect(int num, boolean isselect) {
		// Other flags are left untouched, so several cells can be selected at once; for a single
		// choice, call clearSelectList first.
		selectList.get(num).isSelect = isselect;
		notifyDataSetChanged();
	}

	/**
	 * Returns the live list, so callers read the current flags and can change them in place.
	 */
	public List<IsSelect> getSelectList() {
		return selectList;
	}

	public void clearSelectList() {
		// On an empty list the loop does nothing and only the refresh happens.
		for (int i = 0; i < selectList.size(); i++) {
			selectList.get(i).isSelect = false;
		}
		notifyDataSetChanged();
	}
}
