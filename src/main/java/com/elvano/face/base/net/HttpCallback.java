/*
 * Empty hooks for a request's start, progress, parsed reply and failure.
 */
package com.elvano.face.base.net;

import java.lang.reflect.ParameterizedType;

/**
 * 请求回调，T 是应答解析成的类，取自匿名子类的类型参数
 */
public abstract class HttpCallback<T> {

	public void onstart() {
	}

	public void onSuccess(T response) {
	}

	public void onProgress(long total, long current, boolean isUploadingFile) {
	}

	public void onFailed(int errorNo, String errorMsg) {
	}

	/**
	 * Works only when the runtime class directly extends HttpCallback with a concrete type, e.g.
	 * new HttpCallback<DetectResponse>() {} gives DetectResponse.
	 */
	public Class<T> getClz() {
		return (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
	}
}
