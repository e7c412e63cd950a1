/*
 * Shows a list of welfare options, each a text row with a checkbox, and keeps the checked state
 * per position in the static map isSelected_type_job so other code can read the choices. The
 * constructor resets that map to all false, then applies log_tags, where "0" means unchecked and
 * any other value checked. getView alternates row backgrounds and installs a click listener that
 * writes the box's new state back. It then sets the box from the map, so recycled rows show the
 * right state.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.job_search_scd.R;

import java.util.ArrayList;
import java.util.HashMap;

public class ExpectWelfareAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private ArrayList<String> expectWelfare;
	private Context context;
	String[] log_tags;
	
	/**
	 * Static, so one map is shared by every instance and replaced by each construction; keys are
	 * row positions.
	 */
	public static HashMap<Integer, Boolean> isSelected_type_job;
	
	public ExpectWelfareAdapter(Context context, ArrayList<String> data, String[] log_tags) {
		mInflater = LayoutInflater.from(context);
		this.context = context;
		this.expectWelfare = data;
		this.log_tags = log_tags;
		
		isSelected_type_job = new HashMap<Integer, Boolean>();
		for (int i = 0; i < expectWelfare.size(); i++) {
			isSelected_type_job.put(i, false);
		}
		
		// Tags are matched to rows by index; with fewer tags than rows the rest stay false, and
		// extra tags add keys with no row.
		if (log_tags == null || log_tags.length == 0) {
			return;
		}else {
			for (int i = 0; i < log_tags.length; i++) {
				if (log_tags[i].equals("0")) {
					isSelected_type_job.put(i, false);
				}else {
					isSelected_type_job.put(i, true);
				}
			}
		}
	}
	
	
	@Override
	public int getCount() {
		return expectWelfare.size();
	}

	@Override
	public String getItem(int position) {
		return expectWelfare.get(position);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int p = position;
		// Parity picks the background: even rows such as 0 or 2 get main_bg2, odd rows main_bg1.
		int d = position % 2;
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			/*
			 * 初始化LayoutInflater 新加入一个条目的布局
			 */
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = mInflater.inflate(R.layout.expect_welfare_item, null);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.checkBox_selector_sys = (CheckBox) convertView.findViewById(R.id.cb_welfare_choose);
		
		holder.system_message = (TextView) convertView.findViewById(R.id.tv_welfare_content);
		holder.system_message.setText(getItem(position));
		switch (d) {
		case 0:
			convertView.setBackgroundResource(R.drawable.main_bg2);
			break;
		case 1:
			convertView.setBackgroundResource(R.drawable.main_bg1);
			break;

		default:
			break;
		}
		
		// A new listener is set on every bind so it captures the current position p, which matters
		// when a recycled checkbox moves to another row; it runs after the click toggles the box,
		// so isChecked gives the new state.
		holder.checkBox_selector_sys.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				CheckBox cb = (CheckBox) v;
				isSelected_type_job.put(p, cb.isChecked());
			}
		});
		
		// Unboxing needs a key for this position, which the constructor adds for each item;
		// setChecked does not fire the click listener, so restoring the state writes nothing back.
		if (isSelected_type_job.get(position)) {
			holder.checkBox_selector_sys.setChecked(true);
		}else {
			holder.checkBox_selector_sys.setChecked(false);
		}
		return convertView;
	}

	public class ViewHolder {
		TextView system_message;
		CheckBox checkBox_selector_sys;
	}
	
}
