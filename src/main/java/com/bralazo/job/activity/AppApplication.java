/*
 * Sets up process-wide services when the app starts and keeps chat data in static fields that any
 * screen can reach. onCreate starts push, the map manager and the image loader, and starts the
 * Taldelor SDK and its service only when a network is present. It also records the instance that
 * getInstance returns, which the map listener's toasts rely on. Groups, contacts, notifications,
 * invitations and per-conversation message lists live in static collections that all callers share
 * without locking. The lazy getters create each map or list on first use.
 */
package com.bralazo.job.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.example.job_search_scd.R;
import com.taldelor.api.Taldelor;
import com.taldelor.api.bean.TaldelorGroup;
import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorUser;
import com.bralazo.job.util.Util;
import com.bralazo.job.xiangban.TaldelorNotify;
import com.bralazo.job.xiangban.TaldelorService;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class AppApplication extends Application {

	private static final String TAG = "JPush";
	/**
	 * Set in onCreate; getInstance returns null until the application object has been created.
	 */
	private static AppApplication mInstance = null;
	public static final String strKey = "YOUR_BAIDU_MAP_KEY";
	public BMapManager mBMapManager = null;
	/**
	 * Starts true and is set to false when the map permission callback reports code 300; nothing
	 * here sets it back to true.
	 */
	public boolean m_bKeyRight = true;
	public static final String APP_KEY = "YOUR_TALDELOR_APP_KEY";
	
	// 群列表
	private static List<TaldelorGroup> mListSS = new ArrayList<TaldelorGroup>();
	// 联系人
	public static List<TaldelorUser> mListPerson = new ArrayList<TaldelorUser>();
	
	/**
	 * Created lazily by getMapListInstance. Keys are PREFIX_USER plus a user name or PREFIX_GROUP
	 * plus a group id, e.g. user name "tom" gives "USER=tom".
	 */
	private static Map<String, ArrayList<TaldelorMessage>> mapGroupList;//所有好友/群，消息
	/**
	 * Both prefixes are public and non-final, so changing one after messages are stored leaves
	 * earlier keys unreachable through getMessageListByTarget.
	 */
	public static String PREFIX_GROUP = "GROUP=";
    public static String PREFIX_USER = "USER=";
	
	/**
	 * Returns the live shared list rather than a copy, so a caller's changes are seen by every
	 * other reader.
	 */
	public static List<TaldelorGroup> getAllGroups() {
		return mListSS;
	}

	public static void clearGroup() {
		if (mListSS != null) {
			mListSS.clear();
		}
	}
	/**
	 * Appends every group, unlike the single-group overload, which skips duplicates. A null
	 * argument is ignored.
	 */
	public static void addTaldelorGroup(List<TaldelorGroup> list) {
		if (list != null) {
			if (mListSS == null) {
				mListSS = list;
			} else {
				mListSS.addAll(list);
			}
		}
	}
	/**
	 * Adds only groups not already present, as judged by TaldelorGroup.equals.
	 */
	public static void addTaldelorGroup(TaldelorGroup group) {
		if (group != null) {
			if (mListSS == null)
				mListSS = new ArrayList<TaldelorGroup>();
			if (!mListSS.contains(group))
				mListSS.add(group);
		}
	}
	/**
	 * Matching uses equals, and ArrayList.remove drops only the first equal entry.
	 */
	public static void deleteGroup(TaldelorGroup sGroup) {
		if (mListSS != null) {
			if (mListSS.contains(sGroup)) {
				mListSS.remove(sGroup);
			}
		}
	}
	
	@Override
	public void onCreate() {
		Log.d(TAG, "[ExampleApplication] onCreate");
		super.onCreate();
		// mInstance must be assigned before initEngineManager, because a failed map init shows its
		// toast through getInstance.
		JPushInterface.init(this);
		mInstance = this;
		initEngineManager(this);
		
		initImageLoader(getApplicationContext());
		// The Taldelor SDK and its service start only if a network is present at launch; otherwise
		// they stay uninitialised for this process start.
		if (Util.hasNetWork(AppApplication.this)) {
			Properties params = new Properties();
			// put extra information
			params.put("taldelor.app.appkey", APP_KEY);
			// init Taldelor SDK
			Taldelor.getInstance().init(this, params);
			TaldelorService.appStart(this);
		}
		initImageLoader(getApplicationContext());
	}

	public static AppApplication getInstance() {
		return mInstance;
	}
	
	// imageLoader config init
	public static void initImageLoader(Context context) {
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				context)
				.threadPriority(Thread.NORM_PRIORITY - 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO).writeDebugLogs()
				.build();
		// Initialize ImageLoader with configuration.
		ImageLoader.getInstance().init(config);
	}

	/**
	 * Reuses an existing manager but calls init with the key on every call. A false return shows
	 * an error toast.
	 */
	public void initEngineManager(Context context) {
		if (mBMapManager == null) {
			mBMapManager = new BMapManager(context);
		}

		if (!mBMapManager.init(strKey,
				new MyGeneralListener())) {
			Toast.makeText(getInstance().getApplicationContext(), "BMapManager  初始化错误!",
					Toast.LENGTH_LONG).show();
		}
	}

	public static class MyGeneralListener implements MKGeneralListener {

		@Override
		public void onGetNetworkState(int iError) {
			if (iError == 2) {
				Toast.makeText(getInstance().getApplicationContext(), "您的网络出错啦！",
						Toast.LENGTH_LONG).show();
			} else if (iError == 3) {
				Toast.makeText(getInstance().getApplicationContext(), "输入正确的检索条件！",
						Toast.LENGTH_LONG).show();

			}
		}

		@Override
		public void onGetPermissionState(int iError) {
			// Besides the toast, clears m_bKeyRight on the running instance so other code can see
			// that the key was refused.
			if (iError == 300) {
				// 授权Key错误：
				Toast.makeText(getInstance().getApplicationContext(), "请在输入正确的授权Key！",
						Toast.LENGTH_LONG).show();
				AppApplication.getInstance().m_bKeyRight = false;
			}
		}
	}
	
	/**
	 * Builds the dialog but does not show it. Dismissing it in any way, including the button or
	 * back, finishes the given activity and then calls finishAll.
	 */
	public static Dialog createOfflineDialog(final Activity a) {
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setMessage(R.string.dialog_title_offline);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new Dialog.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				a.finish();
				finishAll();
			}} );
        return dialog;
    }
    /**
     * The id is a string resource used as the message. Both the button and the dismiss listener
     * finish the activity, so closing the dialog in any way ends that screen.
     */
    public static Dialog createErrorDialog(final Activity a,int id) {
        AlertDialog.Builder builder = new AlertDialog.Builder(a);
        builder.setMessage(id);
        builder.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	a.finish();
                dialog.dismiss();
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new Dialog.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				a.finish();
			}} );
        return dialog;
    }
    
    private static void finishAll(){
	}

	private static Map<String, ArrayList<TaldelorNotify>> listNotify;// 通知

	public static Map<String, ArrayList<TaldelorNotify>> getNoInstance() {
		if (listNotify == null) {
			listNotify = new HashMap<String, ArrayList<TaldelorNotify>>();
		}
		return listNotify;
	}

	private static List<TaldelorNotify> listInvite;//邀请

	public static List<TaldelorNotify> getInviteInstance() {
		if (listInvite == null) {
			listInvite = new ArrayList<TaldelorNotify>();
		}
		return listInvite;
	}

	public static List<TaldelorNotify> mListInvite;

	public static Map<String, ArrayList<TaldelorMessage>> getMapListInstance() {
		if (mapGroupList == null) {
			mapGroupList = new HashMap<String, ArrayList<TaldelorMessage>>();

		}
		return mapGroupList;
	}
	
	/**
	 * Returns the stored list for a user or group. On first lookup it creates and registers an
	 * empty list so later additions are kept; e.g. group id 42 maps to key "GROUP=42". Any other
	 * target type gets a fresh list that is not stored, so additions to it are not seen by later
	 * calls.
	 */
	public static List<TaldelorMessage> getMessageListByTarget(TaldelorTargetable target) {
        ArrayList<TaldelorMessage> result = null;

        if (target instanceof TaldelorUser) {
            result = getMapListInstance().get(PREFIX_USER + ((TaldelorUser) target).getUsername());
            if (result == null) {
                result = new ArrayList<TaldelorMessage>();
                getMapListInstance().put(PREFIX_USER + ((TaldelorUser) target).getUsername(), result);
            }
        } else if (target instanceof TaldelorGroup) {
            result = getMapListInstance().get(PREFIX_GROUP + ((TaldelorGroup) target).getGroupId());
            if (result == null) {
                result = new ArrayList<TaldelorMessage>();
                getMapListInstance().put(PREFIX_GROUP + ((TaldelorGroup) target).getGroupId(), result);
            }
        } else {
            return new ArrayList<TaldelorMessage>();
        }

        return result;
    }
}
