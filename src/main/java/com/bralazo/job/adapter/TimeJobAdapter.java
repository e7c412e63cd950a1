/*
 * Shows one cell per TimeBean with its day, styling each cell from the IsSelect entry at the same
 * index in a parallel list. The isSelect flag picks the background, and the type1/type2 pair picks
 * the text colour. Callers change one flag with setPositionSelect or swap the whole list with
 * setSelectList, and both refresh the view. The two lists must stay aligned, since getView reads
 * selectList at every index counted from list.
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
import com.bralazo.job.bean.IsSelect;
import com.bralazo.job.bean.TimeBean;

import java.util.List;

public class TimeJobAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<TimeBean> list;
	/**
	 * Parallel to list, one entry per index; getSelectList hands out this same live list.
	 */
	private List<IsSelect> selectList;

	public TimeJobAdapter(Context context, List<TimeBean> list, List<IsSelect> selectList) {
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
		// Only new rows inflate and look up their children; recycled rows reuse the holder stored
		// in the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_time_job, null);
			holder.tx = (TextView) convertView.findViewById(R.id.tx);
			holder.adapter_time_job_ll = (LinearLayout) convertView.findViewById(R.id.adapter_time_job_ll);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Concatenation turns day into a String, so the text overload of setText is used.
		holder.tx.setText(list.get(position).day + "");
		if (selectList.get(position).isSelect) {
			holder.adapter_time_job_ll.setBackgroundResource(R.drawable.shape_adapter_time_job_select);
		} else {
			holder.adapter_time_job_ll.setBackgroundResource(R.drawable.shape_adapter_time_job_normal);
		}

		// Each of the four pairs from {1,2}×{1,2} gets its own colour. Example: type1 = 2, type2 =
		// 1 reaches the last branch. Any other pair sets no colour, so the view keeps whatever
		// colour it had before, which on a recycled row is the previous row's.
		if (selectList.get(position).type1 == 1 && selectList.get(position).type2 == 1) {
			holder.tx.setTextColor(Color.parseColor("#db7a0e"));
		} else if (selectList.get(position).type1 == 1 && selectList.get(position).type2 == 2) {
			holder.tx.setTextColor(Color.parseColor("#676767"));
		} else if (selectList.get(position).type1 == 2 && selectList.get(position).type2 == 2) {
			holder.tx.setTextColor(Color.parseColor("#a2a2a2"));
		} else if (selectList.get(position).type1 == 2 && selectList.get(position).type2 == 1) {
			holder.tx.setTextColor(Color.parseColor("#eab880"));
		}

		return convertView;
	}

	public List<IsSelect> getSelectList() {
		return selectList;
	}

	public void setPositionSelect(int num, boolean isselect) {
		// Changes the IsSelect object in place, so the caller's list sees it too; num must be a
		// valid index.
		this.selectList.get(num).isSelect = isselect;
		this.notifyDataSetChanged();
	}

	public void setSelectList(List<IsSelect> selectList) {
		// The replacement must have at least as many entries as list, or getView throws.
		this.selectList = selectList;
		this.notifyDataSetChanged();
	}

	/*** 封装的组件 ***/
	private class ViewHolder {
		TextView tx;
		LinearLayout adapter_time_job_ll;
	}

}
