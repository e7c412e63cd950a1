// Replaces the chat SDK: download progress and result, on the main thread.
package com.taldelor.api;

public interface TaldelorProgressListener {
	/** One chunk: data[offset, offset + len); total is -1 when the size is unknown. */
	void onProgressUpdate(String appKey, String username, String resId, String path, long total, long received,
			byte[] data, int offset, int len);

	/** code 0: every chunk arrived (and the file at path, if any, is written). */
	void onDownloadRes(String appKey, String username, String url, String path, int code);
}
