/*
 * Sends POST requests through the framework HttpUtils, configured with the timeout and cache mode
 * from HttpParams, and turns the response body into the type the caller asks for. sync blocks and
 * returns the result. postAsync passes each request event to an HttpCallback: it parses the body
 * on the worker thread in doInThread and later delivers that parsed object in onSuccess.
 */
package com.elvano.face.base.net;

import android.text.TextUtils;

import com.elvano.android.framework.HttpUtils;
import com.elvano.android.framework.JsonUtils;
import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;

/**
 * 
 * 项目中用到的基础网络请求类
 */
public final class BaseHttp {

	/**
	 * 发送同步请求
	 */
	public static <T> T sync(HttpParams params, Class<T> clz) throws HttpException {
		HttpUtils httpUtils = new HttpUtils(params.getTimeout());

		httpUtils.configCacheMode(params.getCacheMode());
		String resopnse = httpUtils.sendSync(HttpRequest.HttpMethod.POST, params.getUrl(), params);
		// A null or empty body returns null without any parse attempt.
		if (TextUtils.isEmpty(resopnse)) {
			return null;
		} else if (clz == String.class) {
			return (T) resopnse;
		} else {
			return JsonUtils.parseObject(resopnse, clz);
		}
	}

	/**
	 * 发送Post请求
	 * 
	 * @param params
	 *            请求参数对象
	 * @param callback
	 *            请求回调
	 */
	public static <T> void postAsync(HttpParams params, final HttpCallback<T> callback) {
		final HttpUtils httpUtils = new HttpUtils(params.getTimeout());
		httpUtils.configCacheMode(params.getCacheMode());
		httpUtils.send(HttpRequest.HttpMethod.POST, params.getUrl(), params, new RequestCallBack<String>() {
			// Holds the value parsed in doInThread so onSuccess can pass it on; it stays null if
			// parsing never set it.
			private T result;

			@Override
			public void onStart() {
				super.onStart();
				if (callback != null)
					callback.onstart();
			}

			@Override
			public void onLoading(long total, long current, boolean isUploading) {
				super.onLoading(total, current, isUploading);
				if (callback != null)
					callback.onProgress(total, current, isUploading);
			}

			@Override
			public boolean doInThread(ResponseInfo<String> responseInfo) {
				// goon stays true only when the body is taken as a String or parses without an
				// exception; an empty body or a parse error sets it to false.
				boolean goon = true;
				super.doInThread(responseInfo);
				String str = responseInfo.result;
				if (callback.getClz() == String.class) {
					result = (T) str;
				} else {
					if (!TextUtils.isEmpty(str)) {
						try {
							result = JsonUtils.parseObject(str, callback.getClz());
						} catch (Exception e) {
							// 请求数据发生异常，未获得预期响应的数据
							e.printStackTrace();
							goon = false;
						}
					} else {
						// 未获得数据
						goon = false;
					}
				}
				return goon;
			}

			@Override
			public void onSuccess(ResponseInfo<String> responseInfo) {
				if (callback != null)
					callback.onSuccess(result);
			}

			@Override
			public void onFailure(HttpException error, String msg) {
				super.onFailure(error, msg);
				if (callback != null)
					callback.onFailed(error != null ? error.getExceptionCode() : 10000, msg);
			}

			@Override
			public void onCancelled() {
				super.onCancelled();
			}

		});
	}

}
