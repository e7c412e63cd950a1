/*
 * Binds company reply messages to rows showing title, poster and time, content, reply count, and
 * job and company ids, plus an asynchronously loaded avatar. Avatars go through the shared
 * Universal Image Loader instance with rounded corners and memory and disk caching.
 * AnimateFirstDisplayListener fades an image in only the first time its URI finishes loading. The
 * inflater is fetched in getView, so the constructor only stores the context and list.
 */
package com.bralazo.job.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.tool.My_System_Message;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class My_Company_Reply_adapter extends BaseAdapter{

	
	private Context context; 
	private List<My_System_Message> list;
	private ImageLoader imageLoader;
	private LayoutInflater inflater;
	 /**
	  * There is one listener per adapter, but the URIs it remembers live in a static list shared
	  * by every instance.
	  */
	 private AnimateFirstDisplayListener animateFirstListener = new AnimateFirstDisplayListener();

	public My_Company_Reply_adapter(Context context, List<My_System_Message> list) {
		this.list = list;
		this.context = context;
	}
	
	public int getCount() {
		return list.size();
	}

	
	public Object getItem(int arg0) {
		return list.get(arg0);
	}

	
	public long getItemId(int arg0) {
		return arg0;
	}

	
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
        
        if (convertView == null) { 
        	holder = new ViewHolder();
        	// The inflater is obtained only when a new row is created; the field is not set in the
        	// constructor.
        	inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
        	convertView = inflater.inflate(R.layout.list_my_company_reply, null); 
        	convertView.setTag(holder);
        } else {
        	holder = (ViewHolder)convertView.getTag();
        }
        
        // Holder fields are looked up again on every call, so the holder stored in the tag serves
        // only as a container.
        holder.is_reply=(TextView) convertView.findViewById(R.id.is_reply);
        holder.is_new=(TextView) convertView.findViewById(R.id.is_new);
        // is_new is hidden and is_reply cleared for every row, so this adapter never shows either
        // flag.
        holder.is_new.setVisibility(View.GONE);
        holder.company_title=(TextView) convertView.findViewById(R.id.company_title);
        holder.head_pic = (ImageView)  convertView.findViewById(R.id.head_pic);				// 头像
        holder.name_time = (TextView) convertView.findViewById(R.id.name_time);	
        holder.reply_num = (TextView) convertView.findViewById(R.id.reply_num);	
        holder.reply_detail = (TextView) convertView.findViewById(R.id.reply_detail);	
        holder.total=(TextView) convertView.findViewById(R.id.total);
        holder.job_id=(TextView) convertView.findViewById(R.id.job_id);
        holder.job_name=(TextView) convertView.findViewById(R.id.job_name);
        holder.company_id=(TextView) convertView.findViewById(R.id.company_id);
        
        // Poster uid and creation time share one TextView, separated by three tab characters.
        holder.name_time.setText(list.get(position).getUid()+"\t\t\t"+list.get(position).getCrtime());
        holder.reply_detail.setText(list.get(position).getContent());
        holder.company_title.setText(list.get(position).getTitle());
        holder.is_reply.setText("");
        // Appends a suffix after the remark count, e.g. 3 becomes "3条跟帖".
        holder.reply_num.setText(list.get(position).getRemark_num()+"条跟帖");
        holder.company_id.setText(list.get(position).getCompany_id());
        holder.job_id.setText(list.get(position).getJob_id());
        holder.job_name.setText(list.get(position).getJob_name());
        
        String filename = Environment.getExternalStorageDirectory()+"/"+getUid()+"2.jpg";//地址
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 2;
        imageLoader = ImageLoader.getInstance(); 												// 显示头像
        // Options are rebuilt for each row; the same placeholder is used while loading, for an
        // empty URI and on failure, and corners are rounded with radius 20.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
 			.showStubImage(R.drawable.myphoto)		          									// 设置图片下载期间显示的图片
 			.showImageForEmptyUri(R.drawable.myphoto)											// 设置图片Uri为空或是错误的时候显示的图片
 			.showImageOnFail(R.drawable.myphoto)													// 设置图片加载或解码过程中发生错误显示的图片	
 			.cacheInMemory(true)																	// 设置下载的图片是否缓存在内存中
 			.cacheOnDisc(true)																	// 设置下载的图片是否缓存在SD卡中
 			.displayer(new RoundedBitmapDisplayer(20))  										// 设置成圆角图片
 			.build();		
        // displayImage runs asynchronously; the listener is told when loading completes and
        // decides whether to fade the image in.
        imageLoader.displayImage(list.get(position).getIcon(), holder.head_pic, options,animateFirstListener);
		return convertView;
	}
	
	/**
	 * Reads the uid from the "isfist" preferences, or returns an empty string when it is absent.
	 */
	protected String getUid() {
		SharedPreferences sh = context
	            .getSharedPreferences("isfist", Context.MODE_PRIVATE);
	    String uid = sh.getString("uid", "");
	    return uid;
	}

	/**
	 * 创建一个Holder文件，更新convertView快速查找。
	 */
	 public class ViewHolder {																
	     TextView is_reply;	
	     TextView is_new;
	     TextView name_time;																		//评论人名称
	     TextView reply_num;
	     TextView reply_detail;
	     TextView company_title;
	     ImageView head_pic;																		//每个评论人头像
	     TextView total;
	     TextView job_id;
	     TextView job_name;
	     TextView company_id;
	 }
	
	 
	 private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		    /**
		     * A synchronized list shared by all adapters; it grows by one entry per distinct URI
		     * and is not cleared in this code.
		     */
		    static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		    @Override
		    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		        if (loadedImage != null) {
		            ImageView imageView = (ImageView) view;
		            // A null bitmap leaves the view untouched. Otherwise the 500 ms fade runs only
		            // for a URI not yet in the list, so a row scrolled back into view shows its
		            // avatar without animating again.
		            boolean firstDisplay = !displayedImages.contains(imageUri);
		            if (firstDisplay) {
		                FadeInBitmapDisplayer.animate(imageView, 500);
		                displayedImages.add(imageUri);
		            }
		        }
		    }
	}
}
