/*
 * A reply without a code key keeps -1, so isSucceed is false.
 */
package com.elvano.face.base.model;

/**
 * 应答的公共部分：code 为 0 表示成功
 */
public class BaseResponse {
	private int code = -1;

	public boolean isSucceed() {
		return code == 0;
	}
}
