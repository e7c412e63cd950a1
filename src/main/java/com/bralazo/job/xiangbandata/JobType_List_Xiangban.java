/*
 * Adapter for a city list already sorted by initial letter. A row shows its letter heading only
 * when its letter differs from the row before it, so each letter group gets exactly one heading.
 */
package com.bralazo.job.xiangbandata;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.job_search_scd.R;

import java.util.List;

/**
 * 城市列表（已按首字母排好）：每行城市名，每个字母的第一行上面显示该字母。
 */
public class JobType_List_Xiangban extends BaseAdapter {
	private final Context context;
	private final List<Citydemo> list;

	public JobType_List_Xiangban(Context context, List<Citydemo> list) {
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
		ViewHolder holder;
		if (convertView == null) {
			// A new row view is inflated only when there is nothing to recycle; the holder keeps
			// the two TextView lookups for reuse.
			convertView = LayoutInflater.from(context).inflate(R.layout.city_xiangban_item, null);
			holder = new ViewHolder();
			holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
			holder.name = (TextView) convertView.findViewById(R.id.job_type);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Citydemo city = list.get(position);
		String letter = city.getCity_pinyin();
		// The check uses the list order, not the recycled view, so a recycled row shows or hides
		// its heading correctly. Given "A","A","B", rows 0 and 2 show a heading.
		boolean first = position == 0 || !letter.equals(list.get(position - 1).getCity_pinyin());
		holder.catalog.setVisibility(first ? View.VISIBLE : View.GONE);
		// The letter is set even when hidden, so the heading is ready if this view is recycled
		// into a first row.
		holder.catalog.setText(letter);
		holder.name.setText(city.getCity_list());
		return convertView;
	}

	static class ViewHolder {
		TextView catalog, name;
	}
}
