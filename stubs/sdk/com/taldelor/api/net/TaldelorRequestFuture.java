// Replaces the chat SDK: a request in progress (a download, a history page).
package com.taldelor.api.net;

public interface TaldelorRequestFuture {
	/** Stops the request; no further callback is made for it. False if it had already ended. */
	boolean cancel(boolean mayInterrupt);
}
