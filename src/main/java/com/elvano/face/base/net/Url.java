/*
 * Holds the service endpoint addresses, each built by appending a path to one shared base.
 */
package com.elvano.face.base.net;

/**
 * 地址
 * 
 */
public final class Url {
	private static final String DOMAIN_YZ = "http://face.service.example/site/";

	/* 人脸识别 */
	public static final String COMPARE_FACE = DOMAIN_YZ + "compare";
	/** 人脸检测 */
	public static final String DETECT_FACE = DOMAIN_YZ + "detect";

	private Url() {
	}
}
