/*
 * Binds a list of System_Message records to rows of the upper_company_reply layout, showing for
 * each the uid and creation time, the content, the title, a remark count and an icon. getView
 * inflates or reuses a row, then passes the icon URL to the shared ImageLoader with rounded-corner
 * display options and one listener. That listener remembers each URI it has faded in, in a static
 * list. An icon therefore animates only on its first successful load in the process, even across
 * adapter instances or recycled rows.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.tool.System_Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Company_Reply_adapter extends BaseAdapter {

	/**
	 * Held by reference as given to the constructor; the row count and each bind read this list
	 * directly, so a caller's changes show after notifyDataSetChanged.
	 */
	private List<System_Message> list;
	private LayoutInflater inflater;
	private Context context;
	private ImageLoader imageLoader;
	/**
	 * One listener serves every row; the first-display memory it consults is static, so it is
	 * shared with any other instance.
	 */
	private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();
	
	public Company_Reply_adapter(Context c, List<System_Message> list) {
		this.list = list;
		this.context = c;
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
		// The holder is created only with a new row and travels in the view's tag; a recycled row
		// brings its holder back, though the views are looked up again below on every bind.
		if (convertView == null) {
			holder = new ViewHolder();
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate( R.layout.upper_company_reply,null);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.is_reply = (TextView) convertView.findViewById(R.id.is_reply);
		holder.is_new = (TextView) convertView.findViewById(R.id.is_new);
		// Hidden on every bind, so a recycled row never carries the new marker over.
		holder.is_new.setVisibility(View.GONE);
		holder.company_title = (TextView) convertView.findViewById(R.id.company_title);
		holder.head_pic = (ImageView) convertView.findViewById(R.id.head_pic);
		holder.name_time = (TextView) convertView.findViewById(R.id.name_time); 
		holder.reply_num = (TextView) convertView.findViewById(R.id.reply_num);
		holder.reply_detail = (TextView) convertView.findViewById(R.id.reply_detail);
		holder.total = (TextView) convertView.findViewById(R.id.total);
		
		// Uid and creation time share one TextView, separated by three tab characters.
		holder.name_time.setText(list.get(position).getUid()+"\t\t\t"+list.get(position).getCrtime());
		holder.reply_detail.setText(list.get(position).getContent());
		holder.company_title.setText(list.get(position).getTitle());
		holder.is_reply.setText("");
		// The remark count is concatenated with a fixed text suffix, e.g. 5 becomes "5条跟帖".
		holder.reply_num.setText(list.get(position).getRemark_num()+"条跟帖");
		
		// 设置图片压缩比 
	     BitmapFactory.Options options = new BitmapFactory.Options(); 
	     options.inSampleSize = 2; 
		 imageLoader = ImageLoader.getInstance();
		 DisplayImageOptions options2 = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.myphotodetal)
			.showImageForEmptyUri(R.drawable.myphotodetal)
			.showImageOnFail(R.drawable.myphotodetal)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.displayer(new RoundedBitmapDisplayer(20))
			.build();
		 // The myphotodetal drawable covers loading, an empty URI and a failed load; loaded images
		 // get 20-pixel rounded corners, are cached in memory and on disc, and then reach the
		 // fade-in listener.
		 imageLoader.displayImage(list.get(position).getIcon(), holder.head_pic, options2, animateFirstListener);
		return convertView;
	}
	public class ViewHolder {
		TextView is_reply;
		TextView is_new;
		TextView company_title;
		ImageView head_pic;
		TextView name_time;
		TextView reply_num;
		TextView reply_detail;
		TextView total;
	}
	
	/**
	 * Reads uid from the private isfist preferences, falling back to the default when it was never
	 * stored.
	 */
	protected String getUid(){
		String uid = context.getSharedPreferences("isfist", Context.MODE_PRIVATE).getString("uid", "");
		return uid;
	}
	
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		/**
		 * Wrapped with Collections.synchronizedList so each single add or contains is atomic;
		 * nothing here removes entries, so each URI fades in at most once while the process lives.
		 */
		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			// A null bitmap leaves the URI unrecorded, so a later successful load can still fade
			// in.
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				// For a URI that completes twice, the first completion animates over 500 ms and
				// records it; the second finds it and shows the image without animation.
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
