/*
 * Binds a list of Focus entries to rows showing the nickname, the gambit count, a gender icon and
 * an avatar loaded asynchronously by the shared image loader. Rows are recycled through a
 * ViewHolder kept in each view's tag.
 */
package com.bralazo.job.xiangbandata;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

@SuppressLint("WrongViewCast")
public class FocusAdapter extends BaseAdapter {
	/**
	 * The shared loader must be initialised with a configuration before displayImage is called.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	private Context context;
	private List<Focus> focusList;
	DisplayImageOptions options;

	public FocusAdapter(Context context, List<Focus> focusList) {
		this.context = context;
		this.focusList = focusList;
	}

	@Override
	public int getCount() {
		return focusList.size();
	}

	@Override
	public Object getItem(int position) {
		return focusList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Positions double as ids, so an id does not stay with its entry when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// Inflation and view lookups happen only for new rows; recycled rows reuse the holder from
		// their tag.
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.samil_list_item, null);
			vh.myname = (TextView) convertView.findViewById(R.id.myname);
			vh.zi_topic = (TextView) convertView.findViewById(R.id.zi_topic);
			vh.sex = (TextView) convertView.findViewById(R.id.sex);
			vh.face_pic = (ImageView) convertView.findViewById(R.id.face_pic);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Focus focus = focusList.get(position);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.popup_btn).cacheInMemory(true)
				.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
		vh.myname.setText(focus.getNike_name());
		vh.zi_topic.setText(focus.getGambit_num());
		// Only the string "1" picks the man icon. Every other value, including an empty one, picks
		// the girls icon.
		if (focus.getGender().equals("1")){
			vh.sex.setBackgroundResource(R.drawable.man);
		}
		else{
			vh.sex.setBackgroundResource(R.drawable.girls);
		}

		// The stub image shows while loading, and memory and disc caching let recycled rows reuse
		// an already fetched avatar.
		imageLoader.displayImage(focus.getAvatar(), vh.face_pic, options);

		return convertView;
	}
	
	class ViewHolder {
		private TextView myname;
		private TextView zi_topic;
		private TextView sex;
		private ImageView face_pic;

	}
}
