// Replaces the chat SDK: the common part of a chat message. Times are in seconds.
package com.taldelor.api.bean;

public abstract class TaldelorMessage {
	private final String recordID;
	private long createTime;
	private final TaldelorTargetable target;
	private TaldelorUser sender;
	private byte[] extraData;

	/** id: the record id (the server's for received messages, the caller's own for new ones). */
	public TaldelorMessage(String id, long createTime, TaldelorTargetable target, TaldelorUser sender) {
		this.recordID = id;
		this.createTime = createTime;
		this.target = target;
		this.sender = sender;
	}

	public String getRecordID() {
		return recordID;
	}

	public long getCreateTime() {
		return createTime;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public TaldelorTargetable getTarget() {
		return target;
	}

	public TaldelorUser getSender() {
		return sender;
	}

	public void setSender(TaldelorUser sender) {
		this.sender = sender;
	}

	public byte[] getExtraData() {
		return extraData;
	}

	public void setExtraData(byte[] extraData) {
		this.extraData = extraData;
	}
}
