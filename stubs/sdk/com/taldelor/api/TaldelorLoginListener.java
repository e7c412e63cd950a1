// Replaces the chat SDK: login and logout results, on the main thread.
package com.taldelor.api;

public interface TaldelorLoginListener {
	/** code 0: logged in. */
	void onLogin(String appKey, String username, int code);

	/** The session ended: code 0 after logout(), otherwise it was lost or replaced. */
	void onLogout(String appKey, String username, int code);
}
