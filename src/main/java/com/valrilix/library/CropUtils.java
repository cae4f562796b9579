/*
 * Two flows end in the same file. A gallery pick crops the image itself; a camera capture is
 * followed by a separate crop that handleResult starts. Both write a square JPEG to the CropConfig
 * uri, and handleResult reports success by checking that this file is not empty. The handler
 * supplies the activity, the config and the callbacks for each outcome.
 */
package com.valrilix.library;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

/**
 * Builds the camera, gallery and crop intents, and routes their results. Request codes:
 * 123 = camera capture, 312 = crop (from the gallery or of the captured photo).
 */
public final class CropUtils {
    public static final int REQUEST_CAPTURE = 123;
    public static final int REQUEST_CROP = 312;

    /**
     * The one cache file that the camera and the crop write to.
     */
    public static Uri buildUri() {
        // Always the same file, so the capture target, the crop source and the default
        // CropConfig.uri are equal.
        return Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "crop_cache.jpg"));
    }

    public static Intent buildCaptureIntent(Uri uri) {
        return new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(MediaStore.EXTRA_OUTPUT, uri);
    }

    public static Intent buildCropFromGalleryIntent(CropConfig config) {
        // Start it with REQUEST_CROP, since its result is the finished crop.
        return crop(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), config);
    }

    private static Intent buildCropFromUriIntent(Uri source, CropConfig config) {
        // Crops an existing image with the same settings as the gallery pick.
        return crop(new Intent("com.android.camera.action.CROP").setDataAndType(source, "image/*"), config);
    }

    private static Intent crop(Intent intent, CropConfig config) {
        // The image is written to config.uri instead of being returned in the result intent, which
        // is why handleResult checks the file.
        return intent.putExtra("crop", "true")
                .putExtra("aspectX", 1)
                .putExtra("aspectY", 1)
                .putExtra("outputX", config.outputSize)
                .putExtra("outputY", config.outputSize)
                .putExtra("scale", true)
                .putExtra("return-data", false)
                .putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString())
                .putExtra(MediaStore.EXTRA_OUTPUT, config.uri);
    }

    public static Bitmap decodeUriAsBitmap(Context context, Uri uri) {
        try {
            InputStream in = context.getContentResolver().openInputStream(uri);
            try {
                // Yields null on any failure, a missing file or data that is not an image, and the
                // stream is closed either way.
                return BitmapFactory.decodeStream(in);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            return null;
        }
    }

    public static void handleResult(CropInterface handler, int id, int requestCode, int resultCode) {
        // A cancel is reported for either request code, before any other check.
        if (resultCode == Activity.RESULT_CANCELED) {
            handler.onImageCanceled();
            return;
        }
        // Other codes that are not OK end here with no callback.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        CropConfig config = handler.getCropConfig();
        if (requestCode == REQUEST_CAPTURE) {
            try {
                // The photo is read from buildUri(), so the capture intent must have been given
                // that uri.
                handler.getContext().startActivityForResult(buildCropFromUriIntent(buildUri(), config), REQUEST_CROP);
            } catch (ActivityNotFoundException e) {
                handler.onImageFailed("No app can crop the photo");
            }
        } else if (requestCode == REQUEST_CROP) {
            // A missing file has length 0, so it fails the same way as an empty one.
            if (new File(config.uri.getPath()).length() > 0) {
                handler.onImageCropped(id, config.uri);
            } else {
                handler.onImageFailed("The crop left no image");
            }
        }
    }
}
