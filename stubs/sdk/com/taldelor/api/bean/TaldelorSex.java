// Replaces the chat SDK: a user's sex, for the profile.
package com.taldelor.api.bean;

public enum TaldelorSex {
	MAN
}
