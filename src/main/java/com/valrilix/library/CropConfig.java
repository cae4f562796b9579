package com.valrilix.library;

import android.net.Uri;

/**
 * Where the cropped image goes, and its square size in pixels.
 */
public class CropConfig {
    /**
     * Every config points at the same cache file, so each crop overwrites the last.
     */
    public Uri uri = CropUtils.buildUri();
    /**
     * Pixels per side; the crop is 300 by 300.
     */
    public int outputSize = 300;
}
