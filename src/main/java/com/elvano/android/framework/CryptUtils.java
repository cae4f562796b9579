/*
 * Encodes bytes as one Base64 line, with no line breaks added.
 */
package com.elvano.android.framework;

import android.util.Base64;

public final class CryptUtils {

    public static String base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
