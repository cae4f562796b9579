/*
 * Returns the input unchanged, or an empty string when it is null or only whitespace.
 */
package com.elvano.face.common.utils;

import android.text.TextUtils;

public final class StringUtils {
    public static String get(String input) {
        String re = input;
        if (input == null || TextUtils.isEmpty(input.trim())) {
            re = "";
        }
        return re;
    }
}
