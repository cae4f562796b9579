package com.elvano.android.framework.json.parser;

/**
 * Parser options that JsonUtils.parseObject takes; none is needed yet.
 */
public enum Feature {
}
