/*
 * Shows welfare options as checkbox rows whose checked state lives in a position-to-Boolean map
 * shared with the caller. Each tap toggles its position in the map and rescans all positions. The
 * host activity's operation_btn then reads "确定" if any entry is true and "返回" if none is. type
 * decides whether the context is cast to JobShowActivity or MediateActivity.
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
import com.bralazo.job.activity.JobShowActivity;
import com.bralazo.job.activity.MediateActivity;

import java.util.List;
import java.util.Map;

public class OtherWealAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Map<String, String>> list;
	private Context context;
	/**
	 * Must hold an entry for every position from 0 to list.size()-1, since map.get is unboxed
	 * directly and a missing key throws NullPointerException.
	 */
	private Map<Integer, Boolean> map;
	private int type;//1: JobShowActivity, otherwise MediateActivity
	public OtherWealAdapter(Context context, List<Map<String, String>> list,Map<Integer, Boolean> map,int type) {
		mInflater = LayoutInflater.from(context);
		this.list = list;
		this.map=map;
		this.context=context;
		this.type=type;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.adapter_other_show_weal_item, null);  
			holder.weal_item_checkBox=(CheckBox) convertView.findViewById(R.id.weal_item_checkBox);
			holder.weal_item_tx=(TextView) convertView.findViewById(R.id.weal_item_tx);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		if(map.get(position)){
			holder.weal_item_checkBox.setChecked(true);
		}else{
			holder.weal_item_checkBox.setChecked(false);
		}
		holder.weal_item_tx.setText(list.get(position).get("name"));
		// The listener is replaced on each bind, so it toggles the position now shown by this
		// recycled row.
		holder.weal_item_checkBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(map.get(position)){
					map.put(position, false);
				}else{
					map.put(position, true);
				}
				boolean isChange=false;
				// The scan stops at the first checked position; e.g. with {0:false, 1:true},
				// unticking 1 leaves none checked and the button switches to "返回".
				for(int i=0;i<list.size();i++){
					if(map.get(i)){
						isChange=true;
						if(type==1){
							((JobShowActivity)context).operation_btn.setText("确定");
						}else{
							((MediateActivity)context).operation_btn.setText("确定");
						}
						break;
					}
				}
				if(!isChange){
					if(type==1){
						((JobShowActivity)context).operation_btn.setText("返回");
					}else{
						((MediateActivity)context).operation_btn.setText("返回");
					}
				}
			}
		});
		return convertView;
	}
	
	/**
	 * Returns the same map passed to the constructor, which reflects every toggle made so far.
	 */
	public Map<Integer, Boolean> getMap(){
		return map;
	}
	
	private class ViewHolder {
		CheckBox weal_item_checkBox;
		TextView weal_item_tx;
	}

}
