package com.valrilix.library;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.app.AppCompatActivity;

/**
 * Hands the camera, gallery and crop results to CropUtils, for the view whose id is mCropId.
 */
public abstract class BaseImageCropActivity extends AppCompatActivity implements CropInterface {

    /**
     * Set before a pick starts so its result is reported for that view; one field means one pick
     * at a time.
     */
    protected int mCropId;

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to CropUtils, whatever its request code.
        CropUtils.handleResult(this, mCropId, requestCode, resultCode);
    }
}
