package com.baidu.mapapi;

/**
 * Stand-in for the map SDK (maps; not rebuilt): the listener given to BMapManager.init. The
 * stand-in manager never calls it.
 */
public interface MKGeneralListener {

	void onGetNetworkState(int error);

	void onGetPermissionState(int error);
}
