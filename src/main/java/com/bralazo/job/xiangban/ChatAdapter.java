/*
 * Binds a list of chat messages to the rows of a chat screen, choosing one of five row types by
 * the runtime class of each message: text, image, voice, rich text and group. getView builds a
 * holder the first time a row of a type is needed and keeps it in the row view's tag; later binds
 * fetch it back and only update text, bitmaps, visibility and click handlers. The text, image and
 * voice holders each keep two inflated bubble layouts, an own one and an other-side one, and show
 * one of them by comparing the sender's username with uid. Voice rows share the static curPlayPos
 * so that at most one position is marked as playing, and starting or stopping playback calls
 * notifyDataSetChanged on the chat screen's adapter.
 */
package com.bralazo.job.xiangban;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Environment;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.job_search_scd.R;
import com.taldelor.api.TaldelorStreamPlayListener;
import com.taldelor.api.bean.TaldelorImageMessage;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorRichTextMessage;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.utils.Log;
import com.taldelor.api.utils.TimeUtil;
import com.bralazo.job.tool.GetTime;
import com.bralazo.job.tools.expression.FaceConversionUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.List;

/****
 *         <p>
 *         discription: 聊天室消息列表适配器
 *         </P>
 */
public class ChatAdapter extends BaseAdapter {
	/**
	 * Host activity; image holders use its getApi for picture download, and voice holders use it
	 * for stream playback and cast their row's context to RoomChatActivity.
	 */
	private TaldelorApiActivity context;// 上下文
	/**
	 * Backing list, kept by reference; getView also reads the element before each position to
	 * decide whether to show a timestamp, so the list order matters.
	 */
	private List<TaldelorMessage> msgList;// 消息列表
	/**
	 * Compared with each sender's username to choose the bubble, and also the stem of the local
	 * avatar file name uid + "2.jpg" read by every factory.
	 */
	private String uid;// 用户id
	/**
	 * Avatar URL passed to ImageLoader for the other-side head image of every new row, whoever the
	 * sender is.
	 */
	private String pic_head;// 头像
	/**
	 * Scratch value reused across getView calls for text rows; it is only meaningful until the
	 * next text row is bound.
	 */
	private SpannableString spannableString;
	// 当前正在播放的语音消息位置, -1 表示没有播放
	static int curPlayPos = -1;

	/**
	 * Stores references only; msgList is not copied, so changes to it appear after
	 * notifyDataSetChanged.
	 */
	public ChatAdapter(TaldelorApiActivity context, List<TaldelorMessage> msgList, String uid, String pic_head) {
		super();
		this.context = context;
		this.msgList = msgList;
		this.uid = uid;
		this.pic_head=pic_head;
	}

	public int getCount() {
		return msgList.size();
	}

	public TaldelorMessage getItem(int position) {
		return msgList.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		// Must cover every value getItemViewType returns, 0 to 4, so the list only hands getView a
		// convertView built for the same type and the holder casts from getTag hold.
		return 5;
	}

	@Override
	public int getItemViewType(int position) {
		// The first matching instanceof wins, so the order of checks matters if one message class
		// extends another. Unknown classes fall back to BaseAdapter's default of 0, the text type,
		// and getView binds nothing for them.
		TaldelorMessage item = getItem(position);
		if (item instanceof TaldelorTextMessage) {
			return 0;
		} else if (item instanceof TaldelorImageMessage) {
			return 1;
		} else if (item instanceof TaldelorVoiceMessage) {
			return 2;
		} else if (item instanceof TaldelorRichTextMessage) {
			return 3;
		} else if (item instanceof TaldelorGroupMessage) {
			return 4;
		} else {
			return super.getItemViewType(position);
		}
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// 得到聊天列表数据信息并且进行显示问题的判断
		TaldelorMessage message = getItem(position);
		// Text rows: the factory used depends on the sender of whichever message first needed the
		// row, but the row is later reused for messages from either side, so the visible bubble is
		// set again on every bind.
		if (message instanceof TaldelorTextMessage) {
			// Passed to setName, whose view the factories create GONE, so this text is stored but
			// not shown unless that visibility is changed.
			String name = message.getSender().getUsername() + "  时间：" + TimeUtil.secondsToStringFromServer(message.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
			TextHolder holder;
			if (convertView == null) {
				Log.e("TAG", message.getSender().getUsername());
				if (!uid.equals(message.getSender().getUsername())) {
					holder = TextHolder.createTextLayout(context, uid,pic_head);
				} else {
					holder = TextHolder.createTextLayout_myself(context, uid,pic_head);
				}
				convertView = holder.getMainView();
				// Keeping the holder in the tag lets a recycled row skip inflation and all
				// findViewById lookups.
				convertView.setTag(holder);
			} else {
				holder = (TextHolder) convertView.getTag();
			}
			// Runs on every bind, new or recycled, so a reused row never keeps the previous
			// message's side.
			if (!uid.equals(message.getSender().getUsername())) {
				holder.setOthers_detail();
			} else {
				holder.setMy_detail();
			}
			TaldelorTextMessage msg = (TaldelorTextMessage) message;
			String text = msg.getText();
			// Both branches leave extra empty, so content below equals the message text.
			String extra = "";
			if (msg.getExtraData() == null) {
				extra = "";
			} else {
				extra = "";
			}
			// The first row always shows its time; later rows show it only when the gap to the
			// previous message is large enough.
			if (position == 0) {
				holder.setTime(new GetTime().getDate_min(msg.getCreateTime() + ""));
			} else {
				// Difference of raw getCreateTime values; a negative gap, from an out-of-order
				// list, always hides the time.
				long i = msg.getCreateTime() - getItem(position - 1).getCreateTime();
				// Integer division: the time shows when i / 60 exceeds 5, that is from i = 360.
				// For example i = 359 gives 5 and hides it, i = 360 gives 6 and shows it.
				if (i / 60 > 5) {
					holder.setTime(new GetTime().getDate_min(msg.getCreateTime() + ""));
				} else
					holder.setOFF_Time();
			}
			String content =text+extra;
			// Trims a trailing unfinished emoticon code before conversion; content that ends with
			// ']' is converted whole.
			if (content.endsWith("]")) {
				spannableString = FaceConversionUtil.getInstance().getExpressionString(context,content);
			} else {
				// j is -1 when there is no ']', so e is then the whole string. Example: "hi[sm"
				// has no ']', e contains '[', k = 2 and only "hi" is converted; "a]b" gives e =
				// "b" with no '[', so it is converted whole.
				int j = content.lastIndexOf("]");
				String e = content.substring(j + 1, content.length());
				boolean key = e.contains("[");
				if (key) {
					int k = content.lastIndexOf("[");
					String r = content.substring(0, k);
					spannableString = FaceConversionUtil.getInstance().getExpressionString(context, r);
				} else
					spannableString = FaceConversionUtil.getInstance().getExpressionString(context, content);
			}
			// setText writes the span into both bubbles; only the one left visible above is seen.
			holder.setText(spannableString);
			holder.setName(name);
		} else if (message instanceof TaldelorImageMessage) {
			// Image rows follow the same pattern as text rows but with a longer gap before a time
			// is shown.
			ImageHolder holder;
			String name = message.getSender().getUsername() + "  时间：" + TimeUtil.secondsToStringFromServer(message.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
			if (convertView == null) {

				if (!uid.equals(message.getSender().getUsername())) {
					holder = ImageHolder.createTextLayout(context, uid,pic_head);
				} else {
					holder = ImageHolder.createTextLayout_myself(context, uid,pic_head);
				}
				convertView = holder.getMainView();
				convertView.setTag(holder);
			} else {
				holder = (ImageHolder) convertView.getTag();
			}
			// ImageHolder's constructor stores the other-reply layout in its convertView field, so
			// setMy_detail here shows the other-side bubble for messages not from uid, the same
			// outcome as text rows.
			if (!uid.equals(message.getSender().getUsername())) {
				holder.setMy_detail();
			} else {
				holder.setOthers_detail();
			}
			TaldelorImageMessage msg = (TaldelorImageMessage) message;
			// A null thumbnail becomes an empty array; decoding an empty array yields null, so
			// setImage falls back to the missing-picture drawable when there is no full image
			// either.
			byte[] bytes = msg.getThumbnailData();
			if (bytes == null) {
				bytes = new byte[0];
			}

			// Click listeners are replaced on each bind, so a recycled row opens the current
			// message's picture rather than the previous one.
			holder.setImage(context, bytes, msg.getImageData(), msg.getDownloadUrl());
			if (position == 0) {
				holder.setTime(new GetTime().getDate_min(msg.getCreateTime() + ""));
			} else {
				long i = msg.getCreateTime() - getItem(position - 1).getCreateTime();
				// i / 60 / 60 / 12 exceeds 1 only from i = 86400: i = 86399 gives 1439, 23, then 1
				// and hides the time, i = 86400 gives 1440, 24, then 2 and shows it.
				if (i / 60 / 60 / 12 > 1) {
					holder.setTime(new GetTime().getDate_min(msg.getCreateTime() + ""));
				} else
					holder.setOFF_Time();
			}
			holder.setName(name);
		} else if (message instanceof TaldelorVoiceMessage) {
			String name = message.getSender().getUsername() + "  时间：" + TimeUtil.secondsToStringFromServer(message.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
			VoiceHolder holder;
			if (convertView == null) {

				if (!uid.equals(message.getSender().getUsername())) {
					holder = VoiceHolder.createTextLayout(context, uid,pic_head);
				} else {
					holder = VoiceHolder.createTextLayout_myself(context, uid,pic_head);
				}
				convertView = holder.getMainView();
				convertView.setTag(holder);
			} else {
				holder = (VoiceHolder) convertView.getTag();
			}
			Log.i("TAG", message.getSender().getUsername() + "===" + uid);
			// The comparison is written positively here, but the result matches the other
			// branches: messages from uid show the own bubble.
			if (uid.equals(message.getSender().getUsername())) {
				holder.setMy_detail();
			} else {
				holder.setOthers_detail();
			}
			TaldelorVoiceMessage msg = (TaldelorVoiceMessage) message;
			// Duration is divided by 1000 with integer division, so 4500 gives "4 秒". This must
			// run before the long setVoice call below, which builds its labels from the stored
			// voiceText.
			holder.setVoice(msg.getDuration() / 1000 + " 秒");
			Log.e("TAG", message.getSender().getUsername() + "===" + msg.getCreateTime());
			if (position == 0) {
				holder.setTime(new GetTime().getDate_min(msg.getCreateTime() + ""));
			} else {
				long i = msg.getCreateTime() - getItem(position - 1).getCreateTime();
				// i / 60 / 60 exceeds 1 only from i = 7200: i = 7199 gives 119 then 1 and hides
				// the time, i = 7200 gives 120 then 2 and shows it.
				if (i / 60 / 60 > 1) {
					holder.setTime(new GetTime().getDate_min(msg.getCreateTime() + ""));
				} else
					holder.setOFF_Time();
			}
			// The shared status map supplies the label suffix while getVoiceData is still null;
			// position is what ties this row to curPlayPos.
			holder.setVoice(context, OffLine.voiceDownloadStatusMap, msg, position, msg.getVoiceData());
			holder.setName(name);
		} else if (message instanceof TaldelorRichTextMessage) {
			// Rich text rows reuse the text holder from the other-side factory; on bind only the
			// sender name is written.
			TextHolder holder;
			String name = message.getSender().getUsername() + "  时间：" + TimeUtil.secondsToStringFromServer(message.getCreateTime(), "yyyy-MM-dd HH:mm:ss");
			if (convertView == null) {
				holder = TextHolder.createTextLayout(context, uid,pic_head);

				convertView = holder.getMainView();
				convertView.setTag(holder);
			} else {
				holder = (TextHolder) convertView.getTag();
			}
			TaldelorRichTextMessage msg = (TaldelorRichTextMessage) message;
			if (msg.getExtraData() == null) {
			}
			holder.setName(name);
		} else if (message instanceof TaldelorGroupMessage) {
			// Group rows reuse the text holder; on bind only the message text is written, with no
			// time, name or bubble choice.
			TextHolder text;

			if (convertView == null) {
				// Group message rows show the notice text, set on every bind.
				text = TextHolder.createTextLayout(context, uid,pic_head);
				convertView = text.getMainView();
				convertView.setTag(text);
			} else {
				text = (TextHolder) convertView.getTag();
			}

			TaldelorGroupMessage msg = (TaldelorGroupMessage) message;
			// A null text becomes an empty string before wrapping, so the holder always receives a
			// span.
			text.setText(new SpannableString(msg.getText() == null ? "" : msg.getText()));
		}

		// For a message matching no branch, the incoming convertView is returned unchanged, which
		// may be null.
		return convertView;
	}

	/*******
	 *         <p>
	 *         discription:List中的文字消息类 对照数据信息 聊天文字显示数据信息
	 */
	static class TextHolder {
		/**
		 * Root vertical LinearLayout returned as the row view and tagged with this holder.
		 */
		private View mainView;// 父布局
		/**
		 * Message text view inside the upper_center_detail bubble.
		 */
		private TextView textView;// 用户信息
		/**
		 * Message text view inside the upper_center_othersreply bubble; the constructor receives
		 * it as extraDataView.
		 */
		private TextView textView_other;// 他人信息
		private TextView nameView;// 用户名
		/**
		 * The upper_center_detail bubble, shown by setMy_detail.
		 */
		private View convertView;// 父布局
		/**
		 * The upper_center_othersreply bubble, shown by setOthers_detail.
		 */
		private View convertView_other;// 他人父布局
		/**
		 * Time label of the upper_center_detail bubble.
		 */
		private TextView time_detail;
		/**
		 * Time label of the upper_center_othersreply bubble.
		 */
		private TextView time_detail_other;

		/**
		 * Stores the views as given; the factories decide which inflated layout counts as own and
		 * which as other-side.
		 */
		public TextHolder(View mainView, TextView nameView, TextView textView, TextView extraDataView, View convertView, View convertView_other, TextView time_detail, TextView time_detail_other) {
			this.mainView = mainView;
			this.nameView = nameView;
			this.textView = textView;
			this.textView_other = extraDataView;
			this.convertView = convertView;
			this.convertView_other = convertView_other;
			this.time_detail = time_detail;
			this.time_detail_other = time_detail_other;

		}

		public void setMy_detail() {
			// Exactly one bubble is visible after either call; GONE also removes the hidden one
			// from layout, so the row height follows the shown bubble.
			convertView_other.setVisibility(View.GONE);
			convertView.setVisibility(View.VISIBLE);
		}

		public void setOthers_detail() {
			convertView_other.setVisibility(View.VISIBLE);
			convertView.setVisibility(View.GONE);
		}

		public void setText(SpannableString text) {
			// Both bubbles get the text, so switching visibility later needs no rebind.
			textView.setText(text);
			textView_other.setText(text);
		}

		public void setName(String name) {
			// Prefixes the sender label to whatever getView built from username and formatted
			// time.
			nameView.setText("发送者 ： " + name);
		}

		public void setTime(String time) {
			// Both labels are set and shown together, so the time is correct whichever bubble is
			// visible.
			time_detail.setText(time);
			time_detail.setVisibility(View.VISIBLE);
			time_detail_other.setText(time);
			time_detail_other.setVisibility(View.VISIBLE);
		}

		public void setOFF_Time() {
			// GONE rather than INVISIBLE, so a hidden time takes no vertical space.
			time_detail.setVisibility(View.GONE);
			time_detail_other.setVisibility(View.GONE);
		}

		/**
		 * Builds a text row with the own bubble above the other-side bubble in a vertical
		 * LinearLayout; getView then hides one of them on every bind.
		 */
		public static TextHolder createTextLayout_myself(Context context, String v_head, String pic_head) {
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout textContent = new LinearLayout(context);
			textContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			textContent.setOrientation(LinearLayout.VERTICAL);
			LayoutInflater inflater_my = LayoutInflater.from(context);
			View convertView;
			// Inflated with a null root, so the layout params come from the addView calls below.
			convertView = inflater_my.inflate(R.layout.upper_center_detail, null);
			TextView time_detail = (TextView) convertView.findViewById(R.id.time_detail);
			ImageView image_detail = (ImageView) convertView.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView.findViewById(R.id.text_detail);
			LinearLayout voice_detail = (LinearLayout) convertView.findViewById(R.id.voice_detail);
			voice_detail.setVisibility(View.GONE);// 第一个布局隐藏语音
			// Local avatar path: the external storage root, then v_head followed by "2.jpg"; for
			// v_head "abc" the file is abc2.jpg at that root.
			String IMAGE_FILE_NAME_SCD = v_head + "2" + ".jpg";
			String img = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_SCD;
			BitmapFactory.Options options_my = new BitmapFactory.Options();
			// inSampleSize 2 halves width and height, a quarter of the pixels, to save memory per
			// row. decodeFile returns null when the file is missing or cannot be decoded, which
			// selects the else branch.
			options_my.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options_my);
			if (bm != null) {
				// Both branches set the same background; a decoded bitmap is drawn on top of it.
				head_bg.setBackgroundResource(R.drawable.main_bg2);
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.main_bg2);// 我发言的时候的头像
			}
			LayoutInflater inflater = LayoutInflater.from(context);
			// The second bubble is inflated separately, so each row holds its own pair of view
			// trees.
			View convertView_other = inflater.inflate(R.layout.upper_center_othersreply, null);
			ImageView image_detail_other = (ImageView) convertView_other.findViewById(R.id.image_detail);
			ImageView head_bg_other = (ImageView) convertView_other.findViewById(R.id.head_bg);
			TextView chat_detail_other = (TextView) convertView_other.findViewById(R.id.text_detail);
			TextView time_detail_other = (TextView) convertView_other.findViewById(R.id.time_detail);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// 显示图片的配置
			DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.myphoto).showImageForEmptyUri(R.drawable.myphoto) // 图片加载出来前的默认图片
					.showImageOnFail(R.drawable.myphoto) // 图片加载失败的默认图片
					.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(40)).build();
			// Loads asynchronously into the other-side head image, so a recycled row may show the
			// stub until loading ends.
			imageLoader.displayImage(pic_head, head_bg_other, options);
			// Child order decides which bubble is on top: name, own bubble, then other bubble;
			// createTextLayout adds the two bubbles the other way round.
			textContent.addView(nameView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textContent.addView(convertView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			textContent.addView(convertView_other, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			
			// Text rows hide the picture view and show the text view in both bubbles.
			image_detail.setVisibility(View.GONE);
			chat_detail.setVisibility(View.VISIBLE);
			image_detail_other.setVisibility(View.GONE);
			chat_detail_other.setVisibility(View.VISIBLE);
			return new TextHolder(textContent, nameView, chat_detail, chat_detail_other, convertView, convertView_other, time_detail, time_detail_other);
		}

		/**
		 * Same as createTextLayout_myself except that the other-side bubble is added above the own
		 * one.
		 */
		public static TextHolder createTextLayout(Context context, String v_head, String pic_head) {
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout textContent = new LinearLayout(context);
			textContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			textContent.setOrientation(LinearLayout.VERTICAL);
			LayoutInflater inflater_my = LayoutInflater.from(context);
			View convertView;
			convertView = inflater_my.inflate(R.layout.upper_center_detail, null);
			TextView time_detail = (TextView) convertView.findViewById(R.id.time_detail);
			ImageView image_detail = (ImageView) convertView.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView.findViewById(R.id.text_detail);
			LinearLayout voice_detail = (LinearLayout) convertView.findViewById(R.id.voice_detail);
			voice_detail.setVisibility(View.GONE);// 第一个布局隐藏语音
			String IMAGE_FILE_NAME_SCD = v_head + "2" + ".jpg";
			String img = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_SCD;
			BitmapFactory.Options options_my = new BitmapFactory.Options();
			options_my.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options_my);
			if (bm != null) {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.main_bg2);// 我发言的时候的头像
			}
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView_other = inflater.inflate(R.layout.upper_center_othersreply, null);
			ImageView image_detail_other = (ImageView) convertView_other.findViewById(R.id.image_detail);
			ImageView head_bg_other = (ImageView) convertView_other.findViewById(R.id.head_bg);
			TextView chat_detail_other = (TextView) convertView_other.findViewById(R.id.text_detail);
			TextView time_detail_other = (TextView) convertView_other.findViewById(R.id.time_detail);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// 显示图片的配置
			DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.myphoto).showImageForEmptyUri(R.drawable.myphoto) // 图片加载出来前的默认图片
					.showImageOnFail(R.drawable.myphoto) // 图片加载失败的默认图片
					.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(40)).build();
			imageLoader.displayImage(pic_head, head_bg_other, options);
			textContent.addView(nameView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			textContent.addView(convertView_other, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			textContent.addView(convertView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			image_detail_other.setVisibility(View.GONE);
			chat_detail_other.setVisibility(View.VISIBLE);
			image_detail.setVisibility(View.GONE);
			chat_detail.setVisibility(View.VISIBLE);
			return new TextHolder(textContent, nameView, chat_detail, chat_detail_other, convertView, convertView_other, time_detail, time_detail_other);
		}

		/**
		 * Row view on which getView stores this holder with setTag.
		 */
		public View getMainView() {
			return mainView;
		}

		/**
		 * Only replaces the reference; the tag on the old view still points to this holder.
		 */
		public void setMainView(View mainView) {
			this.mainView = mainView;
		}
	}

	/*******
	 *         <p>
	 *         discription:List中的Image类 对照数据信息 聊天图片显示数据信息
	 */
	static class ImageHolder {
		/**
		 * Root vertical LinearLayout returned as the row view.
		 */
		private View mainView;// 父布局
		/**
		 * Picture view of the upper_center_detail bubble, which both factories pass as
		 * image_detail.
		 */
		private ImageView imageView; // 布局中 图片类
		/**
		 * Picture view of the upper_center_othersreply bubble.
		 */
		private ImageView imageView_my; // 布局中 图片类
		/**
		 * Extra TextView added as the last child of the row.
		 */
		private TextView extraDataView;
		private TextView nameView;
		/**
		 * Holds the upper_center_othersreply layout, since the factories pass convertView_my here,
		 * so setMy_detail shows that bubble.
		 */
		private View convertView;// 父布局
		/**
		 * Holds the upper_center_detail layout, shown by setOthers_detail.
		 */
		private View convertView_other;// 他人父布局
		/**
		 * Time label of the upper_center_detail bubble.
		 */
		private TextView time_detail;
		/**
		 * Time label of the upper_center_othersreply bubble.
		 */
		private TextView time_detail_other;

		/**
		 * The factories' local names differ from the parameter order: the sixth argument becomes
		 * convertView, the seventh convertView_other, the eighth time_detail_other and the ninth
		 * time_detail.
		 */
		public ImageHolder(View mainView, TextView nameView, ImageView image_detail_my, ImageView imageView, TextView extraDataView, View convertView, View convertView_other, TextView time_detail_other, TextView time_detail) {
			this.mainView = mainView;
			this.nameView = nameView;
			this.imageView = imageView;
			this.extraDataView = extraDataView;
			this.imageView_my = image_detail_my;
			this.convertView_other = convertView_other;
			this.convertView = convertView;
			this.time_detail = time_detail;
			this.time_detail_other = time_detail_other;
		}

		public void setMy_detail() {
			convertView_other.setVisibility(View.GONE);
			convertView.setVisibility(View.VISIBLE);
		}

		public void setOthers_detail() {
			convertView_other.setVisibility(View.VISIBLE);
			convertView.setVisibility(View.GONE);
		}

		public void setTime(String time) {
			time_detail.setText(time);
			time_detail.setVisibility(View.VISIBLE);
			time_detail_other.setText(time);
			time_detail_other.setVisibility(View.VISIBLE);
		}

		public void setOFF_Time() {
			time_detail.setVisibility(View.GONE);
			time_detail_other.setVisibility(View.GONE);
		}

		/**
		 * Decodes the full image when present, else the thumbnail, else the pic_miss drawable, and
		 * shows the same bitmap in both bubbles. The arrays and url are captured by the click
		 * listeners, so each bind must call this again to refresh them.
		 */
		public void setImage(final TaldelorApiActivity context, final byte[] thumbnailData, final byte[] imageData, final String url) {
			Bitmap bitmap = null;
			// A non-null imageData that fails to decode leaves bitmap null without trying the
			// thumbnail; the placeholder below then applies.
			if (imageData != null) {
				bitmap = BitmapFactory.decodeByteArray(imageData, 0, imageData.length);
			} else if (thumbnailData != null) {
				bitmap = BitmapFactory.decodeByteArray(thumbnailData, 0, thumbnailData.length);
			}

			if (bitmap == null) {
				bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.pic_miss);
			}
			Log.i("TAG", bitmap + "===" + url);
			imageView.setImageBitmap(bitmap);
			// Opens a ShowPicDialog with the thumbnail; without full data the dialog downloads
			// from url through the activity's API.
			imageView.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ShowPicDialog dialog = new ShowPicDialog(context);
					dialog.setThumbData(thumbnailData);
					if (imageData == null) {
						dialog.setDownloadUrl(context.getApi(), url);
					} else {
						dialog.setImageData(imageData);
					}
					dialog.show();
				}
			});

			// Same bitmap for the other bubble, so switching visibility needs no second decode.
			imageView_my.setImageBitmap(bitmap);
			imageView_my.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					ShowPicDialog dialog = new ShowPicDialog(context);
					dialog.setThumbData(thumbnailData);
					if (imageData == null) {
						dialog.setDownloadUrl(context.getApi(), url);
					} else {
						dialog.setImageData(imageData);
					}

					// On this view a non-null url is also passed after any image data, so the
					// dialog receives setDownloadUrl even when image data was set.
					if (url != null) {
						dialog.setDownloadUrl(context.getApi(), url);
					}

					dialog.show();
				}
			});
		}

		public void setName(String name) {
			nameView.setText("发送者 ： " + name);
		}

		/**
		 * Builds an image row with the detail layout above the othersreply layout and the extra
		 * TextView last; both bubbles show their picture view and hide their text view.
		 */
		public static ImageHolder createTextLayout(Context context, String v_head, String pic_head) {
			// 信息显示布局的初始化
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout imageContent = new LinearLayout(context);
			imageContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			imageContent.setOrientation(LinearLayout.VERTICAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView;
			convertView = inflater.inflate(R.layout.upper_center_detail, null);
			ImageView image_detail = (ImageView) convertView.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView.findViewById(R.id.text_detail);
			LinearLayout voice_detail = (LinearLayout) convertView.findViewById(R.id.voice_detail);
			voice_detail.setVisibility(View.GONE);// 第一个布局隐藏语音
			TextView time_detail = (TextView) convertView.findViewById(R.id.time_detail);
			String IMAGE_FILE_NAME_SCD = v_head + "2" + ".jpg";
			String img = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_SCD;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options);
			if (bm != null) {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.main_bg2);// 我发言的时候的头像
			}
			LayoutInflater inflater_my = LayoutInflater.from(context);
			View convertView_my = inflater_my.inflate(R.layout.upper_center_othersreply, null);
			ImageView image_detail_my = (ImageView) convertView_my.findViewById(R.id.image_detail);
			ImageView head_bg_my = (ImageView) convertView_my.findViewById(R.id.head_bg);
			TextView chat_detail_my = (TextView) convertView_my.findViewById(R.id.text_detail);
			TextView time_detail_my = (TextView) convertView_my.findViewById(R.id.time_detail);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// 显示图片的配置
			DisplayImageOptions options_my = new DisplayImageOptions.Builder().showStubImage(R.drawable.myphoto).showImageForEmptyUri(R.drawable.myphoto) // 图片加载出来前的默认图片
					.showImageOnFail(R.drawable.myphoto) // 图片加载失败的默认图片
					.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(40)).build();
			imageLoader.displayImage(pic_head, head_bg_my, options_my);
			imageContent.addView(nameView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageContent.addView(convertView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			imageContent.addView(convertView_my, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			TextView extraDataView = new TextView(context);
			imageContent.addView(extraDataView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			image_detail_my.setVisibility(View.VISIBLE);
			chat_detail_my.setVisibility(View.GONE);
			image_detail.setVisibility(View.VISIBLE);
			chat_detail.setVisibility(View.GONE);
			// See the constructor for how these arguments map onto the fields.
			return new ImageHolder(imageContent, nameView, image_detail_my, image_detail, extraDataView, convertView_my, convertView, time_detail_my, time_detail);
		}

		/**
		 * Inflates the two layouts in the other order, but adds them to the row in the same order
		 * as createTextLayout, so both factories produce the same structure.
		 */
		public static ImageHolder createTextLayout_myself(Context context, String v_head, String pic_head) {
			// 信息显示布局的初始化
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout imageContent = new LinearLayout(context);
			imageContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			imageContent.setOrientation(LinearLayout.VERTICAL);
			LayoutInflater inflater_my = LayoutInflater.from(context);
			View convertView_my = inflater_my.inflate(R.layout.upper_center_othersreply, null);
			TextView time_detail_my = (TextView) convertView_my.findViewById(R.id.time_detail);
			ImageView image_detail_my = (ImageView) convertView_my.findViewById(R.id.image_detail);
			ImageView head_bg_my = (ImageView) convertView_my.findViewById(R.id.head_bg);
			TextView chat_detail_my = (TextView) convertView_my.findViewById(R.id.text_detail);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// 显示图片的配置
			DisplayImageOptions options_my = new DisplayImageOptions.Builder().showStubImage(R.drawable.myphoto).showImageForEmptyUri(R.drawable.myphoto) // 图片加载出来前的默认图片
					.showImageOnFail(R.drawable.myphoto) // 图片加载失败的默认图片
					.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(40)).build();
			imageLoader.displayImage(pic_head, head_bg_my, options_my);
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView;
			convertView = inflater.inflate(R.layout.upper_center_detail, null);
			ImageView image_detail = (ImageView) convertView.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView.findViewById(R.id.text_detail);
			TextView time_detail = (TextView) convertView.findViewById(R.id.time_detail);
			LinearLayout voice_detail = (LinearLayout) convertView.findViewById(R.id.voice_detail);
			voice_detail.setVisibility(View.GONE);// 第一个布局隐藏语音
			String IMAGE_FILE_NAME_SCD = v_head + "2" + ".jpg";
			String img = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_SCD;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options);
			if (bm != null) {
				head_bg.setBackgroundResource(R.drawable.main_bg2);
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.main_bg2);// 我发言的时候的头像
			}
			imageContent.addView(nameView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			imageContent.addView(convertView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			imageContent.addView(convertView_my, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			TextView extraDataView = new TextView(context);
			imageContent.addView(extraDataView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			image_detail.setVisibility(View.VISIBLE);
			chat_detail.setVisibility(View.GONE);
			image_detail_my.setVisibility(View.VISIBLE);
			chat_detail_my.setVisibility(View.GONE);
			return new ImageHolder(imageContent, nameView, image_detail_my, image_detail, extraDataView, convertView_my, convertView, time_detail_my, time_detail);
		}

		public View getMainView() {
			return mainView;
		}

		public void setMainView(View mainView) {
			this.mainView = mainView;
		}
	}

	/****
	 *         <p>
	 *         discription: 语音消息显示mainView 加载本地语音数据 进行语音消息的显示
	 *         </P>
	 */
	static class VoiceHolder {
		/**
		 * Root vertical LinearLayout returned as the row view.
		 */
		private View mainView;// 父布局
		private TextView nameView;// 用户名
		private TextView time_detail;
		private TextView time_detail_other;
		private View convertView;// 父布局
		private View convertView_other;// 他人父布局
		/**
		 * Duration label that each factory passes third; setVoice writes it and makes it start
		 * playback on click.
		 */
		TextView voiceView;// 用户信息
		/**
		 * Second duration label, written and wired by setVoice exactly like voiceView.
		 */
		TextView extraView;// 他人信息

		// 播放动画
		private AnimationDrawable animationDrawable;
		private AnimationDrawable animationDrawable_other;
		/**
		 * Animation of the last dialog opened by show_voice_dialog with judge 1, stopped with
		 * judge 0.
		 */
		private AnimationDrawable animationDrawable_dialog;
		/**
		 * Start icon of the upper_center_detail bubble, id voice_start.
		 */
		private ImageView voice_start;
		/**
		 * Start icon of the upper_center_othersreply bubble, id voice_starts.
		 */
		private ImageView voice_start_other;
		/**
		 * Duration text from setVoice(String); prefix of every label the long setVoice writes.
		 */
		String voiceText;

		/**
		 * Holds views only; the animations are read from the icons later, in setStart.
		 */
		public VoiceHolder(View mainView, TextView nameView, TextView voiceView, TextView extraDataView, View convertView, View convertView_other, TextView time_detail, TextView time_detail_other, ImageView voice_start, ImageView voice_start_other) {
			this.mainView = mainView;
			this.nameView = nameView;
			this.voiceView = voiceView;
			this.extraView = extraDataView;
			this.time_detail = time_detail;
			this.time_detail_other = time_detail_other;
			this.convertView_other = convertView_other;
			this.convertView = convertView;
			this.voice_start = voice_start;
			this.voice_start_other = voice_start_other;
		}

		/**
		 * Must be called before setVoice(context, ...) on each bind, since that method reads
		 * voiceText.
		 */
		public void setVoice(String text) {
			this.voiceText = text;
			voiceView.setText(voiceText);
			extraView.setText(voiceText);

		}

		/**
		 * judge 1 opens a new dialog with dialog_voice_detail and starts its background animation;
		 * judge 0 stops the most recent dialog's animation if it runs; any other value does
		 * nothing. The dialog is not dismissed here.
		 */
		public void show_voice_dialog(int judge, Context context) {
			AnimationDrawable animationDrawable = animationDrawable_dialog;
			if (judge == 1) {
				AlertDialog dlg = new AlertDialog.Builder(context).create();
				dlg.show();
				Window window = dlg.getWindow();
				window.setContentView(R.layout.dialog_voice_detail);
				ImageView message_detail = (ImageView) window.findViewById(R.id.voice_de);
				// The ImageView's background must be an AnimationDrawable or this cast throws; the
				// field keeps it for a later stop call.
				animationDrawable = animationDrawable_dialog = (AnimationDrawable) message_detail.getBackground();

				animationDrawable.start();
			} else {
				if (judge == 0) {
					if (animationDrawable != null && animationDrawable.isRunning()) {
						animationDrawable.stop();
					}
				}
			}
		}

		/**
		 * Both icons must have an AnimationDrawable background. They start together only when
		 * neither is already running. The chat screen's adapter is then notified, which binds every
		 * visible row again.
		 */
		public void setStart() {
			animationDrawable = (AnimationDrawable) voice_start.getBackground();
			animationDrawable_other = (AnimationDrawable) voice_start_other.getBackground();
			// The notify below casts the row's context to RoomChatActivity, so holders built with
			// any other activity throw ClassCastException here.
			if (animationDrawable != null && (animationDrawable_other != null) && (!animationDrawable.isRunning() && (!animationDrawable_other.isRunning()))) {
				animationDrawable.start();
				animationDrawable_other.start();
			}

			((RoomChatActivity) mainView.getContext()).adapter.notifyDataSetChanged();
		}

		public void setStop() {
			// Acts only when both animations run; selectDrawable(0) then resets each to its first
			// frame, the idle icon, before the adapter is notified as in setStart.
			if (animationDrawable != null && (animationDrawable_other != null) && (animationDrawable.isRunning() && (animationDrawable_other.isRunning()))) {
				animationDrawable.stop();
				animationDrawable_other.stop();
				animationDrawable.selectDrawable(0);
				animationDrawable_other.selectDrawable(0);
			}

			((RoomChatActivity) mainView.getContext()).adapter.notifyDataSetChanged();
		}

		public void setName(String name) {
			nameView.setText("发送者 ： " + name);
		}

		public void setMy_detail() {
			convertView_other.setVisibility(View.GONE);
			convertView.setVisibility(View.VISIBLE);
		}

		public void setTime(String time) {
			time_detail.setText(time);
			time_detail.setVisibility(View.VISIBLE);
			time_detail_other.setText(time);
			time_detail_other.setVisibility(View.VISIBLE);
		}

		public void setOFF_Time() {
			time_detail.setVisibility(View.GONE);
			time_detail_other.setVisibility(View.GONE);
		}

		public void setOthers_detail() {
			convertView_other.setVisibility(View.VISIBLE);
			convertView.setVisibility(View.GONE);
		}

		/**
		 * With no voice data yet, click handlers are removed, stream playback is stopped if this
		 * position is the one playing, and
		 * the entry for msg in voiceDownloadStatusMap is appended to the duration label. With
		 * data, all four views (both labels and both start icons) get handlers that play the same
		 * bytes.
		 */
		public void setVoice(final TaldelorApiActivity context, HashMap<TaldelorMessage, String> voiceDownloadStatusMap, final TaldelorVoiceMessage msg, final int position, final ByteArrayOutputStream bout) {
			if (bout == null) {
				voiceView.setOnClickListener(null);
				extraView.setOnClickListener(null);
				voice_start.setOnClickListener(null);
				voice_start_other.setOnClickListener(null);
				// A row without data that is still marked as playing stops the stream through the
				// activity's API.
				if (curPlayPos == position) {
					context.getApi().stopPlayStream();
				}
				voiceView.setText(voiceText + voiceDownloadStatusMap.get(msg));
				extraView.setText(voiceText + voiceDownloadStatusMap.get(msg));
			} else {
				// voiceText + "" equals voiceText, so the label reads the same whether or not this
				// position is playing.
				if (curPlayPos == position) {
					voiceView.setText(voiceText + "");
					extraView.setText(voiceText + "");
				} else {
					voiceView.setText(voiceText);
					extraView.setText(voiceText);
				}

				extraView.setClickable(true);
				voiceView.setClickable(true);

				// Each of the four handlers toggles the same way: start the icon animations, stop
				// any current stream, then either clear curPlayPos when this row was playing, or
				// mark it and play this message's bytes.
				extraView.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setStart();
						context.getApi().stopPlayStream();
						// Clicking the playing row again ends playback: the stream was already
						// stopped just above and curPlayPos returns to -1.
						if (curPlayPos == position) {
							curPlayPos = -1;
						} else {
							// curPlayPos is set in a posted runnable, so it changes on a later
							// UI-thread turn, after startPlayStream has been called.
							extraView.post(new Runnable() {

								public void run() {
									curPlayPos = position;
									extraView.setText(voiceText + "");
								}
							});
							// toByteArray copies the recorded bytes into a new stream, so every
							// click plays from the start.
							context.getApi().startPlayStream(new ByteArrayInputStream(bout.toByteArray()), new TaldelorStreamPlayListener() {

								// The reset is posted to the view so setStop and the label change
								// run on its UI thread, ending the animation and clearing
								// curPlayPos.
								public void onPlayStop() {
									extraView.post(new Runnable() {

										public void run() {
											setStop();
											curPlayPos = -1;
											extraView.setText(voiceText);
										}
									});
								}

								public void onPlayStart() {

								}

								public void onPlaying(float arg0) {
								}
							});
						}
					}
				});

				// Unlike the extraView handler, this one and the two below call setStart again
				// inside the posted runnable; setStart starts nothing if the animations already
				// run, but it notifies the adapter each time.
				voice_start_other.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setStart();
						context.getApi().stopPlayStream();
						if (curPlayPos == position) {
							curPlayPos = -1;
						} else {
							voiceView.post(new Runnable() {

								public void run() {
									setStart();
									curPlayPos = position;
									voiceView.setText(voiceText + "");
								}
							});
							context.getApi().startPlayStream(new ByteArrayInputStream(bout.toByteArray()), new TaldelorStreamPlayListener() {

								public void onPlayStop() {
									voiceView.post(new Runnable() {

										public void run() {
											setStop();
											curPlayPos = -1;
											voiceView.setText(voiceText);
										}
									});
								}

								public void onPlayStart() {
								}

								public void onPlaying(float arg0) {
								}
							});
						}
					}
				});

				voice_start.setOnClickListener(new View.OnClickListener() {

					public void onClick(View v) {
						setStart();
						context.getApi().stopPlayStream();
						if (curPlayPos == position) {
							curPlayPos = -1;
						} else {
							voiceView.post(new Runnable() {

								public void run() {
									setStart();
									curPlayPos = position;
									voiceView.setText(voiceText + "");
								}
							});
							context.getApi().startPlayStream(new ByteArrayInputStream(bout.toByteArray()), new TaldelorStreamPlayListener() {

								public void onPlayStop() {
									voiceView.post(new Runnable() {

										public void run() {
											setStop();
											curPlayPos = -1;
											voiceView.setText(voiceText);
										}
									});
								}

								public void onPlayStart() {
								}

								public void onPlaying(float arg0) {
								}
							});
						}
					}
				});

				voiceView.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						setStart();
						context.getApi().stopPlayStream();
						if (curPlayPos == position) {
							curPlayPos = -1;
						} else {
							voiceView.post(new Runnable() {

								public void run() {
									setStart();
									curPlayPos = position;
									voiceView.setText(voiceText + "");
								}
							});
							context.getApi().startPlayStream(new ByteArrayInputStream(bout.toByteArray()), new TaldelorStreamPlayListener() {

								public void onPlayStop() {
									voiceView.post(new Runnable() {

										public void run() {
											setStop();
											curPlayPos = -1;
											voiceView.setText(voiceText);
										}
									});
								}

								public void onPlayStart() {
								}

								public void onPlaying(float arg0) {
								}
							});
						}
					}
				});
			}
		}

		/**
		 * Voice row used when the first sender is not uid; it also sets the voice_chat_right and
		 * voice_chat_left animation resources as backgrounds of the two image_detail views, which
		 * stay GONE.
		 */
		public static VoiceHolder createTextLayout(Context context, String uid, String pic_head) {
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout voiceContent = new LinearLayout(context);
			voiceContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			voiceContent.setOrientation(LinearLayout.VERTICAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView;
			convertView = inflater.inflate(R.layout.upper_center_detail, null);
			ImageView image_detail = (ImageView) convertView.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView.findViewById(R.id.text_detail);
			TextView time_detail = (TextView) convertView.findViewById(R.id.time_detail);
			LinearLayout voice_detail = (LinearLayout) convertView.findViewById(R.id.voice_detail);
			// Voice rows show the voice area in both bubbles and hide both picture and text views.
			voice_detail.setVisibility(View.VISIBLE);
			TextView voice_long = (TextView) convertView.findViewById(R.id.voice_long);
			ImageView voice_start = (ImageView) convertView.findViewById(R.id.voice_start);
			String IMAGE_FILE_NAME_SCD = uid + "2" + ".jpg";
			String img = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_SCD;
			image_detail.setBackgroundResource(R.anim.voice_chat_right);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options);
			// Unlike the text and image holders, a missing avatar file here falls back to the
			// myphoto background.
			if (bm != null) {
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.myphoto);// 我发言的时候的头像
			}
			LayoutInflater inflater_other = LayoutInflater.from(context);
			View convertView_other = inflater_other.inflate(R.layout.upper_center_othersreply, null);
			ImageView image_detail_other = (ImageView) convertView_other.findViewById(R.id.image_detail);
			ImageView head_bg_other = (ImageView) convertView_other.findViewById(R.id.head_bg);
			TextView chat_detail_other = (TextView) convertView_other.findViewById(R.id.text_detail);
			TextView time_detail_other = (TextView) convertView_other.findViewById(R.id.time_detail);
			LinearLayout voice_detail_other = (LinearLayout) convertView_other.findViewById(R.id.voice_detail);
			voice_detail_other.setVisibility(View.VISIBLE);
			TextView voice_long_other = (TextView) convertView_other.findViewById(R.id.voice_long);
			// The other bubble's start icon has id voice_starts, not voice_start, so both icons
			// must exist in their layouts or setStart fails.
			ImageView voice_start_other = (ImageView) convertView_other.findViewById(R.id.voice_starts);
			image_detail_other.setBackgroundResource(R.anim.voice_chat_left);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// 显示图片的配置
			DisplayImageOptions options_other = new DisplayImageOptions.Builder().showStubImage(R.drawable.myphoto).showImageForEmptyUri(R.drawable.myphoto) // 图片加载出来前的默认图片
					.showImageOnFail(R.drawable.myphoto) // 图片加载失败的默认图片
					.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(40)).build();

			imageLoader.displayImage(pic_head, head_bg_other, options_other);

			voiceContent.addView(nameView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// Both voice factories add the other-side bubble first; this one sizes the bubbles
			// WRAP_CONTENT in width, createTextLayout_myself uses FILL_PARENT.
			voiceContent.addView(convertView_other, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			voiceContent.addView(convertView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

			image_detail.setVisibility(View.GONE);
			chat_detail.setVisibility(View.GONE);
			image_detail_other.setVisibility(View.GONE);
			chat_detail_other.setVisibility(View.GONE);
			// Here voiceView is the other-side duration label and extraView the own one;
			// createTextLayout_myself passes them the other way round. setVoice writes both and
			// attaches handlers to both, so behaviour is the same.
			return new VoiceHolder(voiceContent, nameView, voice_long_other, voice_long, convertView, convertView_other, time_detail, time_detail_other, voice_start, voice_start_other);
		}

		/**
		 * Voice row used when the first sender is uid; it differs from createTextLayout in its
		 * label order, full-width bubbles and no backgrounds on the image_detail views.
		 */
		public static VoiceHolder createTextLayout_myself(Context context, String uid, String pic_head) {
			TextView nameView = new TextView(context);
			nameView.setVisibility(View.GONE);
			LinearLayout voiceContent = new LinearLayout(context);
			voiceContent.setPadding(GraphicsUtil.dipToPixel(20), 0, 0, 0);
			voiceContent.setOrientation(LinearLayout.VERTICAL);
			LayoutInflater inflater = LayoutInflater.from(context);
			View convertView;
			convertView = inflater.inflate(R.layout.upper_center_detail, null);
			TextView time_detail = (TextView) convertView.findViewById(R.id.time_detail);
			ImageView image_detail = (ImageView) convertView.findViewById(R.id.image_detail);
			ImageView head_bg = (ImageView) convertView.findViewById(R.id.head_bg);
			TextView chat_detail = (TextView) convertView.findViewById(R.id.text_detail);
			LinearLayout voice_detail = (LinearLayout) convertView.findViewById(R.id.voice_detail);
			voice_detail.setVisibility(View.VISIBLE);
			TextView voice_long = (TextView) convertView.findViewById(R.id.voice_long);
			ImageView voice_start = (ImageView) convertView.findViewById(R.id.voice_start);

			String IMAGE_FILE_NAME_SCD = uid + "2" + ".jpg";
			String img = Environment.getExternalStorageDirectory() + "/" + IMAGE_FILE_NAME_SCD;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bm = BitmapFactory.decodeFile(img, options);
			if (bm != null) {
				head_bg.setImageBitmap(bm);
			} else {
				head_bg.setBackgroundResource(R.drawable.myphoto);// 我发言的时候的头像
			}
			LayoutInflater inflater_other = LayoutInflater.from(context);
			View convertView_other = inflater_other.inflate(R.layout.upper_center_othersreply, null);
			ImageView image_detail_other = (ImageView) convertView_other.findViewById(R.id.image_detail);
			ImageView head_bg_other = (ImageView) convertView_other.findViewById(R.id.head_bg);
			TextView chat_detail_other = (TextView) convertView_other.findViewById(R.id.text_detail);
			TextView time_detail_other = (TextView) convertView_other.findViewById(R.id.time_detail);
			LinearLayout voice_detail_other = (LinearLayout) convertView_other.findViewById(R.id.voice_detail);
			voice_detail_other.setVisibility(View.VISIBLE);
			TextView voice_long_other = (TextView) convertView_other.findViewById(R.id.voice_long);
			ImageView voice_start_other = (ImageView) convertView_other.findViewById(R.id.voice_starts);
			ImageLoader imageLoader = ImageLoader.getInstance();
			// 显示图片的配置
			DisplayImageOptions options_other = new DisplayImageOptions.Builder().showStubImage(R.drawable.myphoto).showImageForEmptyUri(R.drawable.myphoto) // 图片加载出来前的默认图片
					.showImageOnFail(R.drawable.myphoto) // 图片加载失败的默认图片
					.cacheInMemory(true).cacheOnDisc(true).displayer(new RoundedBitmapDisplayer(40)).build();

			imageLoader.displayImage(pic_head, head_bg_other, options_other);

			voiceContent.addView(nameView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			voiceContent.addView(convertView_other, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
			voiceContent.addView(convertView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);

			image_detail.setVisibility(View.GONE);
			chat_detail.setVisibility(View.GONE);
			image_detail_other.setVisibility(View.GONE);
			chat_detail_other.setVisibility(View.GONE);
			return new VoiceHolder(voiceContent, nameView, voice_long, voice_long_other, convertView, convertView_other, time_detail, time_detail_other, voice_start, voice_start_other);
		}

		/**
		 * Row view on which getView stores this holder; its context is the one setStart and
		 * setStop cast to RoomChatActivity.
		 */
		public View getMainView() {
			return mainView;
		}

		public void setMainView(View mainView) {
			this.mainView = mainView;
		}
	}
}
