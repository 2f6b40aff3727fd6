/*
 * Sends a POST through xUtils and adapts its ProgressCallback to the simpler HttpCallback. The
 * body text is parsed into a JSONObject before onSuccess, and every failure reaches onError as an
 * HttpException. onWaiting is dropped, and onFinished is forwarded whenever xUtils delivers it.
 */
package com.dorvalin.utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.ex.HttpException;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * xUtils 网络请求：POST 参数，响应体解析为 JSONObject，回调在主线程
 */
public class HttpUtils {

	public static void post(RequestParams params, final HttpCallback callback) {
		x.http().post(params, new Callback.ProgressCallback<String>() {

			@Override
			public void onWaiting() {
			}

			@Override
			public void onStarted() {
				// Both hooks fire back to back, so a subclass may override either one.
				callback.onStart();
				callback.onStarted();
			}

			@Override
			public void onLoading(long total, long current, boolean isDownloading) {
				callback.onLoading(total, current, isDownloading);
			}

			@Override
			public void onSuccess(String result) {
				JSONObject json;
				try {
					// A body that is not a JSON object goes to onError with code 0 and the parse
					// message instead of onSuccess.
					json = new JSONObject(result);
				} catch (JSONException e) {
					callback.onError(new HttpException(0, e.toString()));
					return;
				}
				callback.onSuccess(json);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				// 非 HTTP 错误（连接、IO 等）也包装成 HttpException
				callback.onError(ex instanceof HttpException ? (HttpException) ex : new HttpException(0, String.valueOf(ex)));
			}

			@Override
			public void onCancelled(CancelledException cex) {
				// No exception is passed on when a request is cancelled.
				callback.onCancelled();
			}

			@Override
			public void onFinished() {
				callback.onFinished();
			}
		});
	}

	/**
	 * 请求回调，onSuccess 与 onError 之后都会调用 onFinished
	 */
	public static abstract class HttpCallback {

		public void onStart() {
		}

		public void onStarted() {
		}

		public void onLoading(long total, long current, boolean isDownloading) {
		}

		public void onCancelled() {
		}

		public void onFinished() {
		}

		public abstract void onSuccess(JSONObject result);

		public abstract void onError(HttpException ex);
	}
}
