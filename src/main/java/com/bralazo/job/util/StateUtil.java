/*
 * Keeps three app flags in the default SharedPreferences and registers this device's JPush alias
 * and tags. Every getter and setter first calls getSharedPreferences, which caches one preferences
 * instance in a static field on the first call, so later calls reuse it whatever Context they
 * pass. Setters write with commit(), which returns only after the value is saved. setAuroraName
 * reports the alias result through one shared callback that only logs the code.
 */
package com.bralazo.job.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.LinkedHashSet;
import java.util.Set;

public class StateUtil {

	/**
	 * Null until the first accessor runs; static, so it is shared by all callers for the life of
	 * the process.
	 */
	private static SharedPreferences sharedPreferences = null;
	
	/**
	 * Only the first Context passed decides which preferences are loaded; later ones are ignored.
	 */
	private static void getSharedPreferences(Context context) {
		if (sharedPreferences == null) {
			sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
		}
	}
	
	public static boolean getNavigation(Context context) {
		getSharedPreferences(context);
		return sharedPreferences.getBoolean("isNavigation", false);
	}
	
	public static void setNavigation(Context context, boolean isNavigation) {
		getSharedPreferences(context);
		sharedPreferences.edit().putBoolean("isNavigation", isNavigation).commit();
	}
	
	public static boolean getLogin(Context context) {
		getSharedPreferences(context);
		return sharedPreferences.getBoolean("isLogin", false);
	}
	
	public static void setLogin(Context context, boolean isLogin) {
		getSharedPreferences(context);
		sharedPreferences.edit().putBoolean("isLogin", isLogin).commit();
	}
	
	public static String getCorner(Context context) {
		getSharedPreferences(context);
		// Gives an empty string when the key has never been written.
		return sharedPreferences.getString("is_has_user_new", "");
	} 
	
	public static void setCorner(Context context, String corner) {
		getSharedPreferences(context);
		sharedPreferences.edit().putString("is_has_user_new", corner).commit();
	}
	
	private static final TagAliasCallback mAlias = new TagAliasCallback() {
		
		@Override
		public void gotResult(int code, String alias, Set<String> tags) {
			switch (code) {
			case 0:
				Log.i("TAG", "Set tag and alias success");
				break;
			case 6002:
				Log.i("TAG", "Failed to set alias and tags due to timeout. Try again after 60s.");
				break;
			default:
				Log.i("TAG", "Failed with errorCode = " + code);
			}
		}
	};
	
    /**
     * The alias is set on every call; tags are set only when tag is non-empty. Tags are
     * comma-separated, so "a,b,a" becomes {"a","b"}. A piece failing Util.hasValidTagAndAlias is
     * skipped; the remaining tags are still set.
     */
    public static void setAuroraName(Context context,String username,String tag){
    	JPushInterface.setAlias(context, username, mAlias);
    	if (tag != null && !tag.equals("")){
    		String[] tag_array = tag.split(",");
    		Set<String> tags = new LinkedHashSet<String>();
        	for (String tag_str : tag_array) {
    		if (Util.hasValidTagAndAlias(tag_str)){
    			tags.add(tag_str);
    		}else{
    			continue;
            }
    	}
    	//调用JPush API设置Tag 
    	JPushInterface.setTags(context, tags, null);    	
    	}
    }
    	
}
