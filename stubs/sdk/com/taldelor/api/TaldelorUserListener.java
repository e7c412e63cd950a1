// Replaces the chat SDK: user events, on the main thread. Only onModifyUser is ever called.
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorRoom;
import com.taldelor.api.bean.TaldelorUser;

public interface TaldelorUserListener {
	void onGagged(String appKey, String username, TaldelorUser user, boolean gagged, TaldelorRoom room, long time);

	void onGetUser(String appKey, String username, TaldelorUser user, int code);

	void onReport(String appKey, String username, TaldelorUser user, int code);

	void onModifyUser(String appKey, String username, TaldelorUser user, int code);
}
