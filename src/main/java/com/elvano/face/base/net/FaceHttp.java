/*
 * Builds the two face-service requests. Each one puts the client id, a fixed client type, the
 * current time and its own fields into a JSON object. It Base64-encodes that object's bytes as the
 * token body parameter and posts it asynchronously through BaseHttp to the matching Url.
 */
package com.elvano.face.base.net;

import android.content.Context;

import com.elvano.android.framework.CryptUtils;
import com.elvano.android.framework.json.JSONObject;
import com.elvano.face.base.model.CompareResponse;
import com.elvano.face.base.model.DetectResponse;
import com.elvano.face.common.utils.Tools;

import java.io.File;

/**
 * 对网络请求封装的类
 * 
 */

public class FaceHttp {
	private FaceHttp() {

	}

	/**
	 * 人脸识别
	 * 
	 * @param cxt
	 * @param fatherId
	 * @param motherId
	 * @param childId
	 * @param callback
	 */
	public static void compareFace(Context cxt, String fatherId, String motherId, String childId, HttpCallback<CompareResponse> callback) {
		HttpParams params = new HttpParams(cxt);
		params.setUrl(Url.COMPARE_FACE);
		String deviceId = Tools.getDeviceId(cxt);
		JSONObject json = new JSONObject();
		json.put("client_id", deviceId);
		json.put("client_type", "1");
		json.put("father_id", fatherId);
		json.put("mother_id", motherId);
		json.put("kid_id", childId);
		// Time is sent in whole seconds; for example, 1234567 ms becomes 1234.
		json.put("time", String.valueOf(System.currentTimeMillis() / 1000));

		// getBytes uses the platform default charset before encoding.
		String token = CryptUtils.base64Encode(json.toString().getBytes());
		params.addBodyParameter("token", token);
		BaseHttp.postAsync(params, callback);

	}

	/** 本地文件 */
	public static void detectFace(Context cxt, File file, int type, HttpCallback<DetectResponse> callback) {
		HttpParams params = new HttpParams(cxt);
		params.setUrl(Url.DETECT_FACE);
		String deviceId = Tools.getDeviceId(cxt);
		JSONObject json = new JSONObject();
		json.put("client_id", deviceId);
		json.put("client_type", "1");
		// The image type integer is sent as its decimal string.
		json.put("img_type", String.valueOf(type));
		json.put("time", String.valueOf(System.currentTimeMillis() / 1000));

		String token = CryptUtils.base64Encode(json.toString().getBytes());
		params.addBodyParameter("token", token);
		// Unlike compareFace, this request sends the image file as a separate body parameter
		// beside the token.
		params.addBodyParameter("img", file);
		BaseHttp.postAsync(params, callback);
	}
}
