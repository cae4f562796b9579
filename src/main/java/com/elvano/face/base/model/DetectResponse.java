/*
 * JsonUtils.parseObject fills faceId from face_id and code from the parent class.
 */
package com.elvano.face.base.model;

import com.elvano.android.framework.json.annotation.JSONField;

/**
 * 人脸检测结果
 */
public class DetectResponse extends BaseResponse {
	@JSONField(name = "face_id")
	private String faceId;

	public String getFaceId() {
		return faceId;
	}
}
