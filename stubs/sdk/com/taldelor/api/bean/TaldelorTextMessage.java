// Replaces the chat SDK: a text message.
package com.taldelor.api.bean;

public class TaldelorTextMessage extends TaldelorMessage {
	private String text;

	public TaldelorTextMessage(String id, long createTime, TaldelorTargetable target, TaldelorUser sender) {
		super(id, createTime, target, sender);
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
