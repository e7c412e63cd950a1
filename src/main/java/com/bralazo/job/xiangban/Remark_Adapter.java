/*
 * Binds a list of HomeInfo entries to rows of upper_remark_adapter and reuses row views through
 * MyGridViewHolder. Each row shows a name or an ID fallback, the time, the praise count and the
 * comment text with expression tags converted by FaceConversionUtil. The avatar is loaded with
 * ImageLoader, except for type "100", which uses a gender drawable. The reply button shows the
 * caller's PopupWindow, stores the row in the static pos, and shows the caller's delete button
 * only on the current user's own entries. Avatar and name taps open Otherdate with the matching
 * user id as see_uid.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.tools.expression.FaceConversionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class Remark_Adapter extends BaseAdapter {
	private List<HomeInfo> list;
	LayoutInflater mLayoutInflater;
	Context context;
	String acceptor_id;
	String type;
	/**
	 * Static, so one value is shared by every instance; it holds the index of the row whose reply
	 * button was tapped last.
	 */
	public static int pos=0;
	Button delete;
	SpannableString spannableString;
	// ImageLoader
	ImageLoader imageLoader;
	DisplayImageOptions options;
	String uid;
	// ImageLoader
	private ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	/**
	 * Fades an image in over 500 ms the first time its URI finishes loading in this adapter; later
	 * loads of the same URI, such as after a row is recycled, show it at once.
	 */
	private class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		final List<String> displayedImages = Collections
				.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}

	public Remark_Adapter(List<HomeInfo> list, Context context,String acceptor_id, PopupWindow popupWindow,String type,Button delete) {
		super();
		this.list = list;
		this.mLayoutInflater = LayoutInflater.from(context);
		this.context = context;
		this.acceptor_id = acceptor_id;
		this.type = type;
		//删除按钮
		this.delete=delete;
		// 从SharedPreferences 取出用户的id

		SharedPreferences sharedPreferences = context
				.getSharedPreferences("isfist", Context.MODE_PRIVATE);
		// Falls back to an empty string when no uid was stored.
		this.uid = sharedPreferences.getString("uid", "");

		// 异步加载
		options = new DisplayImageOptions.Builder()
		// 加载中显示的默认图片
		.showStubImage(R.drawable.myphoto)
		// url为空时显示默认图片
		.showImageForEmptyUri(R.drawable.myphoto)
		// 加载失败时显示默认图片
		.showImageOnFail(R.drawable.myphoto).cacheInMemory(false)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.ARGB_8888).build();
		// 弹窗
		this.popupWindow = popupWindow;
		// getInstance returns the process-wide loader, which must be initialised with a
		// configuration before displayImage runs in getView.
		imageLoader = ImageLoader.getInstance();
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
		// Ids are positions, so they change if the list is reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyGridViewHolder holder = null;
		// New rows inflate the layout and cache their child views in a holder stored as the tag;
		// recycled rows get the holder back, so every view below is rebound on each call.
		if (convertView == null) {
			holder = new MyGridViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.upper_remark_adapter,parent, false);
			// 留言的昵称
			holder.reply_names = (TextView) convertView
					.findViewById(R.id.reply_names);
			// 留言的用户头像
			holder.h_headimage = (ImageView) convertView
					.findViewById(R.id.h_headimage);
			// 留言的时间显示
			holder.h_time = (TextView) convertView.findViewById(R.id.h_time);
			// 该用户为楼主
			holder.h_user_louzhu = (Button) convertView
					.findViewById(R.id.h_user_louzhu);
			// 留言详细
			holder.reply_detail = (TextView) convertView
					.findViewById(R.id.reply_detail);
			holder.h_user_reply_scd = (Button) convertView
					.findViewById(R.id.h_user_reply_scd);
			holder.reply_huifu = (TextView) convertView
					.findViewById(R.id.reply_huifu);
			holder.reply_othernames = (TextView) convertView
					.findViewById(R.id.reply_othernames);
			holder.praise_num = (TextView) convertView
					.findViewById(R.id.praise_num);
			convertView.setTag(holder);
		} else {
			holder = (MyGridViewHolder) convertView.getTag();
		}

		holder.h_time.setText(list.get(position).getFrom());
		// h_user_louzhu shows only when the entry's acceptor_id equals the one given to the
		// constructor; type "100" hides it again below.
		if (list.get(position).getAcceptor_id().equals(acceptor_id)) {
			holder.h_user_louzhu.setVisibility(View.VISIBLE);
		} else {
			holder.h_user_louzhu.setVisibility(View.GONE);
		}
		
		// Exactly "0" hides the count; any other praise value is shown.
		if(list.get(position).getPraise().equals("0")){
			holder.praise_num.setVisibility(View.GONE);
			holder.praise_num.setText(list.get(position).getPraise());
		}else{
			holder.praise_num.setVisibility(View.VISIBLE);
			holder.praise_num.setText(list.get(position).getPraise());
		}
		
		
		// type为100时不显示楼主
		if (type.equals("100")) {
			holder.h_user_louzhu.setVisibility(View.GONE);
		}
		// A null name, the literal "null" and the placeholder name string all fall back to "ID:"
		// plus the acceptor id.
		if(list.get(position).getName() == null || list.get(position).getName().equals("null")||list.get(position).getName().equals("匿名用户")){
			holder.reply_names.setText("ID:"+list.get(position).getAcceptor_id());
		}else{
			holder.reply_names.setText(list.get(position).getName()+"");
		}
			// 读取相关留言
			String content=	list.get(position).getOrigtext();
			// 末尾有未闭合的表情符号时将其去掉
			if(content.endsWith("]")){
				spannableString = FaceConversionUtil.getInstance().
						getExpressionString(context, content);
			}
			else{					
				// Example: "hi[a]ok[b" ends in "ok[b" after the last ']', which contains '[', so
				// the text is cut at the last '[' to "hi[a]ok". With no ']' at all, lastIndexOf
				// gives -1 and the whole text is checked, so "abc[d" becomes "abc".
				int s1= content.lastIndexOf("]");
				String s5=content.substring(s1+1,content.length());
				boolean containChar2 = s5.contains("[");
				if(containChar2){
					int s2= content.lastIndexOf("[");
					String content1=content.substring(0,s2);
					spannableString = FaceConversionUtil.getInstance().
							getExpressionString(context,content1);
				}else{					
					spannableString = FaceConversionUtil.getInstance().
							getExpressionString(context,content);
				}
			}
			holder.reply_detail.setText(spannableString);


		// The listener reads the row index back from this tag.
		holder.h_user_reply_scd.setTag(position);
		holder.h_user_reply_scd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				// 获得该item的位置
				int i= (int) v.getTag();
				int[] location =new int[2];
				// 获得该监听事件的方位坐标（x，y）
				v.getLocationOnScreen(location);

				
				// All rows share one popup, so a popup still open for another row is closed before
				// it is shown again.
				if(popupWindow.isShowing()){
					popupWindow.dismiss();
				}
				
					pos = i;
				// The delete button is shown only when the entry's acceptor_id equals the uid from
				// preferences.
				if (!list.get(pos).getAcceptor_id().equals(uid)) {
					delete.setVisibility(View.GONE);
				}else{
					delete.setVisibility(View.VISIBLE);
				}
				// 菜单出现位置
				int x = v.getWidth();
				int j = (300 - x) / 2;

				 // Places the popup's right edge at the button's left edge and 30 px above the
				 // button's top, using the coordinates from getLocationOnScreen.
				 popupWindow.showAtLocation(v, Gravity.NO_GRAVITY,location[0]-popupWindow.getWidth(),location[1]-30);

			}

		});

		// 监听头像
		holder.h_headimage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// New listeners are set on every bind, so the captured position matches the row
				// now shown, even in recycled views.
				Intent intent = new Intent();
				intent.setClass(context, Otherdate.class);
				intent.putExtra("see_uid",list.get(position).getAcceptor_id());
				context.startActivity(intent);
			}
		});

		// 点击姓名后也跳转头像主页
		holder.reply_names.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, Otherdate.class);
				intent.putExtra("see_uid",list.get(position).getAcceptor_id());
				context.startActivity(intent);
			}
		});

		// 监听被回复人昵称
		holder.reply_othernames.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(context, Otherdate.class);
				intent.putExtra("see_uid",list.get(position).getRemark_uid());
				context.startActivity(intent);
			}
		});

		// 类型为2时显示被回复人
		if (list.get(position).getType().equals("2")) {
			holder.reply_huifu.setVisibility(View.VISIBLE);
			holder.reply_othernames.setVisibility(View.VISIBLE);
			// The replied-to name falls back to "ID:" plus remark_uid when it is null or the
			// literal "null"; tapping it opens that same remark_uid.
			if(list.get(position).getRemark_nike_name() == null||list.get(position).getRemark_nike_name().equals("null")){
				holder.reply_othernames.setText("ID:"+list.get(position).getRemark_uid());
			}else{
				holder.reply_othernames.setText(list
						.get(position).getRemark_nike_name());
			}
		} else {
			
			// Both views are hidden explicitly so a recycled row that showed a reply target
			// doesn't keep it.
			holder.reply_huifu.setVisibility(View.GONE);
			holder.reply_othernames.setVisibility(View.GONE);
		}
		if (type.equals("100")) {
			// Gender "2" gives girl_mimi and any other value gives man_mimi, set as the
			// background; no network load is started for this type.
			if (list.get(position).getGender().equals("2")) {
				holder.h_headimage
						.setBackgroundResource(R.drawable.girl_mimi);

			} else {
				holder.h_headimage.setBackgroundResource(R.drawable.man_mimi);

			}
		} else {
			// animateFirstListener makes the first completion of each URL fade in.
			imageLoader.displayImage(list.get(position).getHead(),
					holder.h_headimage, options, animateFirstListener);
		}

		return convertView;
	}

	/**
	 * Supplied by the caller; this class only dismisses and shows it.
	 */
	private PopupWindow popupWindow;

	/**
	 * Caches a row's child views so findViewById runs only when the row is inflated.
	 */
	private class MyGridViewHolder {
		TextView reply_names;
		TextView reply_detail;
		ImageView h_headimage;
		TextView h_time;
		Button h_user_louzhu;
		Button h_user_reply_scd;
		TextView reply_huifu;
		TextView reply_othernames;
		TextView praise_num;
	}

}
