// Replaces the chat SDK: a group; the replacement service has none, so only the type is used.
package com.taldelor.api.bean;

public class TaldelorGroup implements TaldelorTargetable {
	private static final long serialVersionUID = 1L;

	private long groupId;

	public long getGroupId() {
		return groupId;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof TaldelorGroup && ((TaldelorGroup) o).groupId == groupId;
	}

	@Override
	public int hashCode() {
		return (int) (groupId ^ (groupId >>> 32));
	}
}
