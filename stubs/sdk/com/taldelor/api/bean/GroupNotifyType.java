// Replaces the chat SDK: the kind of a group notice.
package com.taldelor.api.bean;

public enum GroupNotifyType {
	INVITE, APPLY, RESPAPPLY
}
