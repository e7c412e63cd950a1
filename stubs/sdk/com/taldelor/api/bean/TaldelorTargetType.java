// Replaces the chat SDK: which kind of offline messages to fetch.
package com.taldelor.api.bean;

public enum TaldelorTargetType {
	TALDELOR_USER, TALDELOR_GROUP
}
