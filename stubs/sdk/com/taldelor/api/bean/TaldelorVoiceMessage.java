// Replaces the chat SDK: a voice message. Duration in milliseconds; a received one has no voice
// data until it is downloaded from the download URL.
package com.taldelor.api.bean;

import java.io.ByteArrayOutputStream;

public class TaldelorVoiceMessage extends TaldelorMessage {
	private long duration;
	private ByteArrayOutputStream voiceData;
	private String downloadUrl;

	public TaldelorVoiceMessage(String id, long createTime, TaldelorTargetable target, TaldelorUser sender) {
		super(id, createTime, target, sender);
	}

	public long getDuration() {
		return duration;
	}

	public void setDuration(long duration) {
		this.duration = duration;
	}

	public ByteArrayOutputStream getVoiceData() {
		return voiceData;
	}

	public void setVoiceData(ByteArrayOutputStream voiceData) {
		this.voiceData = voiceData;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
}
