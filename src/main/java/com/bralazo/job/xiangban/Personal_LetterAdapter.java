/*
 * Renders each Focus conversation row: unread marker, nickname, last message with emoji converted,
 * gender and age badges, a relative time and a rounded avatar loaded through Universal Image
 * Loader. Views are reused through ViewHolder tags attached when a row is first inflated.
 * getStandardDate turns a seconds timestamp into the relative label. md5 hex-encodes a digest and
 * is not called within this class.
 */
package com.bralazo.job.xiangban;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableString;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.bralazo.job.tools.expression.FaceConversionUtil;
import com.bralazo.job.xiangbandata.AllAsyncTask;
import com.bralazo.job.xiangbandata.Focus;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;

public class Personal_LetterAdapter extends BaseAdapter {
    /**
     * This is the caller's own list, so positions here match the caller's indices. updateListView
     * swaps in another list and redraws.
     */
    private List<Focus> list = null;
    private Context mContext;
    private AllAsyncTask asyncTask;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options;
	SpannableString spannableString;
    public Personal_LetterAdapter(Context mContext, List<Focus> list) {
    	this.mContext = mContext;
        this.list = list;
    }
    public void updateListView(List<Focus> list) {
        this.list = list;
        notifyDataSetChanged();
    }
    public int getCount() {
        return this.list.size();
    }
    public Object getItem(int position) {
        return list.get(position);
    }
    public long getItemId(int position) {
        return position;
    }
    @SuppressLint("NewApi")
	public View getView(final int position, View view, ViewGroup arg2) {
        ViewHolder viewHolder;
        final Focus mContent = list.get(position);
        if (view == null) {
            viewHolder = new ViewHolder();
            view = LayoutInflater.from(mContext).inflate(R.layout.personal_letter, null);
            viewHolder.tvLetter = (TextView) view.findViewById(R.id.catalog);
            viewHolder.myname=(TextView) view.findViewById(R.id.myname);
            viewHolder.zi_topic=(TextView) view.findViewById(R.id.zi_topic);
            viewHolder.ctime=(TextView) view.findViewById(R.id.ctime);
            viewHolder.is_new=(TextView) view.findViewById(R.id.is_new);
            viewHolder.zi_topic1=(TextView) view.findViewById(R.id.zi_topic1);
            viewHolder.sex = (TextView) view.findViewById(R.id.sex);
            viewHolder.face_pic = (ImageView) view.findViewById(R.id.face_pic);
            viewHolder.age = (TextView) view.findViewById(R.id.age);
            viewHolder.fans_item = (RelativeLayout) view.findViewById(R.id.fans_item);
            viewHolder.ctime = (TextView) view.findViewById(R.id.ctime);
            view.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // is_new "0" shows the unread marker; "1", any other value or null hides it.
        if(mContent.getIs_new()!=null){
        	if(mContent.getIs_new().equals("0")){
        	viewHolder.is_new.setVisibility(View.VISIBLE);
        	}else{
        		viewHolder.is_new.setVisibility(View.GONE);
        	}
        }else{
        	viewHolder.is_new.setVisibility(View.GONE);
        }	
    	// Rebuilt for every row. myphoto is the stub, empty-URI and failure image; results are
    	// cached in memory and on disc, decoded as RGB_565 and drawn with corner radius 20.
    	options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.myphoto)
		.showImageForEmptyUri(R.drawable.myphoto)
		.showImageOnFail(R.drawable.myphoto).cacheInMemory(true)
		.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
		.displayer(new RoundedBitmapDisplayer(20)).build();
        // Cleared first so a reused row does not keep an old name when the nickname is the text
        // "null".
        viewHolder.myname.setText("");
        if(!mContent.getNike_name().equals("null")){
        viewHolder.myname.setText(mContent.getNike_name());
        }
    	String string = mContent.getContents();
    	// Cuts off an incomplete trailing emoji tag before conversion. For "hi[smile]ok[sm", the
    	// text after the last "]" is "ok[sm" and contains "[", so "hi[smile]ok" is converted. With
    	// no "]" at all, lastIndexOf gives -1 and the whole string is checked, so "ab[c" becomes
    	// "ab".
    	if(string.endsWith("]")) {
		      spannableString = FaceConversionUtil.getInstance().getExpressionString
		     (mContext, string); 		 
		    }else {
		    	int i=string.lastIndexOf("]");
		    	boolean b=string.substring(i + 1, string.length()).contains("[");
		    	if(b){
		    		int s=string.lastIndexOf("[");
		    		String string2=string.substring(0, s);
		    	   spannableString = FaceConversionUtil.getInstance().getExpressionString
				     (mContext, string2); 		 
		    	} else {
		     spannableString = FaceConversionUtil.getInstance().getExpressionString
		     (mContext, string);
		   }
		  }   
        viewHolder.zi_topic1.setText(spannableString);
        // Uid "10000" gets a red name and no badges; every other uid gets a black name.
        if(!mContent.getUid().equals("10000")){
        	viewHolder.myname.setTextColor(Color.parseColor("#000000"));
        	// Recycled rows may have hidden these views
        	viewHolder.sex.setVisibility(View.VISIBLE);
        	viewHolder.age.setVisibility(View.VISIBLE);
        	viewHolder.age.setText("");
        	// Gender "1" uses the man drawables, "2" and "3" use the girls drawables, and "4"
        	// hides both badges. Age is shown unless it is the text "null".
        	if(mContent.getGender().equals("1")){
    			viewHolder.sex.setBackground(mContext.getResources().getDrawable(R.drawable.man));
    			viewHolder.age.setBackground(mContext.getResources().getDrawable(R.drawable.man1));
    			if(!mContent.getAge().equals("null")){
    			viewHolder.age.setText(mContent.getAge());
    			}
    		}
    		if(mContent.getGender().equals("2")) {
    			viewHolder.sex.setBackground(mContext.getResources().getDrawable(R.drawable.girls));
    			viewHolder.age.setBackground(mContext.getResources().getDrawable(R.drawable.girls1));
    			if(!mContent.getAge().equals("null")){
        			viewHolder.age.setText(mContent.getAge());
        			}
    		}
    		if(mContent.getGender().equals("3")) {
    			viewHolder.sex.setBackground(mContext.getResources().getDrawable(R.drawable.girls));
    			viewHolder.age.setBackground(mContext.getResources().getDrawable(R.drawable.girls1));
    			if(!mContent.getAge().equals("null")){
        			viewHolder.age.setText(mContent.getAge());
        			}
    		}
    		if(mContent.getGender().equals("4")) {
    			viewHolder.sex.setVisibility(View.GONE);
    			viewHolder.age.setVisibility(View.GONE);
    		}
        }else{
        	viewHolder.myname.setTextColor(Color.parseColor("#d6312f"));
        	viewHolder.sex.setVisibility(View.GONE);
			viewHolder.age.setVisibility(View.GONE);
        }	
        Log.i("TAG", getStandardDate(list.get(position).getDate())+"====="
        +position+"==="+list.get(position).getDate());
        viewHolder.ctime.setText(getStandardDate(list.get(position).getDate()));
 		imageLoader.displayImage(mContent.getAvatar(), viewHolder.face_pic,
 				options);
 		// Tapping the avatar opens Otherdate for this row's uid.
 		viewHolder.face_pic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String see_uid = mContent.getUid();
				Intent jump = new Intent(mContext,
						Otherdate.class);
				jump.putExtra("see_uid", see_uid);
				mContext.startActivity(jump);
			}
		});
        return view;
    }
    final static class ViewHolder {
        TextView tvLetter,myname,zi_topic,ctime,is_new,sex,age,
        zi_topic1;
        ImageView face_pic;
		RelativeLayout fans_item;
    }
    /**
	 * 转换label
	 */
	public String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();

		// timeStr is in seconds and Long.parseLong throws on null or non-numeric text. Each unit
		// is rounded up with ceil.
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t * 1000);
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		// Worked example for 90 minutes ago: time is 5,400,000 ms, so day is ceil(0.0625)=1 and
		// hour is ceil(1.5)=2. The day test fails and the hour test gives "2小时". For 30 hours ago,
		// day is ceil(1.25)=2, giving "2天". A value just under 24 hours rounds hour up to 24 and
		// becomes "1天".
		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else {
				sb.append(hour + "小时");
			}
		} else if (minute - 1 > 0) {
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}

		// "刚刚" already means "just now", so only the other labels get the "前" suffix.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}
	/**
	 * Hashes the UTF-8 bytes with MD5. Each byte below 0x10 gets a leading zero, so the result is
	 * always 32 lowercase hex characters.
	 */
	protected String md5(String string) {
		byte[] hash;
		try {
			hash = MessageDigest.getInstance("MD5").digest(
					string.getBytes("UTF-8"));
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException("Huh, MD5 should be supported?", e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException("Huh, UTF-8 should be supported?", e);
		}

		StringBuilder hex = new StringBuilder(hash.length * 2);

		for (byte b : hash) {
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}

		return hex.toString();
	}
}
