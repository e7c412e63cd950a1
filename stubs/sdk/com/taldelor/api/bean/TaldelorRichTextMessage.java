// Replaces the chat SDK: a rich-text message. The app builds one but never sends it, and the
// replacement service does not carry it.
package com.taldelor.api.bean;

public class TaldelorRichTextMessage extends TaldelorMessage {
	private byte[] richText;

	public TaldelorRichTextMessage(String id, long createTime, TaldelorTargetable target, TaldelorUser sender) {
		super(id, createTime, target, sender);
	}

	public void setRichText(byte[] richText) {
		this.richText = richText;
	}
}
