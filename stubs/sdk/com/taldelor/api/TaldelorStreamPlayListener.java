// Replaces the chat SDK: voice playback events, on the main thread.
package com.taldelor.api;

public interface TaldelorStreamPlayListener {
	void onPlayStart();

	/** Not called by the replacement. */
	void onPlaying(float fraction);

	/** Playback ended, failed or was stopped. */
	void onPlayStop();
}
