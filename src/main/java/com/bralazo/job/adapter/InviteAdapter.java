/*
 * Binds invite records to rows showing job name, company, a formatted date, the id and the status.
 * Each row shows the friend tag unless the record's type is "2", and picks a status icon from the
 * status text. Timestamps are seconds since the epoch and are turned into yyyy-MM-dd dates by
 * formatDate.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.bean.InviteItemData;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class InviteAdapter extends BaseAdapter{

	private LayoutInflater mInflater;
	@SuppressWarnings("unused")
	private Context context;
	private ArrayList<InviteItemData>inviteItemData=new ArrayList<InviteItemData>();
	
	public InviteAdapter(Context context,ArrayList<InviteItemData>inviteItemData){
		
		this.context=context;
		this.inviteItemData=inviteItemData;
		mInflater=LayoutInflater.from(context);
		
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder;
		if(convertView==null){
			
			viewholder=new ViewHolder();
			convertView=mInflater.inflate(R.layout.invite_list_item, null);
			convertView.setTag(viewholder);
		}		
		
		// The holder is reused, but its views are looked up again on every call, so recycled rows
		// are bound the same way as new ones.
		viewholder=(ViewHolder)convertView.getTag();
		viewholder.notify_name =(TextView)convertView.findViewById(R.id.notify_name);
		viewholder.company_name =(TextView)convertView.findViewById(R.id.company_name);
		viewholder.notify_time =(TextView)convertView.findViewById(R.id.notify_time);
		viewholder.notify_type=(ImageView)convertView.findViewById(R.id.notify_type);
		viewholder.friend_tag=(ImageView)convertView.findViewById(R.id.friend_tag);
		
		viewholder.apply_id=(TextView)convertView.findViewById(R.id.apply_id);
		viewholder.status=(TextView)convertView.findViewById(R.id.status);
		
		
		viewholder.notify_name.setText(inviteItemData.get(position).getJobName());
		viewholder.company_name.setText(inviteItemData.get(position).getCompanyName());
		viewholder.notify_time.setText(formatDate(inviteItemData.get(position).getTime()));
		
		viewholder.apply_id.setText(inviteItemData.get(position).getId());
		viewholder.status.setText(inviteItemData.get(position).getStatus());
		
		if (inviteItemData.get(position).getType().equals("2")) {

			viewholder.friend_tag.setVisibility(View.GONE);
		} else {
			
			viewholder.friend_tag.setVisibility(View.VISIBLE);
		}
		
		// The icon follows the status text just set: "0" is undone, "1" to "4" accepted, "5"
		// refused; any other value sets no icon here.
		if(viewholder.status.getText().equals("0")){
			
			viewholder.notify_type.setImageResource(R.drawable.is_undone);
		}
		
		else if(viewholder.status.getText().equals("1")
				||viewholder.status.getText().equals("2")
				||viewholder.status.getText().equals("3")
				||viewholder.status.getText().equals("4")){
			
			viewholder.notify_type.setImageResource(R.drawable.icon_accept);
		}else if(viewholder.status.getText().equals("5")){
			
			viewholder.notify_type.setImageResource(R.drawable.icon_refuse);
		}
		
		return convertView;
	}

	@Override
	public int getCount() {
		return inviteItemData.size();
	}

	@Override
	public InviteItemData getItem(int position) {
		return inviteItemData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	/**
	 * Parses the string as whole seconds and formats it in the device's default time zone; e.g.
	 * "86400" becomes 86,400,000 ms, which is "1970-01-02" in UTC. Non-numeric text, or a value
	 * outside int range, throws NumberFormatException.
	 */
	private String formatDate(String time){						//时间戳转换时间
    	SimpleDateFormat sdr= new SimpleDateFormat("yyyy-MM-dd");
    	Long.valueOf(time);
        int i = Integer.parseInt(time);
        // i*1000L is computed in long, so the multiplication cannot overflow int even for
        // timestamps near Integer.MAX_VALUE.
        String times = sdr.format(new Date(i*1000L));
    	return times;
    }
	class ViewHolder{
		
		 public TextView notify_name;
		 public TextView company_name;
		 public TextView notify_time;
		 public ImageView notify_type;
		 public ImageView friend_tag;
		 
		 public TextView apply_id;
		 public TextView status;
	}
}
