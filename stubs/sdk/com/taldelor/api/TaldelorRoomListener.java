// Replaces the chat SDK: room events, on the main thread. The replacement service has no rooms:
// only onEnterRoom is called, with code 400.
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorUser;

import java.util.List;

public interface TaldelorRoomListener {
	void onGetRoomList(String appKey, String username, int totalRoomCount, List<TaldelorRoom> roomList, int code);

	void onGetRoomUserList(String appKey, String username, TaldelorRoom room, int totalCount,
			List<TaldelorUser> userList, int code);

	void onEnterRoom(String appKey, String username, TaldelorRoom room, String curMessageId, int code);

	void onLeaveRoom(String appKey, String username, TaldelorRoom room, int code);
}
