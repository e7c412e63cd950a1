/*
 * One shared AsyncHttpClient with a 30-second timeout serves both post methods; post prefixes
 * Constant.URL.HOST1, and post2 takes a full URL.
 */
package com.bralazo.job.xiangban;

import com.bralazo.job.constant.Constant;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * 上传文件用的异步客户端（multipart/form-data）。结果在发起请求的线程（主线程）回调。
 */
public class KLRestClient {
	private static AsyncHttpClient client = new AsyncHttpClient();

	static {
		// 30 × 1000 milliseconds, set once when the class loads, so it applies to every request.
		client.setTimeout(30 * 1000);
	}

	/** relativeUrl 接在 Constant.URL.HOST1 之后，如 "xgambit/addpic?uid=1&sign=..." */
	public static void post(String relativeUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(Constant.URL.HOST1 + relativeUrl, params, responseHandler);
	}

	/** 完整地址 */
	public static void post2(String url, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		client.post(url, params, responseHandler);
	}
}
