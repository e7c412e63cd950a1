/*
 * Backs a list of system notices; each row shows the notice's id, title and message next to a
 * checkbox. Ticks are recorded in the static isSelected map, keyed by list position. Each
 * constructor call replaces that map with an empty one, so all instances share the newest map and
 * earlier ticks are lost. getView rebuilds the checkbox state from the map on every bind, and the
 * click listener flips the entry for the row's position.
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
import com.bralazo.job.tool.System_Notice;

import java.util.HashMap;
import java.util.List;

public class System_out extends BaseAdapter {
	private Context context;
	private List<System_Notice> list;
	// 用来控制CheckBox的选中状况
	public static HashMap<Integer, Boolean> isSelected;
	private LayoutInflater inflater;
	/**
	 * Layout id supplied by the caller, inflated only when a new row is needed.
	 */
	private int resourse;

	public System_out(Context context, int sysAdapterItem,
			List<System_Notice> list) {
		this.list = list;
		this.context = context;
		this.resourse = sysAdapterItem;
		isSelected = new HashMap<Integer, Boolean>();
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
		// Ids are plain positions, so they follow the index, not the notice.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			// The inflater is fetched only when no recycled row is available.
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(resourse, null);
			convertView.setTag(holder);
		}
		// New and recycled rows both take their holder from the tag, and the child views are
		// looked up again on every call.
		holder = (ViewHolder) convertView.getTag();
		holder.system_id = (TextView) convertView.findViewById(R.id.system_id);
		holder.checkBox_selector_sys = (CheckBox) convertView
				.findViewById(R.id.checkBox_selector_sys);
		holder.system_title = (TextView) convertView
				.findViewById(R.id.system_title);
		holder.system_message = (TextView) convertView
				.findViewById(R.id.system_message);
		// A fresh listener replaces the old one on each bind, so a recycled checkbox toggles the
		// entry of the position it now shows. Example: for an untouched position 3 there is no
		// entry, data stays false and the click stores true; a second click stores false.
		holder.checkBox_selector_sys.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean data = false;
				if(isSelected.get(position) != null){
					  data = isSelected.get(position);
				}
				if (data)
					isSelected.put(position, false);
				else
					isSelected.put(position, true);
			}
		});
		// 没有记录的位置视为未选中
		Boolean selected = isSelected.get(position);
		// The state is set explicitly either way, so a tick left over from the row this view
		// showed before is cleared.
		if (selected != null && selected.booleanValue())
			holder.checkBox_selector_sys.setChecked(true);
		else
			holder.checkBox_selector_sys.setChecked(false);
		holder.system_id.setText(list.get(position).getId());
		holder.system_title.setText(list.get(position).gettitle());
		holder.system_message.setText(list.get(position).getmessage());
		return convertView;
	}

	public class ViewHolder {
		CheckBox checkBox_selector_sys;
		TextView system_title, system_message, system_id;
	}
}
