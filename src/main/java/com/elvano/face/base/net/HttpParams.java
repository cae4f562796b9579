/*
 * Adds the target URL to the form body. The timeout is always 30000 and the cache mode always 0,
 * and neither can be set.
 */
package com.elvano.face.base.net;

import android.content.Context;

import com.elvano.android.framework.http.RequestParams;

/**
 * 请求参数：地址、超时和缓存方式
 */
public class HttpParams extends RequestParams {
	private String url;

	public HttpParams(Context cxt) {
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 毫秒 */
	public int getTimeout() {
		return 30000;
	}

	/** 0：不用缓存 */
	public int getCacheMode() {
		return 0;
	}
}
