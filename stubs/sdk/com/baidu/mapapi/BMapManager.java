package com.baidu.mapapi;

import android.content.Context;

/**
 * Stand-in for the map SDK (maps; not rebuilt): the app only starts the engine, so init checks
 * no key, reports nothing to the listener and succeeds.
 */
public class BMapManager {

	public BMapManager(Context context) {
	}

	public boolean init(String key, MKGeneralListener listener) {
		return true;
	}
}
