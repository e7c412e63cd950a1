// Replaces the chat SDK: chat events, on the main thread.
package com.taldelor.api;

import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorVoiceMessage;
import com.taldelor.api.media.WhineMode;

import java.util.List;

public interface TaldelorChatListener {
	/** code 0 sent, 502 sent to oneself, 402 not a user target, -1 not online or network error. */
	void onSendMessage(String appKey, String username, TaldelorMessage msg, int code);

	/** A message that arrived while online, each one once. */
	void onReceiveMessage(String appKey, String username, TaldelorMessage msg);

	/** refMsgId is the fromRecordId of the request. The replacement always answers an empty page. */
	void onGetHistoryMessages(String appKey, String username, TaldelorTargetable target, String refMsgId,
			List<TaldelorMessage> msgs, boolean flag, int code);

	void onStartTalkTo(String appKey, String username, TaldelorTargetable target, WhineMode mode, boolean realtime);

	/** code 0, or 504 when the time cap stopped it (the message is still good); durationMs in ms. */
	void onStopTalkTo(String appKey, String username, TaldelorTargetable target, WhineMode mode, boolean realtime,
			TaldelorVoiceMessage msg, long durationMs, int code);

	/** Realtime voice; never called by the replacement. */
	void onReceiveVoiceMessage(String appKey, String username, TaldelorTargetable from, TaldelorTargetable to);

	/** Realtime voice; never called by the replacement. */
	void onVoiceMessageEnd(String appKey, String username, TaldelorTargetable from, TaldelorTargetable to);

	/** Messages stored while offline, oldest first, each one once; the list is never null. */
	void onGetOfflineMessage(String appKey, String username, List<TaldelorMessage> msgs, int code);
}
