/*
 * Fetches a URL on a background thread and hands the response body, as a string, to a callback on
 * the UI thread. The callback must be set before execute, and a failed request produces no
 * callback at all.
 */
package com.bralazo.job.xiangbandata;

import android.os.AsyncTask;

import com.bralazo.job.tool.Tools;

import java.util.Map;

public class AllAsyncTask extends AsyncTask<String, Void, byte[]> {
	public callBackJson backJson;

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected byte[] doInBackground(String... params) {
		String path = params[0];
		Map<String, String> map = null;
		byte[] data = null;
		try {
			// Any exception leaves data null, which onPostExecute treats as no result and skips
			// the callback.
			data = Tools.sendHttpGet(path, map);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	@Override
	protected void onProgressUpdate(Void... values) {
		super.onProgressUpdate(values);

	}

	@Override
	protected void onPostExecute(byte[] result) {
		super.onPostExecute(result);
		if (result != null) {
			String str = new String(result);
			backJson.callBackJson(str);
		}

	}

	public interface callBackJson {

		public void callBackJson(String json);
	}

	public void setBackJson(callBackJson backJson) {
		this.backJson = backJson;
	}
}
