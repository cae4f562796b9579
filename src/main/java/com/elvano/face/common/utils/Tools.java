/*
 * Returns the device's ANDROID_ID from secure settings as its identifier string.
 */
package com.elvano.face.common.utils;

import android.content.Context;
import android.provider.Settings;

public final class Tools {
    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
