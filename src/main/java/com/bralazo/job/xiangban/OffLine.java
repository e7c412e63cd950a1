/*
 * Receives chat events from a TaldelorAPI session and writes each incoming text, image or voice
 * message as a row of the chat_history_new table in the SQLite file under DBChatManager.DB_PATH.
 * It then hands each message to the in-memory per-conversation lists kept by AppApplication.
 * setApi must be called with a non-null API first: it registers this singleton as chat listener,
 * resets the voice status map and sets the user and group key prefixes, and downloadVoice needs
 * that API. Images are decoded and written as files on external storage. Voice audio is fetched
 * through a progress listener, with its status recorded in voiceDownloadStatusMap and announced by
 * broadcast on the main thread.
 */
package com.bralazo.job.xiangban;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.taldelor.api.TaldelorAPI;
import com.taldelor.api.TaldelorChatListener;
import com.taldelor.api.TaldelorProgressListener;
import com.taldelor.api.bean.TaldelorImageMessage;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorTextMessage;
import com.taldelor.api.bean.TaldelorUser;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;
import com.bralazo.job.activity.AppApplication;
import com.bralazo.job.db.DBChatManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;

/**
 * Kept as one process-wide instance holding the application context, so a listener registered once
 * can outlive any activity.
 */
public class OffLine implements TaldelorChatListener {

	private TaldelorAPI api;
	private Context context;
	/**
	 * Handler on the main looper; download callbacks post their broadcasts through it so they are
	 * sent from the main thread whichever thread delivers the callback.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	private static OffLine instance = null;

	/**
	 * Download status text per voice message, keyed by the message object itself; written by
	 * downloadVoice and its progress listener, and replaced with an empty map on each non-null
	 * setApi.
	 */
	public static HashMap<TaldelorMessage, String> voiceDownloadStatusMap = new HashMap<TaldelorMessage, String>();

	private OffLine(Context context) {
		this.context = context;
	}

	/**
	 * Creates the instance on the first call only, so later context arguments are ignored; storing
	 * the application context keeps an activity passed in here from being held by the static
	 * field.
	 */
	static OffLine getInstance(Context context) {
		if (instance == null) {
			instance = new OffLine(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Connection to chat_history_new.db; each receive callback closes the previous one and opens a
	 * fresh one, so it stays open between callbacks.
	 */
	SQLiteDatabase database_base;

	private long lastPicTime;

	/**
	 * Returns the current time in milliseconds, but at least one more than the last value handed
	 * out, so names built from it stay distinct: two calls in the same millisecond 5000 return
	 * 5000 and 5001.
	 */
	private long nextPicTime() {
		long t = System.currentTimeMillis();
		if (t <= lastPicTime) {
			t = lastPicTime + 1;
		}
		lastPicTime = t;
		return t;
	}

	@Override
	public void onSendMessage(String appKey, String username,
			TaldelorMessage message, int code) {

	}

	@Override
	public void onReceiveMessage(String appKey, String username,
			TaldelorMessage message) {
		Log.d("offLine", "---onReceiveMessage--- message = " + message + " username = " + username);

		if (message != null) {
			// DBChatManager is opened and closed at once, then the table is reached through a
			// separate connection opened by path.
			DBChatManager dbManagers = new DBChatManager(this.context);
			dbManagers.openDatabase();
			dbManagers.closeDatabase();
			if (database_base != null) database_base.close();
			database_base = SQLiteDatabase.openOrCreateDatabase(DBChatManager.DB_PATH + "/" + "chat_history_new.db",
					null);
			database_base.beginTransaction(); // 手动设置开始事务
			try {
				if (message instanceof TaldelorTextMessage) {
					TaldelorTextMessage taldelorTextMessage = (TaldelorTextMessage) message;
					Log.e("TAG", taldelorTextMessage.getCreateTime()+"");
					// Text rows leave pic, talk_detail and duration unset; type is "2" for every
					// row written in this class and time is the message's create time as text.
					database_base.execSQL("INSERT INTO chat_history_new(user_id,other_id,message,type,time) VALUES (?,?,?,?,?)",
							new Object[] { username, taldelorTextMessage.getSender().getUsername(), taldelorTextMessage.getText(), "2",
									String.valueOf(taldelorTextMessage.getCreateTime()) });
				} else if (message instanceof TaldelorImageMessage) {
					TaldelorImageMessage taldelorImageMessage = (TaldelorImageMessage) message;
					SharedPreferences share = context.getSharedPreferences("isfist", Context.MODE_PRIVATE); // 定义操作的对象
					String uid = share.getString("uid", "");
					Long time = System.currentTimeMillis();
					// The file name is the stored uid followed by the current millisecond, e.g.
					// uid "u7" at 5000 gives "u75000.jpg"; the same name goes into the message
					// column so the row can find the file.
					String pic_name = uid + time + ".jpg";

					// Online images save the thumbnail, while offline ones save the full image
					// data. If decoding fails, bm is null, no file is written and the row is
					// still stored.
					byte[] thumb = taldelorImageMessage.getThumbnailData();
					Bitmap bm = thumb == null ? null : BitmapFactory
							.decodeByteArray(thumb, 0, thumb.length);
					saveBitmap(bm, pic_name);

					taldelorImageMessage.getThumbnailData();

					// The message column holds the local file name and pic the remote download
					// URL, with talk_detail marking the row as an image.
					database_base
							.execSQL("INSERT INTO chat_history_new(user_id,other_id,message,type,pic,talk_detail,time) VALUES (?,?,?,?,?,?,?)",
									new Object[] { username, taldelorImageMessage.getSender().getUsername(), pic_name, "2",
											taldelorImageMessage.getDownloadUrl(), "image",
											String.valueOf(taldelorImageMessage.getCreateTime()) });
				} else if (message instanceof TaldelorVoiceMessage) {
					TaldelorVoiceMessage taldelorVoiceMessage = (TaldelorVoiceMessage) message;
					SharedPreferences share = context.getSharedPreferences("isfist", Context.MODE_PRIVATE); // 定义操作的对象
					String uid = share.getString("uid", "");
					Long time = System.currentTimeMillis();
					// Voice rows get the same uid-plus-millisecond name without an extension; it
					// fills the message column and names the file downloadVoice writes.
					String pic_name = uid + time;
					// For online voice rows, time is the local clock in whole seconds (5999 ms
					// gives 5), not the message's create time.
					long time1 = time / 1000;
					database_base
							.execSQL("INSERT INTO chat_history_new(user_id,other_id,message,type,pic,talk_detail,time,duration) VALUES (?,?,?,?,?,?,?,?)",
									new Object[] { username, taldelorVoiceMessage.getSender().getUsername(), pic_name, "2",
											taldelorVoiceMessage.getDownloadUrl(), "voice", String.valueOf(time1),
											String.valueOf(taldelorVoiceMessage.getDuration()) });
					Log.e("TAG", time1+"");

					// downloadVoice catches its own exceptions, so a failed download start does
					// not roll back this row.
					downloadVoice(api, context, handler, message, pic_name);
				}
				database_base.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			} finally {
				database_base.endTransaction(); // 处理完成
			}

			// Adds the message to the end of the in-memory list for its conversation, which
			// notifyNewMessage looks up and may announce as a new sender.
			List<TaldelorMessage> messageList = notifyNewMessage(message, true);
			messageList.add(message);
		}
	}

	@Override
	public void onGetHistoryMessages(String appKey, String username,
			TaldelorTargetable target, String refMsgId,
			List<TaldelorMessage> messageList, boolean reachEnd, int code) {

	}

	@Override
	public void onStartTalkTo(String appKey, String username,
			TaldelorTargetable target, WhineMode whineMode, boolean autoPlay) {

	}

	@Override
	public void onStopTalkTo(String appKey, String username,
			TaldelorTargetable target, WhineMode whineMode, boolean autoPlay,
			TaldelorVoiceMessage message, long duration, int code) {

	}

	@Override
	public void onReceiveVoiceMessage(String appKey, String username,
			TaldelorTargetable from, TaldelorTargetable to) {

	}

	@Override
	public void onVoiceMessageEnd(String appKey, String username,
			TaldelorTargetable from, TaldelorTargetable to) {

	}

	/**
	 * Stores a batch with one transaction per message, so an exception ends the loop with earlier
	 * rows committed and later ones unwritten.
	 */
	@Override
	public void onGetOfflineMessage(String appKey, String username,
			List<TaldelorMessage> messageList, int code) {
		Log.d("offLine", "---onGetOfflineMessage---" + "code = " + code + " msgs = " + messageList + " username = " + username);
		
		DBChatManager dbManagers = new DBChatManager(this.context);
		dbManagers.openDatabase();
		dbManagers.closeDatabase();
		if (database_base != null) database_base.close();
		database_base = SQLiteDatabase.openOrCreateDatabase(DBChatManager.DB_PATH + "/" + "chat_history_new.db",
				null);
		// The null check sits in the loop condition, so a null list skips the inserts while the
		// connection has still been replaced.
		for (int i = 0; messageList != null && i < messageList.size(); i++) {
			database_base.beginTransaction(); // 手动设置开始事务
			try {
				if (messageList.get(i) instanceof TaldelorTextMessage) {
					TaldelorTextMessage taldelorTextMessage = (TaldelorTextMessage) messageList.get(i);
					Log.e("TAG", taldelorTextMessage.getCreateTime()+"");
					database_base.execSQL("INSERT INTO chat_history_new(user_id,other_id,message,type,time) VALUES (?,?,?,?,?)",
							new Object[] { username, taldelorTextMessage.getSender().getUsername(), taldelorTextMessage.getText(), "2",
									String.valueOf(taldelorTextMessage.getCreateTime()) });
				} else if (messageList.get(i) instanceof TaldelorImageMessage) {
					TaldelorImageMessage taldelorImageMessage = (TaldelorImageMessage) messageList.get(i);
					SharedPreferences sharedPreferences = context.getSharedPreferences("isfist", Context.MODE_PRIVATE);
					// 获取操作对象
					String uid = sharedPreferences.getString("uid", "");

					// nextPicTime keeps names distinct when several images in one batch are
					// handled in the same millisecond.
					Long time = nextPicTime();
					String pic_name = uid + time + ".jpg";

					// A decoding failure yields null, and saveBitmap then writes nothing while the
					// row below is still inserted.
					Bitmap bm = BitmapFactory.decodeByteArray(taldelorImageMessage.getImageData(), 0, taldelorImageMessage.getImageData().length);
					saveBitmap(bm, pic_name);
					taldelorImageMessage.getThumbnailData();
					Log.i("TAG", taldelorImageMessage.getImageData() + "");
					Log.e("TAG", taldelorImageMessage.getCreateTime()+"");

					database_base.execSQL("INSERT INTO chat_history_new(user_id,other_id,message,type,pic,talk_detail,time) VALUES (?,?,?,?,?,?,?)",
							new Object[] { username, taldelorImageMessage.getSender().getUsername(), pic_name, "2",
									taldelorImageMessage.getDownloadUrl(), "image",
									String.valueOf(taldelorImageMessage.getCreateTime()) });
				} else if (messageList.get(i) instanceof TaldelorVoiceMessage) {
					TaldelorVoiceMessage taldelorVoiceMessage = (TaldelorVoiceMessage) messageList.get(i);
					SharedPreferences sharedPreferences = context.getSharedPreferences("isfist", Context.MODE_PRIVATE);
					// 获取操作对象
					String uid = sharedPreferences.getString("uid", "");

					Long time = nextPicTime();
					String pic_name = uid + time;
					
					// The row is inserted before the download starts, so the table lists the voice
					// even if the download later fails.
					database_base.execSQL("INSERT INTO chat_history_new(user_id,other_id,message,type,pic,talk_detail,time,duration) VALUES (?,?,?,?,?,?,?,?)",
							new Object[] { username, taldelorVoiceMessage.getSender().getUsername(), pic_name, "2",
									taldelorVoiceMessage.getDownloadUrl(), "voice",
									String.valueOf(taldelorVoiceMessage.getCreateTime()),
									String.valueOf(taldelorVoiceMessage.getDuration()) });
					downloadVoice(api, context, handler, taldelorVoiceMessage, pic_name);

				}

				database_base.setTransactionSuccessful(); // 设置事务处理成功，不设置会自动回滚不提交
			} finally {
				database_base.endTransaction(); // 处理完成
			}
		}

		// Rows are stored whatever the code, but only a zero code with a non-null list puts
		// messages into memory.
		if (code != 0 || messageList == null) {
			return;
		}
		for (TaldelorMessage m : messageList) {
			List<TaldelorMessage> messages = notifyNewMessage(m, false);
			// Offline messages go to the front of their conversation list, so each later message
			// in the batch lands ahead of the earlier ones; notifyNewMessage flags new senders
			// with the offline extra.
			messages.add(0, m);
		}
	}

	public TaldelorAPI getApi() {
		return api;
	}

	/**
	 * Sets the key prefixes, e.g. name bob gives "USER=bob=" and "GROUP=bob=", drops statuses from
	 * an earlier session and registers this object as chat listener; a null api only clears the
	 * field.
	 */
	public void setApi(TaldelorAPI api) {
		this.api = api;
		if (api != null) {
			AppApplication.PREFIX_GROUP = "GROUP=" + api.getUsername() + "=";
			AppApplication.PREFIX_USER = "USER=" + api.getUsername() + "=";
			voiceDownloadStatusMap = new HashMap<TaldelorMessage, String>();
			api.addChatListener(this);

		}

	}

	/**
	 * Fetches a voice message's audio to 51klpic/ on external storage under the name the caller
	 * built; other message types are ignored. Status goes from 0% through progress percentages to
	 * a success or failure text, and an exception while starting sets the invalid-voice text.
	 */
	public static void downloadVoice(TaldelorAPI api, final Context context,
                                     final Handler handler, final TaldelorMessage message, String time) {
		if (message instanceof TaldelorVoiceMessage) {
			final TaldelorVoiceMessage m = (TaldelorVoiceMessage) message;
			try {
				voiceDownloadStatusMap.put(message, "正在下载 --> 0%");
				String pic_name = time;
				api.downloadRes(m.getDownloadUrl(), Environment.
								getExternalStorageDirectory()
								+ "/51klpic/" + pic_name,
						new TaldelorProgressListener() {
							// Collects every received chunk so the whole audio can be attached to
							// the message with setVoiceData when the download succeeds.
							ByteArrayOutputStream bout = new ByteArrayOutputStream();

							@Override
							public void onProgressUpdate(String appKey,
															String userName, String resID, String path,
															long total, long bytesReceived, byte[] data,
															int pos, int datalen) {
								bout.write(data, pos, datalen);
								// The percentage is bytesReceived / total * 100 as a float, e.g.
								// 512 of 2048 bytes gives "25.0 %".
								voiceDownloadStatusMap.put(message,
										"正在下载 --> " + bytesReceived * 1.0f / total
												* 100.0f + " %");
								Log.e("TAG", path+"");
								// Each chunk broadcasts the same download_completed action, so
								// receivers are told of progress as well as of the end.
								handler.post(new Runnable() {

									@Override
									public void run() {

										Intent it = new Intent("com.taldelor.download_completed"); // 要发送的广播
										context.getApplicationContext().sendBroadcast(it);// 发送广播
									}
								});
							}

							@Override
							public void onDownloadRes(String appKey,
														String userName, String resID, String path, final int code) {
								Log.e("TAG", path+"");
								// Only code 0 counts as success, and only then are the buffered
								// bytes attached to the message.
								if (code == 0) {
									voiceDownloadStatusMap
											.put(message, "下载成功");
									m.setVoiceData(bout);
								} else {
									voiceDownloadStatusMap
											.put(message, "下载失败");
								}

								handler.post(new Runnable() {

									@Override
									public void run() {
										Intent it = new Intent("com.taldelor.download_completed"); // 要发送的广播
										context.getApplicationContext().sendBroadcast(it);// 发送广播
									}
								});

							}
						});
			} catch (Exception e) {
				e.printStackTrace();
				voiceDownloadStatusMap.put(message, "无效语音");
			}

		}

	}

	/**
	 * Returns the in-memory list for the conversation: user messages are keyed by the sender,
	 * others by the target. A user message always sends a broadcast; a sender not yet in
	 * mListPerson is added and named in the new_sender or new_sender_single_offline extra.
	 */
	private List<TaldelorMessage> notifyNewMessage(TaldelorMessage message,
												boolean online) {
		List<TaldelorMessage> messageList;
		if (message.getTarget() instanceof TaldelorUser) {
			messageList = AppApplication.getMessageListByTarget(
					message.getSender());
			Intent it = new Intent("com.taldelor.gotyedemo"); // 要发送的广播
			if (!AppApplication.mListPerson.contains(message.getSender())) { // 如果没有个人
				AppApplication.mListPerson.add(message.getSender());
				if (online) {
					it.putExtra("new_sender", message.getSender().getUsername());
				} else {
					it.putExtra("new_sender_single_offline",
							message.getSender().getUsername());
				}
			}
			context.sendBroadcast(it); // 发送广播
		} else {
			messageList = AppApplication.getMessageListByTarget(message.getTarget());
		}

		return messageList;
	}

	/**
	 * 在SD卡上创建文件夹
	 */
	public void createSDCardDir() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 创建一个文件夹对象，赋值为外部存储器的目录
			File sdcardDir = Environment.getExternalStorageDirectory();
			// 得到一个路径，内容是sdcard的文件夹路径和名字
			String path = sdcardDir.getPath() + "/51klpic";
			File path1 = new File(path);
			if (!path1.exists()) {
				// 若不存在，创建目录
				path1.mkdirs();
			}
		}
	}

	/**
	 * @function 保存图片到SD卡上
	 */
	public void saveBitmap(Bitmap bm, String pic_name) {
		// A null bitmap returns before the folder is created or any old file removed.
		if (bm == null) {
			return;
		}
		createSDCardDir();
		File f = new File(Environment.getExternalStorageDirectory() + "/51klpic/", pic_name);
		// An existing file of the same name is deleted first, so a repeated name replaces the old
		// image.
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				// The bitmap is written as PNG despite the .jpg name; PNG is lossless, so compress
				// ignores the 90 quality value.
				bm.compress(Bitmap.CompressFormat.PNG, 90, out);
				out.flush();
			} finally {
				out.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
