/*
 * Builds the rows of a feed of posts (HomeInfo items) and wires each row's clicks to other screens
 * and to server calls. getAdapter creates a MyAdapter. Its getView inflates one of two layouts,
 * chosen by type, and hands the row to initView, which fills the texts, avatar, image grid, praise
 * hearts and follow buttons from the item at that position. Praise, follow and share clicks start
 * AsyncTasks that send a signed GET through Tools.sendHttpGet and update the item and its views in
 * onPostExecute. The static mcontext is written by each new MyAdapter and read later by shareInit
 * and ShareConversation, so a MyAdapter must exist before anything is shared.
 */
package com.bralazo.job.xiangban;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.example.job_search_scd.R;
import com.bralazo.job.constant.Constant;
import com.bralazo.job.tool.Tools;
import com.bralazo.job.tools.expression.FaceConversionUtil;
import com.bralazo.job.xiangbandata.CompanyImageActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

@SuppressLint({ "InflateParams", "SimpleDateFormat" })
public class HomeInfo_GridView_Adapter {

	// Shared by every row and every adapter: it fades an image URI in only the first time that URI
	// finishes loading.
	private static ImageLoadingListener animateFirstListener = new AnimateFirstDisplayListener();
	// Static context that each MyAdapter constructor overwrites. The most recently created adapter
	// supplies the context for inflating rows, for shareInit and for ShareConversation's toasts.
	static Context mcontext;
	// Avatar options: the myphoto drawable is shown while loading, for an empty URI and on
	// failure. Images are cached in memory and on disk and drawn with corners rounded by 20.
	private static DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.myphoto)
			.showImageForEmptyUri(R.drawable.myphoto)
			.showImageOnFail(R.drawable.myphoto).cacheInMemory(true)
			.cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(20))
			.build();

	// Factory for a MyAdapter. type 1 selects the hot-topic row layout and topic behaviour, and
	// any other value selects the plain list item. room_type 100 swaps avatars for gender
	// drawables and hides the follow buttons.
	public static BaseAdapter getAdapter(List<HomeInfo> list, Context context,
			ImageLoader imageLoader, int type, int room_type) {
		MyAdapter mAdapter = new MyAdapter(list, context, imageLoader, type,
				room_type);
		return mAdapter;
	}

	/**
	 * 将MyAdapter填充到ListView中去，getCount指出数量，根据getView方法为屏幕指定位置返回一个View对象
	 * ，这里是找到相应的控件并将内容填充，然后返回该view对象显示即可。
	 */
	public static class MyAdapter extends BaseAdapter {
		ImageLoader imageLoader;
		/**
		 * type picks the layout and the click targets; room_type 100 marks the room mode described
		 * on getAdapter.
		 */
		int type;
		int room_type;

		public MyAdapter(List<HomeInfo> list, Context context,
				ImageLoader imageLoader, int type, int room_type) {
			super();
			this.list = list;
			// Replaces the shared static context, so rows from every live MyAdapter are inflated
			// with this context from now on.
			HomeInfo_GridView_Adapter.mcontext = context;
			this.imageLoader = imageLoader;
			this.type = type;
			this.room_type = room_type;
		}

		@Override
		public int getCount() {
			// The list is read live, so items added to or removed from the caller's list show up
			// after notifyDataSetChanged.
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position itself serves as the id; there are no stable per-item ids.
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			final View view;
			// A recycled view is reused as it is, so initView must reset every visibility, text
			// and listener it touches, or the row would keep state from the item it showed before.
			if (convertView == null) {
				if (type == 1) {
					view = LayoutInflater.from(mcontext).inflate(
							R.layout.upper_homeinfo_hot_list, null);
				} else {
					view = LayoutInflater.from(mcontext).inflate(
							R.layout.upper_homeinfo_list_item, null);
				}

			} else {
				view = convertView;
			}
			// All binding happens in initView, which reads list.get(position) each time, so the
			// list must hold at least position + 1 items.
			initView(view, list, position, mcontext, imageLoader, type,
					room_type);
			return view;
		}

		/**
		 * This is the caller's own list; the praise and follow tasks change its items in place.
		 */
		private List<HomeInfo> list;
	}

	// Binds one row. Every listener captures list and position rather than the item itself, so a
	// click reads whatever item sits at that index when it fires.
	private static void initView(final View view, final List<HomeInfo> list,
			final int position, final Context context,
			final ImageLoader imageLoader, final int type, final int room_type) {

		// Scales from 1x to 1.2x around the view's centre over 1.5 s. It plays on the filled heart
		// when the user praises.
		final ScaleAnimation animation = new ScaleAnimation(1, 1.2f, 1, 1.2f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
				ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(1500);

		RelativeLayout type_discuss_detail = (RelativeLayout) view
				.findViewById(R.id.type_discuss_detail);
		// Whole-row click: type 1 opens Hot_List, and any other type opens NearByList. It matches
		// the info_linear2 case in MyClikc.
		type_discuss_detail.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (type == 1) {
					// 话题
					Intent intent2 = new Intent(context, Hot_List.class);
					Bundle bundle = new Bundle();
					Topic_Info topic_info = new Topic_Info(list, position);
					bundle.putSerializable("topic_info", topic_info);
					intent2.putExtras(bundle);
					context.startActivity(intent2);
				} else {
					Intent intent2 = new Intent(context, NearByList.class);
					Bundle bundle = new Bundle();
					// A non-null distance marks a nearby item. Only then are the extras type = "1"
					// and the theme name plus a trailing space added.
					if (list.get(position).getDistance() != null) {
						intent2.putExtra("type", "1");
						intent2.putExtra("topic_title", list.get(position)
								.getTheme_name()
								+ " ");
					}
					Topic_Info topic_info = new Topic_Info(list, position);
					bundle.putSerializable("topic_info", topic_info);
					intent2.putExtras(bundle);
					// room_types is "100" when room_type is 100, and an empty string otherwise.
					if (room_type == 100) {
						intent2.putExtra("room_types", "100");
					} else {
						intent2.putExtra("room_types", "");
					}
					context.startActivity(intent2);
				}
			}
		});
		TextView h_userage = (TextView) view.findViewById(R.id.h_userage);
		TextView h_usersex = (TextView) view.findViewById(R.id.h_usersex);
		ImageView h_headimage = (ImageView) view
				.findViewById(R.id.h_headimage);
		TextView h_username = (TextView) view.findViewById(R.id.h_username);
		TextView h_wb_from = (TextView) view.findViewById(R.id.h_wb_from);
		TextView h_wb_info = (TextView) view.findViewById(R.id.h_wb_info);
		GridView h_wb_gridview = (GridView) view
				.findViewById(R.id.h_wb_gridview);
		LinearLayout info_linear2 = (LinearLayout) view
				.findViewById(R.id.info_linear2);
		TextView h_weibo_discuss_num = (TextView) view
				.findViewById(R.id.h_weibo_discuss_num);
		LinearLayout info_linear1 = (LinearLayout) view
				.findViewById(R.id.info_linear1);
		TextView h_weibo_zhuanbonum = (TextView) view
				.findViewById(R.id.h_weibo_zhuanbonum);
		LinearLayout info_linear3 = (LinearLayout) view
				.findViewById(R.id.info_linear3);
		final ImageView h_weibo_xin = (ImageView) view
				.findViewById(R.id.h_weibo_xin);
		final ImageView h_weibo_xin_drop = (ImageView) view
				.findViewById(R.id.h_weibo_xin_drop);
		RelativeLayout home_zhuan_layout = (RelativeLayout) view
				.findViewById(R.id.home_zhuan_layout);
		RelativeLayout home_infolayout1 = (RelativeLayout) view
				.findViewById(R.id.home_infolayout1);
		TextView share = (TextView) view.findViewById(R.id.share);

		// Type 1 rows show the topic's circle logo and name. Clicking the logo opens Room_Villager
		// with the theme's name, id and logo.
		if (type == 1) {
			ImageView h_circleimage = (ImageView) view
					.findViewById(R.id.h_circleimage);
			h_circleimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, Room_Villager.class);
					intent.putExtra("name", list.get(position).getTheme_name());
					intent.putExtra("theme_id", list.get(position)
							.getTheme_id());
					intent.putExtra("head", list.get(position).getLogo());
					context.startActivity(intent);
				}
			});
			// The logo uses back_pic as its stub, empty and failure image instead of the shared
			// avatar options.
			imageLoader.displayImage(list.get(position).getLogo(),
					h_circleimage, new DisplayImageOptions.Builder()
							.showStubImage(R.drawable.back_pic)
							.showImageForEmptyUri(R.drawable.back_pic)
							.showImageOnFail(R.drawable.back_pic)
							.cacheInMemory(true).cacheOnDisc(true)
							.displayer(new RoundedBitmapDisplayer(20)).build(),
					animateFirstListener);
			TextView h_circlename = (TextView) view
					.findViewById(R.id.h_circlename);
			h_circlename.setText(list.get(position).getTheme_name());
		} else {
			TextView h_weibo_zhuanbonum_detail = (TextView) view
					.findViewById(R.id.h_weibo_zhuanbonum_detail);
			// The distance label reads, for example, "1.5 km" when getDistance() returns 1.5. It
			// is cleared when there is no distance so a recycled row does not keep an old value.
			if (list.get(position).getDistance() != null) {
				h_weibo_zhuanbonum_detail.setText(list.get(position)
						.getDistance() + " km");
			} else {
				h_weibo_zhuanbonum_detail.setText("");
			}
			Button h_user_louzhu = (Button) view
					.findViewById(R.id.h_user_louzhu);
			// The logged-in user's uid from the "isfist" preferences, or an empty string if none
			// is stored.
			SharedPreferences preferences = context.getSharedPreferences(
					"isfist", Context.MODE_PRIVATE);
			final String uid = preferences.getString("uid", "");
			final Button h_user_disattention = (Button) view
					.findViewById(R.id.h_user_disattention);
			final Button h_userattention = (Button) view
					.findViewById(R.id.h_userattention);
			// The user's own posts show the louzhu button and no follow buttons. Other posts show
			// unfollow when is_focus is "true" and follow otherwise. getId() and getIs_focus()
			// must not be null here.
			if (list.get(position).getId().equals(uid)) {
				h_user_louzhu.setVisibility(View.VISIBLE);
				h_user_disattention.setVisibility(View.GONE);
				h_userattention.setVisibility(View.GONE);
			} else {
				h_user_louzhu.setVisibility(View.GONE);
				if (list.get(position).getIs_focus().equals("true")) {
					h_user_disattention.setVisibility(View.VISIBLE);
					h_userattention.setVisibility(View.GONE);
				} else {
					h_user_disattention.setVisibility(View.GONE);
					h_userattention.setVisibility(View.VISIBLE);
				}
			}

			// Unfollow sends type 2 (remove-focus) and follow sends type 1 (focus).
			// Focus_Conversation swaps the two buttons when the reply arrives.
			h_user_disattention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Focus_Conversation(context, list, position, 2,
							h_userattention, h_user_disattention).execute();
				}
			});

			h_userattention.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					new Focus_Conversation(context, list, position, 1,
							h_userattention, h_user_disattention).execute();
				}
			});

			// Runs after the choice above, so in room 100 both follow buttons end up hidden
			// whatever is_focus says.
			if (room_type == 100) {
				h_user_disattention.setVisibility(View.GONE);
				h_userattention.setVisibility(View.GONE);
			}
		}

		// The filled heart (xin_drop) means praised and the outline heart (xin) means not praised.
		// The info_linear3 click handler reads this visibility as the current state.
		if (list.get(position).getIs_praise().equals("true")) {
			h_weibo_xin_drop.setVisibility(View.VISIBLE);
			h_weibo_xin.setVisibility(View.GONE);
		} else {
			h_weibo_xin_drop.setVisibility(View.GONE);
			h_weibo_xin.setVisibility(View.VISIBLE);
		}

		// Room 100 shows a gender drawable (gender "2" gets girl_mimi) and sets no profile
		// listeners. Other rooms load the head URL, and a click on the avatar or the name opens
		// Otherdate for acceptor_id.
		if (room_type == 100) {
			if (list.get(position).getGender().equals("2")) {
				h_headimage.setBackgroundResource(R.drawable.girl_mimi);
			} else {
				h_headimage.setBackgroundResource(R.drawable.man_mimi);
			}
		} else {
			h_headimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, Otherdate.class);
					intent.putExtra("see_uid", list.get(position)
							.getAcceptor_id());
					context.startActivity(intent);
				}
			});
			imageLoader.displayImage(list.get(position).getHead(), h_headimage,
					options, animateFirstListener);
			h_username.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(context, Otherdate.class);
					intent.putExtra("see_uid", list.get(position)
							.getAcceptor_id());
					context.startActivity(intent);
				}
			});
		}

		// A missing name, the literal string "null" or the anonymous-user name falls back to "ID:"
		// plus acceptor_id, for example "ID:123".
		if (list.get(position).getName() == null
				|| list.get(position).getName().equals("null")
				|| list.get(position).getName().equals("匿名用户")) {
			h_username.setText("ID:"
					+ list.get(position).getAcceptor_id());
		} else {
			h_username.setText(list.get(position).getName()+"");
		}

		h_wb_from.setText(list.get(position).getFrom());
		// 微薄内容设置
		if (list.get(position).getOrigtext() != null
				&& !list.get(position).getOrigtext().equals("")) {
			// FaceConversionUtil turns emoticon codes in the text into image spans. With no text,
			// an item that has a source shows the repost label and any other item shows nothing.
			SpannableString spannableString = FaceConversionUtil.getInstance()
					.getExpressionString(context, list.get(position).getOrigtext());
			h_wb_info.setText(spannableString);
		} else {
			if (list.get(position).gethSource() != null) {
				h_wb_info.setText("转发微博");
			} else {
				h_wb_info.setText(null);
			}
		}

		// 添加图片
		if (list.get(position).getImageList().get(0) == null
				|| list.get(position).getImageList().get(0).toString()
						.equals("null")
				|| list.get(position).getImageList().get(0).toString()
						.equals("")) {
			// If the first image entry is null, "null" or empty, the grid is hidden and its
			// adapter dropped. Otherwise the whole image list feeds HomeImage_GridView_Adapter.
			// getImageList() must hold at least one entry.
			h_wb_gridview.setVisibility(View.GONE);
			h_wb_gridview.setAdapter(null);
		} else {
			List<CharSequence> imageList = list.get(position).getImageList();
			BaseAdapter adapter1 = HomeImage_GridView_Adapter.getAdapter(
					imageList, context);
			h_wb_gridview.setAdapter(adapter1);
			h_wb_gridview.setVisibility(View.VISIBLE);
		}

		// Gender "1" uses the man drawables for the sex and age badges; any other value uses the
		// girl drawables.
		if (list.get(position).getGender().equals("1")) {
			h_usersex.setBackgroundResource(R.drawable.man);
			h_userage.setBackgroundResource(R.drawable.man1);
			h_usersex.setVisibility(View.VISIBLE);
		} else {
			h_usersex.setBackgroundResource(R.drawable.girls);
			h_usersex.setVisibility(View.VISIBLE);
			h_userage.setBackgroundResource(R.drawable.girls1);
		}

		// getAge() goes straight to setText, so it must be a non-null string.
		h_userage.setText(list.get(position).getAge());
		home_zhuan_layout.setVisibility(View.GONE);
		// This label shows getCount(), the counter the heart click changes. Values above 9999 read
		// "9999+", so 10000 shows as "9999+".
		h_weibo_zhuanbonum.setText(String.valueOf(list.get(position).getCount()));
		if (list.get(position).getCount() > 9999) {
			h_weibo_zhuanbonum.setText("9999+");
		}
		h_weibo_discuss_num
				.setText(list.get(position).getPraise() + "");
		// getPraise() must parse as an int, because it is compared with 9999 to cap its label the
		// same way.
		if (Integer.parseInt(list.get(position).getPraise()) > 9999) {
			h_weibo_discuss_num.setText("9999+");
		}

		// Heart click. If the item is not praised yet, the item, the hearts and the count are
		// updated at once (for example 5 becomes 6) before the request is sent. rollback lets
		// Praise_Conversation undo all of that if the request fails. If the item is already
		// praised, the request is sent with no local change and no rollback.
		info_linear3.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (h_weibo_xin_drop.getVisibility() == View.GONE) {
					list.get(position).setIs_praise("true");
					h_weibo_xin_drop.setVisibility(View.VISIBLE);
					h_weibo_xin.setVisibility(View.GONE);
					h_weibo_xin_drop.setAnimation(animation);
					animation.startNow();
					int i = list.get(position).getCount();
					list.get(position).setCount(++i);
					Praise_Conversation praise = new Praise_Conversation(context,
							list, position, h_weibo_zhuanbonum);
					praise.rollback = true;
					praise.xin = h_weibo_xin;
					praise.xin_drop = h_weibo_xin_drop;
					praise.execute();
				} else if (h_weibo_xin_drop.getVisibility() == View.VISIBLE) {
					new Praise_Conversation(context, list, position,
							h_weibo_zhuanbonum).execute();
				}
			}
		});

		// One MyClikc serves three views, but its switch acts only for info_linear2; clicks on
		// info_linear1 and home_infolayout1 match no case.
		MyClikc click = new MyClikc(context, list, position, type, room_type);
		info_linear1.setOnClickListener(click);
		info_linear2.setOnClickListener(click);
		home_infolayout1.setOnClickListener(click);

		// Tapping a grid image opens CompanyImageActivity with every image URL of the item and the
		// tapped index. The size check skips this if the list has shrunk below position by the
		// time of the tap.
		if (list.get(position).getImageList() != null) {
			h_wb_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View itemView,
						int gridposition, long id) {
					ArrayList<String> imageList = new ArrayList<String>();
					if (list.size() > position) {
						for (int i = 0; i < list.get(position).getImageList()
								.size(); i++) {
							String url = list.get(position).getImageList()
									.get(i).toString();
							imageList.add(url);
						}
						Intent intent = new Intent(context,
								CompanyImageActivity.class);
						Bundle bundle = new Bundle();
						bundle.putStringArrayList("largeImageUrl", imageList);
						bundle.putInt("imageId", gridposition);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}

				}
			});
		}

		// Sharing first asks the server through ShareConversation, which opens the share menu only
		// if the reply allows it.
		share.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ShareConversation(list, position).execute();
			}
		});
	}

	// Fades an image in over 500 ms the first time its URI finishes loading. The URI list is
	// static and synchronized, so each URI animates once for the life of the process, across every
	// row and every adapter.
	private static class AnimateFirstDisplayListener extends
			SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections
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

	// Click handler that keeps its own copy of the row's context, list, position, type and room
	// type. For info_linear2 it opens the same screens, with the same extras, as the whole-row
	// click.
	public static class MyClikc implements View.OnClickListener {
		private Context context;
		private List<HomeInfo> list;
		private int position;
		private int types;
		private int room_types;

		public MyClikc(Context context, List<HomeInfo> list, int position,
				int type, int room_type) {
			this.context = context;
			this.list = list;
			this.position = position;
			this.types = type;
			this.room_types = room_type;
		}

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.info_linear2:
				if (types == 1) {
					// 话题
					Intent intent2 = new Intent(context, Hot_List.class);
					Bundle bundle = new Bundle();
					Topic_Info topic_info = new Topic_Info(list, position);
					bundle.putSerializable("topic_info", topic_info);
					intent2.putExtras(bundle);
					context.startActivity(intent2);
				} else {
					Intent intent2 = new Intent(context, NearByList.class);
					Bundle bundle = new Bundle();
					if (list.get(position).getDistance() != null) {
						intent2.putExtra("type", "1");
						intent2.putExtra("topic_title", list.get(position)
								.getTheme_name()
								+ " ");
					}
					Topic_Info topic_info = new Topic_Info(list, position);
					bundle.putSerializable("topic_info", topic_info);
					intent2.putExtras(bundle);
					if (room_types == 100) {
						intent2.putExtra("room_types", "100");
					} else {
						intent2.putExtra("room_types", "");
					}
					context.startActivity(intent2);
				}
				break;
			}
		}
	}

	// Sends a praise request for the item captured at construction. When rollback is set, the
	// caller has already applied the praise locally, and xin and xin_drop must be set because undo
	// changes them.
	public static class Praise_Conversation extends
			AsyncTask<Void, Void, byte[]> {
		private Context context;
		private int position;
		private List<HomeInfo> list;
		private TextView tv;
		private boolean rollback;
		private HomeInfo item;
		private View xin, xin_drop;

		public Praise_Conversation(Context context, List<HomeInfo> list,
				int position, TextView tv) {
			super();
			this.context = context;
			this.list = list;
			this.position = position;
			this.tv = tv;
			// The item is taken now, so the reply updates this item even if the list is reordered
			// in the meantime.
			this.item = list.get(position);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			SharedPreferences preferences = context.getSharedPreferences(
					"isfist", Context.MODE_PRIVATE);
			String uid = preferences.getString("uid", "");
			// Signed GET: sign is the MD5 hex of "gambit_id=<id>|uid=<uid>|" followed by a fixed
			// key. The parameter names appear in alphabetical order.
			String path = Constant.URL.HOST1 + "xgambit/praise";
			Map<String, String> map = new HashMap<String, String>();
			map.put("uid", uid);
			map.put("gambit_id", item.getGambit_id() + "");
			map.put("sign", HomeInfo_GridView_Adapter.md5("gambit_id="
					+ item.getGambit_id() + "|uid=" + uid
					+ "|YOUR_SIGN_KEY"));
			byte[] bytes = null;
			try {
				// Any exception leaves bytes null, and onPostExecute treats null as a failure.
				bytes = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bytes;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String responseString = new String(result, "UTF-8");
					JSONObject json = new JSONObject(responseString);
					String success = json.getString("success");
					// On "true" the label shows the count that was already incremented, capped at
					// "9999+". On "false" the praise is reverted and the server's info is toasted.
					// A network or parse failure reverts without a message. Any other success
					// value changes nothing.
					if (success.equals("true")) {
						tv.setText(String.valueOf(item.getCount()));
						if (item.getCount() > 9999) {
							tv.setText("9999+");
						}
					} else if (success.equals("false")) {
						undo();
						Toast.makeText(context, json.getString("info"),
								Toast.LENGTH_SHORT).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					undo();
				}

			} else {
				undo();
			}

		}

		/**
		 * Reverts the local praise at most once: clearing rollback makes a second call do nothing.
		 * It decrements the count and brings back the outline heart. Without rollback the method
		 * does nothing.
		 */
		private void undo() {
			if (rollback) {
				rollback = false;
				item.setIs_praise("false");
				item.setCount(item.getCount() - 1);
				xin_drop.clearAnimation();
				xin_drop.setVisibility(View.GONE);
				xin.setVisibility(View.VISIBLE);
			}
		}

	}

	// type 1 follows, and any other value unfollows, the item's acceptor_id on behalf of the
	// logged-in user.
	public static class Focus_Conversation extends
			AsyncTask<Void, Void, byte[]> {
		private Context context;
		private int position, type;
		private List<HomeInfo> list;
		private Button h_userattention, h_user_disattention;

		public Focus_Conversation(Context context, List<HomeInfo> list,
				int position, int type, Button h_userattention,
				Button h_user_disattention) {
			super();
			this.context = context;
			this.list = list;
			this.position = position;
			this.type = type;
			this.h_userattention = h_userattention;
			this.h_user_disattention = h_user_disattention;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected byte[] doInBackground(Void... params) {
			SharedPreferences preferences = context.getSharedPreferences(
					"isfist", Context.MODE_PRIVATE);
			String uid = preferences.getString("uid", "");

			String path = "";
			if (type == 1) {
				path = Constant.URL.HOST1 + "xmember/focus";
			} else {
				path = Constant.URL.HOST1 + "xmember/remove-focus";
			}
			Map<String, String> map = new HashMap<String, String>();
			map.put("sponsor_id", uid);
			map.put("acceptor_id", list.get(position).getAcceptor_id() + "");
			// sign is the MD5 of "acceptor_id=<id>|sponsor_id=<uid>|" plus the fixed key.
			map.put("sign", HomeInfo_GridView_Adapter.md5("acceptor_id="
					+ list.get(position).getAcceptor_id() + "|sponsor_id="
					+ uid + "|YOUR_SIGN_KEY"));
			byte[] bytes = null;
			try {
				bytes = Tools.sendHttpGet(path, map);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return bytes;
		}

		@Override
		protected void onPostExecute(byte[] result) {
			super.onPostExecute(result);
			if (result != null) {
				try {
					String responseString = new String(result, "UTF-8");
					JSONObject json = new JSONObject(responseString);
					String success = json.getString("success");
					// Both a trimmed "true" and a "false" store the requested state in the item
					// and the buttons; other values change nothing. The server's info is toasted
					// whenever the reply parses, and a null reply shows nothing.
					if (success.trim().equals("true")) {
						if (type == 1) {
							list.get(position).setIs_focus("true");
							h_user_disattention.setVisibility(View.VISIBLE);
							h_userattention.setVisibility(View.GONE);
						} else {
							list.get(position).setIs_focus("false");
							h_user_disattention.setVisibility(View.GONE);
							h_userattention.setVisibility(View.VISIBLE);
						}
					} else if (success.equals("false")) {
						if (type == 1) {
							list.get(position).setIs_focus("true");
							h_user_disattention.setVisibility(View.VISIBLE);
							h_userattention.setVisibility(View.GONE);
						} else {
							list.get(position).setIs_focus("false");
							h_user_disattention.setVisibility(View.GONE);
							h_userattention.setVisibility(View.VISIBLE);
						}

					}
					Toast.makeText(context, json.getString("info"),
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}

	}

	/*-------------------------------------------------------------------------------------------*/
	// 分享
	public static void shareInit(String imageUrl, String neirong) {
		// Opens the share menu for a link and needs the static mcontext, which a MyAdapter sets.
		// The link is used as the title URL, page URL and site URL, and is appended to the text
		// after two spaces.
		OnekeyShare oks = new OnekeyShare();
		// 通知栏标题
		oks.setNotification(R.drawable.icon_main, "示例求职");
		// 收信人的地址
		oks.setAddress("");
		// 分享标题
		oks.setTitle("示例求职");
		SharedPreferences preferences = mcontext.getSharedPreferences(
				"isfist", Context.MODE_PRIVATE);
		String uid = preferences.getString("uid", "");
		String downloadUrl = imageUrl;
		// 分享连接
		oks.setTitleUrl(downloadUrl);
		// 分享内容
		oks.setText(neirong + "  " + downloadUrl);
		// 分享图片
		oks.setImageUrl("");
		// URL
		oks.setUrl(downloadUrl);

		oks.setComment("人人分享需要的评论");
		// qq空间分享网站名称
		oks.setSite("qq空间分享的网站名称");
		// qq空间地址
		oks.setSiteUrl(downloadUrl);

		oks.setSilent(false);
		// 显示分享菜单
		oks.show(mcontext);
	}

	/**
	 * 将日期变成MM-dd格式
	 */
	public static String getWBTime(long timestamp) {
		// The input is in seconds and is scaled to milliseconds; for example 1000 becomes 1000000.
		// It is then formatted as MM-dd in the device's default time zone.
		timestamp *= 1000;
		String strs = null;
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
		java.sql.Timestamp time = new java.sql.Timestamp(timestamp);
		strs = sdf.format(time);
		return strs;
	}

	// 调进输入的字符串以MD5格式输出
	public static String md5(String string) {
		// Returns the MD5 of the string's UTF-8 bytes as 32 lowercase hex characters. Both checked
		// exceptions are rethrown as RuntimeException.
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
			// & 0xFF maps a negative byte to 0–255. Values below 0x10 get a leading zero so each
			// byte gives two digits, for example 0x0a gives "0a" and not "a".
			if ((b & 0xFF) < 0x10)
				hex.append("0");
			hex.append(Integer.toHexString(b & 0xFF));
		}
		return hex.toString();
	}

}
