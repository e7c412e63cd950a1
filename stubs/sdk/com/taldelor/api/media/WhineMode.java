// Replaces the chat SDK: the voice effect of a recording; only the plain one exists.
package com.taldelor.api.media;

public enum WhineMode {
	DEFAULT
}
