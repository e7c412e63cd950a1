/*
 * A chat message that only carries display text for local group events and is never sent; text is
 * set separately from the constructor.
 */
package com.bralazo.job.xiangban;

import com.taldelor.api.bean.TaldelorMessage;
import com.taldelor.api.bean.TaldelorTargetable;
import com.taldelor.api.bean.TaldelorUser;

/**
 * 群里的本地提示（某人加入、离开、被踢、群解散），只显示在聊天列表里，不发送。
 * 不继承 TaldelorTextMessage：ChatAdapter 先判断文字消息，那一支要用发送者。
 */
public class TaldelorGroupMessage extends TaldelorMessage {
	private String text;

	/**
	 * The id, time, target and sender go unchanged to TaldelorMessage.
	 */
	public TaldelorGroupMessage(String id, long createTime, TaldelorTargetable target, TaldelorUser sender) {
		super(id, createTime, target, sender);
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
