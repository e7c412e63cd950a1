/*
 * Feeds an endless banner carousel in a Gallery: the adapter reports Integer.MAX_VALUE items and
 * maps each position onto four slots with position % 4. When external storage is mounted, getView
 * shows the slot from a file path there, first clearing bitmapUtils' cache for that path if a
 * preference flag asks for it. Otherwise it shows a picture URL found in JSON stored under
 * alldata. Each bind also tells the hosting DirectActionActivity which slot to mark.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import com.example.job_search_scd.R;
import com.bralazo.job.activity.DirectActionActivity;
import com.lidroid.xutils.BitmapUtils;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 轮播图片
 */
public class DirecImageItemAdapter extends BaseAdapter {
	ImageView imageView;
	Intent intent;
	private List<String> imageUrls;
	private Context context;

	/**
	 * Kept because inside the anonymous Handler below, this refers to the Handler, not the
	 * adapter.
	 */
	private DirecImageItemAdapter self;
	private BitmapUtils bitmapUtils;
	private SharedPreferences sharedstart;
	public DirecImageItemAdapter(List<String> imageUrls, Context context,
			BitmapUtils bitmapUtils, SharedPreferences sharedstart) {
		this.imageUrls = imageUrls;
		this.context = context;
		self = this;
		this.bitmapUtils = bitmapUtils;
		this.sharedstart = sharedstart;
	}

	@Override
	public int getCount() {
		// A near-endless count lets the gallery keep scrolling; every index wraps onto four slots,
		// so getItem needs imageUrls to hold at least four entries.
		return Integer.MAX_VALUE;
	}

	@Override
	public Object getItem(int position) {
		return imageUrls.get(position%4);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		if (convertView == null) {
			vh = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.items, null);
			Gallery.LayoutParams params = new Gallery.LayoutParams(Gallery.LayoutParams.WRAP_CONTENT,
					Gallery.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(params);
			vh.imageView = (ImageView) convertView
					.findViewById(R.id.gallery_image);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// E.g. position 9 gives slot 1, so the path ends in /bnt1 and the JSON lookup takes
		// bnt[1].
		int pos = position % 4;
		if (hasSDCard()) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String target = sdcardDir.getPath() + "/51klpic" ;
			// The flag is keyed by the full slot path; when it reads "true" the cached bitmap is
			// dropped and the flag is reset to "false", so the reload happens once each time the
			// flag is set.
			if(sharedstart.getString(target+"/bnt"+pos, "").equals("true")){
				Log.i("URL", "清楚了图片缓存"+"bnt"+pos);
				bitmapUtils.clearCache(target+"/bnt"+pos);
				sharedstart.edit().putString(target+"/bnt"+pos, "false").commit();
			}
			bitmapUtils.display(vh.imageView, target+"/bnt"+pos);
		} else {
			// Without external storage the URL comes from data.ad.bnt[pos].pic in the stored JSON;
			// if that text cannot be parsed or lacks the path, the exception is printed and the
			// image view keeps whatever it showed before.
			try {
				String data = sharedstart.getString("alldata", "");
				JSONObject jsonObject = new JSONObject(data);
				bitmapUtils.display(vh.imageView, jsonObject
						.getJSONObject("data").getJSONObject("ad")
						.getJSONArray("bnt").getJSONObject(pos).getString("pic"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// FIT_XY stretches the picture to fill the view; the next call casts context, so the
		// adapter requires a DirectActionActivity as its context.
		vh.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		((DirectActionActivity) context).changePointView(position % 4);
		return convertView;
	}

	class ViewHolder {
		ImageView imageView;
	}

	public static boolean hasSDCard() {
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}
	int total = 0;
	final static byte LOAD_PIC = 0;
	// 更新界面
 	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// 加载图片
				case LOAD_PIC:
					self.notifyDataSetChanged();
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {

			}

		}
	};
}
