/*
 * Callbacks a crop host supplies: its activity, crop settings, and handlers for cropped, canceled
 * or failed images.
 */
package com.valrilix.library;

import android.app.Activity;
import android.net.Uri;

public interface CropInterface {

    public Activity getContext();

    public void onImageCropped(int id, Uri uri);

    public CropConfig getCropConfig();

    public void onImageCanceled();

    public void onImageFailed(String message);
}
