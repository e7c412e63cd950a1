/*
 * Listens for chat events from the Taldelor API and stores incoming text, image and voice messages
 * as rows in the chat_history_new SQLite table, writing image bitmaps and downloaded voice files
 * under the 51klpic folder on external storage. One instance is built through getInstance, and
 * setApi must then be given a non-null API so the instance registers itself as chat listener and
 * downloadVoice has an API to call. Both receive callbacks insert rows, close the database, then
 * pass each message to notifyNewMessage, which adds it to AppApplication's in-memory conversation
 * list and broadcasts sender details. Voice download progress is kept in the static
 * voiceDownloadStatusMap and announced by broadcasts posted on the main thread.
 */
package com.bralazo.job.jpush;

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

public class OffLine implements TaldelorChatListener {

	private Context context;
	private TaldelorAPI api;
	/**
	 * Created once by getInstance and then reused, so the listener registered in setApi and the
	 * shared handler belong to one object.
	 */
	private static OffLine instance = null;
	// 如果是语音消息，记录下载状态
	public static HashMap<TaldelorMessage, String> voiceDownloadStatusMap = new HashMap<TaldelorMessage, String>();
	/**
	 * Reassigned on every receive callback to a fresh handle on chat_history_new.db and closed
	 * before that callback returns.
	 */
	SQLiteDatabase database_base;
	/**
	 * Bound to the main looper, so the broadcasts posted from download callbacks are sent from the
	 * main thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	private OffLine(Context context) {
		this.context = context;
	}

	/**
	 * Keeps the application context rather than the caller's context, so the long-lived singleton
	 * does not hold on to an activity.
	 */
	static OffLine getInstance(Context context) {
		if (instance == null) {
			// 单例模式中获取唯一的OffLine实例
			instance = new OffLine(context.getApplicationContext());
		}
		return instance;
	}

	@Override
	public void onSendMessage(String appKey, String username,
			TaldelorMessage message, int errorCode) {

	}

	@Override
	public void onReceiveMessage(String appKey, String username,
			TaldelorMessage message) {

		Log.d("offLine", "---onReceiveMessage--- message = " + message
				+ " username = " + username);
		if (message != null) {

			DBChatManager dbManagers = new DBChatManager(context);
			dbManagers.openDatabase();
			dbManagers.closeDatabase();
			database_base = SQLiteDatabase.openOrCreateDatabase(
					DBChatManager.DB_PATH + "/" + "chat_history_new.db", null);
			// The finally block ends the transaction and closes the handle even when an insert
			// throws; the row is then rolled back because setTransactionSuccessful is never
			// reached.
			database_base.beginTransaction();
			try {

				if (message instanceof TaldelorTextMessage) {
					TaldelorTextMessage message2 = (TaldelorTextMessage) message;
					Log.e("TAG", new StringBuilder().append(
							message2.getCreateTime()).toString());
					// user_id is the local username, other_id the sender, type is the constant "2"
					// and time is the message's own creation time.
					String sql = "INSERT INTO chat_history_new(user_id,other_id,message,type,time) VALUES (?,?,?,?,?)";
					database_base.execSQL(sql, new Object[] {
							String.valueOf(username),
							String.valueOf(message2.getSender().getUsername()),
							String.valueOf(message2.getText()), "2",
							String.valueOf(message2.getCreateTime()) });

				} else if (message instanceof TaldelorImageMessage) {

					TaldelorImageMessage message2 = (TaldelorImageMessage) message;

					SharedPreferences sp = context
							.getSharedPreferences("isfist",Context.MODE_PRIVATE);
					String uid = sp.getString("uid", "");
					long time = System.currentTimeMillis();
					// Name is the stored uid followed by the current milliseconds, e.g. uid "42"
					// at 123456 ms gives "42123456.jpg"; the online path decodes the thumbnail
					// bytes, the offline path the full image data.
					String pic_name = uid + time + ".jpg";
					Bitmap bit = BitmapFactory.decodeByteArray(
							message2.getThumbnailData(), 0, message2
									.getThumbnailData().length);
					saveBitmap(bit, pic_name);

					message2.getThumbnailData();
					// message holds the local file name, pic the remote download URL and
					// talk_detail the kind marker "image".
					String sql = "INSERT INTO chat_history_new(user_id,other_id,message,type,pic,talk_detail,time) VALUES (?,?,?,?,?,?,?)";

					database_base.execSQL(sql, new Object[] {
							String.valueOf(username),
							String.valueOf(message2.getSender().getUsername()),
							pic_name, "2",
							String.valueOf(message2.getDownloadUrl()), "image",
							String.valueOf(message2.getCreateTime()) });

				} else if (message instanceof TaldelorVoiceMessage) {
					TaldelorVoiceMessage message2 = (TaldelorVoiceMessage) message;
					SharedPreferences sp = context
							.getSharedPreferences("isfist",Context.MODE_PRIVATE);
					String uid = sp.getString("uid", "");
					long time = System.currentTimeMillis();
					// Voice names have no extension, and the same name is used both for the row
					// and for the downloaded file path.
					String pic_name = uid + time;
					// Here the time column receives the local receive time in seconds (time/1000),
					// whereas the offline path stores getCreateTime.
					String sql = "INSERT INTO chat_history_new(user_id,other_id,message,type,pic,talk_detail,time,duration) VALUES (?,?,?,?,?,?,?,?)";

					database_base.execSQL(sql, new Object[] {
							String.valueOf(username),
							String.valueOf(message2.getSender().getUsername()),
							pic_name, "2",
							String.valueOf(message2.getDownloadUrl()), "voice",
							String.valueOf(time / 1000),
							String.valueOf(message2.getDuration()) });
					Log.e("TAG", new StringBuilder().append(
							time/1000).toString());
					// Called after the insert but still inside the transaction; the download
					// itself finishes asynchronously through the listener callbacks.
					downloadVoice(api, context, handler, message, pic_name);
				}
				database_base.setTransactionSuccessful();
			} finally {
				database_base.endTransaction();
				database_base.close();
			}

			// Online messages are appended at the end of their conversation list.
			List<TaldelorMessage> list = notifyNewMessage(message, true);
			list.add(message);
			
			
			
		}
		
		

	}

	@Override
	public void onGetHistoryMessages(String appKey, String username,
			TaldelorTargetable target, String startMessageId,
			List<TaldelorMessage> messageList, boolean imRecent, int errorCode) {

	}

	@Override
	public void onStartTalkTo(String appKey, String username,
			TaldelorTargetable target, WhineMode whineMode, boolean changed) {

	}

	@Override
	public void onStopTalkTo(String appKey, String username,
			TaldelorTargetable target, WhineMode whineMode, boolean changed,
			TaldelorVoiceMessage message, long duration, int errorCode) {

	}

	@Override
	public void onReceiveVoiceMessage(String appKey, String username,
			TaldelorTargetable inputUser, TaldelorTargetable target) {

	}

	@Override
	public void onVoiceMessageEnd(String appKey, String username,
			TaldelorTargetable inputUser, TaldelorTargetable target) {

	}

	@Override
	public void onGetOfflineMessage(String appKey, String username,
			List<TaldelorMessage> messageList, int errorCode) {
		Log.d("offLine", "---onGetOfflineMessage---" + "code = " + errorCode
				+ " msgs = " + messageList + " username = " + username);

		DBChatManager dbManagers = new DBChatManager(context);
		dbManagers.openDatabase();
		dbManagers.closeDatabase();
		database_base = SQLiteDatabase.openOrCreateDatabase(
				DBChatManager.DB_PATH + "/" + "chat_history_new.db", null);
		// The null check sits in the loop condition, so a null list skips the loop; each message
		// gets its own transaction.
		for (int i = 0; messageList != null && i < messageList.size(); i++) {

			database_base.beginTransaction();
			try {

				if (messageList.get(i) instanceof TaldelorTextMessage) {
					TaldelorTextMessage message2 = (TaldelorTextMessage) messageList
							.get(i);
					Log.e("TAG", new StringBuilder().append(
							message2.getCreateTime()).toString());
					String sql = "INSERT INTO chat_history_new(user_id,other_id,message,type,time) VALUES (?,?,?,?,?)";
					database_base.execSQL(sql, new Object[] {
							String.valueOf(username),
							String.valueOf(message2.getSender().getUsername()),
							String.valueOf(message2.getText()), "2",
							String.valueOf(message2.getCreateTime()) });

				} else if (messageList.get(i) instanceof TaldelorImageMessage) {
					TaldelorImageMessage message2 = (TaldelorImageMessage) messageList
							.get(i);
					SharedPreferences sp = context
							.getSharedPreferences("isfist", Context.MODE_PRIVATE);
					String uid = sp.getString("uid", "");
					long time = System.currentTimeMillis();
					String pic_name = uid + time + ".jpg";
					Bitmap bit = BitmapFactory.decodeByteArray(
							message2.getImageData(), 0, message2
									.getImageData().length);
					saveBitmap(bit, pic_name);

					message2.getThumbnailData();
					Log.i("TAG", "" + message2.getImageData());

					Log.e("TAG", new StringBuilder().append(
							message2.getCreateTime()).toString());

					String sql = "INSERT INTO chat_history_new(user_id,other_id,message,type,pic,talk_detail,time) VALUES (?,?,?,?,?,?,?)";

					database_base.execSQL(sql, new Object[] {
							String.valueOf(username),
							String.valueOf(message2.getSender().getUsername()),
							pic_name, "2",
							String.valueOf(message2.getDownloadUrl()), "image",
							String.valueOf(message2.getCreateTime()) });
				} else if (messageList.get(i) instanceof TaldelorVoiceMessage) {
					TaldelorVoiceMessage message2 = (TaldelorVoiceMessage) messageList
							.get(i);
					SharedPreferences sp = context
							.getSharedPreferences("isfist", Context.MODE_PRIVATE);
					String uid = sp.getString("uid", "");
					long time = System.currentTimeMillis();
					// The index suffix keeps names distinct when several voices arrive in the same
					// millisecond, e.g. "42123456_0" and "42123456_1".
					String pic_name = uid + time + "_" + i;
					String sql = "INSERT INTO chat_history_new(user_id,other_id,message,type,pic,talk_detail,time,duration) VALUES (?,?,?,?,?,?,?,?)";

					
					database_base.execSQL(sql, new Object[] {
							String.valueOf(username),
							String.valueOf(message2.getSender().getUsername()),
							pic_name, "2",
							String.valueOf(message2.getDownloadUrl()), "voice",
							String.valueOf(message2.getCreateTime()),
							String.valueOf(message2.getDuration()) });
					downloadVoice(api, context, handler, message2, pic_name);
				}
				database_base.setTransactionSuccessful();
			} finally {
				database_base.endTransaction();
			}

		}
		database_base.close();
		// Rows are inserted whatever the error code, but messages reach the in-memory lists only
		// when errorCode is 0.
		if (errorCode == 0 && messageList != null) {
			for (TaldelorMessage message : messageList) {
				List<TaldelorMessage> list = notifyNewMessage(message, false);
				// Each message is inserted at index 0, so after the loop the messages sit in
				// reverse of their order in messageList, e.g. A, B, C becomes C, B, A.
				list.add(0, message);
			}
		}

	}

	public TaldelorAPI getApi() {
		return api;
	}

	/**
	 * A null api leaves the prefixes, the status map and the listener registration unchanged.
	 */
	public void setApi(TaldelorAPI api) {
		this.api = api;
		if (api != null) {
			// Prefixes embed the logged-in username, e.g. "bob" gives "GROUP=bob=" and
			// "USER=bob=".
			AppApplication.PREFIX_GROUP = "GROUP=" + api.getUsername() + "=";
			AppApplication.PREFIX_USER = "USER=" + api.getUsername() + "=";
			voiceDownloadStatusMap = new HashMap<TaldelorMessage, String>();
			api.addChatListener(this);
		}
	}

	/**
	 * 下载语音
	 * 
	 * @param context
	 * @param message
	 */
	public static void downloadVoice(final TaldelorAPI api,
			final Context context, final Handler handler,
			final TaldelorMessage message, String name) {
		// Messages that are not voice messages are ignored and get no status entry.
		if (message instanceof TaldelorVoiceMessage) {
			final TaldelorVoiceMessage voice = (TaldelorVoiceMessage) message;
			try {
				// Status is set before the request so that a status entry exists from the moment
				// the download is started.
				voiceDownloadStatusMap.put(message, "正在下载 --> 0%");
				String pic_name = name;
				api.downloadRes(voice.getDownloadUrl(),
						Environment.getExternalStorageDirectory() + "/51klpic/"
								+ pic_name, new TaldelorProgressListener() {

							// Collects every received chunk in memory; on success the whole buffer
							// is attached to the voice message.
							ByteArrayOutputStream bout = new ByteArrayOutputStream();

							@Override
							public void onProgressUpdate(String appKey,
									String username, String resId, String path,
									long total, long curr, byte[] data,
									int offset, int len) {
								bout.write(data, offset, len);
								// The float factor avoids integer division, e.g. curr 512 of total
								// 2048 gives 25.0 %.
								voiceDownloadStatusMap
										.put(message, "正在下载 --> "
												+ curr * 1.0f / total * 100
												+ " %");
								Log.e("TAG", new StringBuilder().append(path)
										.toString());

								// The same download_completed action is broadcast for every
								// progress chunk as well as at the end, so receivers see it
								// repeatedly during one download.
								handler.post(new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent(
												"com.taldelor.download_completed");
										context.getApplicationContext()
												.sendBroadcast(intent);
									}
								});
							}

							@Override
							public void onDownloadRes(String appKey,
									String username, String url, String path,
									int errorcode) {
								Log.e("TAG", new StringBuilder().append(path)
										.toString());
								// Error code 0 counts as success; any other value records the
								// failure status and leaves the voice data unset.
								if (errorcode == 0) {
									voiceDownloadStatusMap.put(message, "下载成功");
									voice.setVoiceData(bout);
								} else {
									voiceDownloadStatusMap.put(message, "下载失败");
								}

								handler.post(new Runnable() {

									@Override
									public void run() {
										Intent intent = new Intent(
												"com.taldelor.download_completed");
										context.getApplicationContext()
												.sendBroadcast(intent);
									}
								});
							}
						});
			} catch (Exception e) {
				// Only exceptions thrown synchronously while starting the download land here;
				// failures reported later arrive through onDownloadRes.
				e.printStackTrace();
				voiceDownloadStatusMap.put(message, "无效语音");
			}
		}
	}

	/**
	 * For one-to-one messages, whose target is a TaldelorUser, the list is keyed by the sender;
	 * otherwise, as for group messages, it is keyed by the target.
	 */
	private List<TaldelorMessage> notifyNewMessage(TaldelorMessage message,
			boolean isOnlineMsg) {
		List<TaldelorMessage> list = null;
		if (message.getTarget() instanceof TaldelorUser) {
			list = AppApplication.getMessageListByTarget(message.getSender());
			Intent it = new Intent("com.taldelor.gotyedemo");

			// A sender is added to mListPerson only on first sight; the extra key tells receivers
			// whether that first message was online or offline.
			if (!AppApplication.mListPerson.contains(message.getSender())) {
				AppApplication.mListPerson.add(message.getSender());

				if (isOnlineMsg) {
					it.putExtra("new_sender", message.getSender().getUsername());
				} else {
					it.putExtra("new_sender_single_offline", message.getSender()
							.getUsername());
				}
			}
			// Sent for every one-to-one message, carrying no sender extra when the sender is
			// already known.
			context.sendBroadcast(it);
		} else {
			list = AppApplication.getMessageListByTarget(message.getTarget());
		}
		return list;
	}

	/**
	 * Does nothing when external storage is not mounted; saveBitmap then still tries to open the
	 * file and the resulting FileNotFoundException is only printed.
	 */
	public void createSDCardDir() {
		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			File sdcardDir = Environment.getExternalStorageDirectory();
			String path = sdcardDir.getPath() + "/51klpic";
			File path1 = new File(path);
			if (!path1.exists()) {
				path1.mkdirs();
			}
		}
	} // 存储图片

	/**
	 * Any earlier file with the same name is deleted first, and write errors are printed rather
	 * than thrown, so the caller inserts its row whether or not the image was saved.
	 */
	public void saveBitmap(Bitmap bm, String pic_name) {
		createSDCardDir();
		File f = new File(Environment.getExternalStorageDirectory()
				+ "/51klpic/", pic_name);
		if (f.exists()) {
			f.delete();
		}
		try {
			FileOutputStream out = new FileOutputStream(f);
			try {
				// PNG is lossless, so the quality value 90 has no effect; the finally block closes
				// the stream even if compress or flush throws.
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
