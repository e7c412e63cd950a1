// Replaces the chat SDK: a chat room; the replacement service has none, so only the type is used.
package com.taldelor.api.bean;

public class TaldelorRoom implements TaldelorTargetable {
	private static final long serialVersionUID = 1L;

	private long roomID;
	private String roomName;

	public long getRoomID() {
		return roomID;
	}

	public String getRoomName() {
		return roomName;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaldelorRoom && ((TaldelorRoom) o).roomID == roomID;
	}

	@Override
	public int hashCode() {
		return (int) (roomID ^ (roomID >>> 32));
	}
}
