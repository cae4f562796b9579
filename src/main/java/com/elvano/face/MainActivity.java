/*
 * Screen where the user supplies father, mother and child photos, runs a face comparison and then
 * shares the result. Tapping a circle opens a picker that either captures a photo or crops one
 * from the gallery. The cropped image returns in onImageCropped, is shown in its circle and sent
 * to FacePresenter for detection, and each detection is stored per slot by onDetectResult. The
 * start button is enabled once all three slots hold a face id and then runs compare. After
 * setCanShare(true) it instead composes a share image and hands the saved path to the presenter,
 * which is built with this activity.
 */
package com.elvano.face;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valrilix.library.BaseImageCropActivity;
import com.valrilix.library.CropConfig;
import com.valrilix.library.CropUtils;
import com.elvano.android.framework.ViewUtils;
import com.elvano.android.framework.view.annotation.ContentView;
import com.elvano.android.framework.view.annotation.ViewInject;
import com.elvano.android.framework.view.annotation.event.OnClick;
import com.elvano.face.base.model.CompareResponse;
import com.elvano.face.base.model.DetectResponse;
import com.elvano.face.common.utils.ScreenUtils;
import com.elvano.face.common.utils.ToastUtils;
import com.elvano.face.common.widget.CircleView;
import com.elvano.face.common.widget.LoadingDialogFragment;
import com.elvano.face.presenter.FacePresenter;

@ContentView(R.layout.activity_main)
public class MainActivity extends BaseImageCropActivity {

    /**
     * Type codes passed to FacePresenter.detect with each photo: 1 father, 2 mother, 3 child.
     */
    private int TYPE_FATHER = 1;
    private int TYPE_MOTHER = 2;
    private int TYPE_CHILD = 3;

    @ViewInject(R.id.mother_percent)
    private TextView mMotherText;
    @ViewInject(R.id.father_percent)
    private TextView mFatherText;
    @ViewInject(R.id.start)
    private TextView mStartText;
    @ViewInject(R.id.father)
    private CircleView mFatherImage;
    @ViewInject(R.id.mother)
    private CircleView mMotherImage;
    @ViewInject(R.id.child)
    private CircleView mChildImage;
    @ViewInject(R.id.tips)
    private TextView mTipsText;
    @ViewInject(R.id.tips_small)
    private TextView mSmallTipsText;

    /**
     * Crop settings returned to the base class and also used to build the gallery crop intent in
     * onCreateDialog.
     */
    private CropConfig mCropParams = new CropConfig();

    private LoadingDialogFragment mLoadingFragment = new LoadingDialogFragment();
    private FacePresenter mFacePresenter;

    /**
     * Latest detection for each slot, null until detected and reset to null whenever that slot's
     * photo is replaced.
     */
    private DetectResponse mFatherDetect, mMontherDetect, mChildDetect;
    /**
     * Chooses what the start button does: false runs the comparison, true builds and shares the
     * result image.
     */
    private boolean canShare;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first, because initView and setTypeface use the annotated view
        // fields that it fills.
        ViewUtils.inject(this);
        initView();
        mFacePresenter = new FacePresenter(this);
    }

    private void initView() {
        mFatherImage.setProgress(0);
        mMotherImage.setProgress(0);
        // Resets to the neutral state: no crowns, plain labels, empty tips and the child ring at
        // 50.
        setPercent(null, 50, false);
        setTypeface();
    }

    public void setTypeface() {
        // The font is loaded from assets on each call and applied to both percentage labels and
        // both tip texts.
        Typeface face = Typeface.createFromAsset(getContext().getAssets(), "font.ttf");
        mFatherText.setTypeface(face);
        mMotherText.setTypeface(face);
        mTipsText.setTypeface(face);
        mSmallTipsText.setTypeface(face);
    }

    /**
     * percent is the mother's share and the father gets the rest; e.g. percent 30 shows father 70%
     * and mother 30% and, with a response, crowns the father since 30 is below 50, while a tie at
     * 50 crowns the mother.
     */
    public void setPercent(CompareResponse response, int percent, boolean result) {
        if (result) {
            mFatherText.setText(getString(R.string.father_percent, 100 - percent) + "%");
            mMotherText.setText(getString(R.string.mother_percent, percent) + "%");
            if (response != null) {
                mTipsText.setText(response.getLargeText());
                mSmallTipsText.setText(response.getSmallText());
                if (percent >= 50) {
                    mMotherImage.showRightCrown();
                } else {
                    mFatherImage.showLeftCrown();
                }
            }
        } else {
            mFatherImage.clearCrown();
            mMotherImage.clearCrown();
            mFatherText.setText(R.string.father);
            mMotherText.setText(R.string.mother);
            mTipsText.setText("");
            mSmallTipsText.setText("");
        }
        // Runs in both branches, so the child ring always shows the passed percent, including the
        // 50 used for resets.
        mChildImage.setProgress(percent);
    }

    public void setCanShare(boolean canShare) {
        this.canShare = canShare;
        // The label tells the user which action onStartCompare will take next.
        mStartText.setText(canShare ? R.string.share_result : R.string.start_test);
    }

    /**
     * id is one of the three circle view ids; any other id is ignored.
     */
    public void setLoadingProgress(int id, float currentProgress) {
        switch (id) {
            case R.id.father:
                mFatherImage.setLoadingProgress(currentProgress);
                break;
            case R.id.mother:
                mMotherImage.setLoadingProgress(currentProgress);
                break;
            case R.id.child:
                mChildImage.setLoadingProgress(currentProgress);
                break;
        }
    }

    public void setTestEnabled(boolean enable) {
        mStartText.setEnabled(enable);
    }

    @Override
    public CropConfig getCropConfig() {
        return mCropParams;
    }

    @OnClick({R.id.father, R.id.mother, R.id.child})
    public void onCaptureClick(View v) {
        // The view id doubles as the dialog id, so onCreateDialog knows which slot the picked
        // image is for.
        showDialog(v.getId());
    }

    @Override
    public void onImageCropped(int cropId, Uri uri) {
        // A null uri leaves everything unchanged; otherwise any shown result is cleared first,
        // even if decoding then fails.
        if (uri != null) {
            setCanShare(false);
            setPercent(null, 50, false);
            Bitmap bitmap = CropUtils.decodeUriAsBitmap(this, uri);
            if (bitmap != null) {
                // Stays TYPE_FATHER if cropId matches none of the three views.
                int type = TYPE_FATHER;
                switch (cropId) {
                    case R.id.father:
                        type = TYPE_FATHER;
                        mFatherImage.setImageBitmap(bitmap);
                        break;
                    case R.id.mother:
                        type = TYPE_MOTHER;
                        mMotherImage.setImageBitmap(bitmap);
                        break;
                    case R.id.child:
                        type = TYPE_CHILD;
                        mChildImage.setImageBitmap(bitmap);
                        break;
                }
                // The replaced photo's earlier detection no longer applies: its slot is cleared and
                // the test disabled until the new detection succeeds.
                onDetectResult(cropId, null);
                setTestEnabled(false);
                mFacePresenter.detect(cropId, type, uri);
            }
        }
    }

    /**
     * Stores a detection for the slot with the given view id, where null clears it; an unknown id
     * stores nothing but still runs the enable check.
     */
    public void onDetectResult(int id, DetectResponse response) {
        switch (id) {
            case R.id.father:
                mFatherDetect = response;
                break;
            case R.id.mother:
                mMontherDetect = response;
                break;
            case R.id.child:
                mChildDetect = response;
                break;
        }
        // The test is enabled only when all three detections hold a non-empty face id; a new
        // photo disables it in onImageCropped.
        if (mFatherDetect != null && !TextUtils.isEmpty(mFatherDetect.getFaceId()) &&
                mMontherDetect != null && !TextUtils.isEmpty(mMontherDetect.getFaceId()) &&
                mChildDetect != null && !TextUtils.isEmpty(mChildDetect.getFaceId())) {
            // Nothing here disables the test, so a null or empty response leaves it as it was.
            setTestEnabled(true);
        }
    }

    @Override
    public void onImageCanceled() {
        ToastUtils.show(this, R.string.crop_cancel);
    }

    @Override
    public void onImageFailed(String message) {
        ToastUtils.show(this, message);
    }

    @OnClick(R.id.start)
    public void onStartCompare(View v) {
        // Share mode: three parts of the screen are snapshotted and drawn onto the share
        // background.
        if (canShare) {
            View donwLayout = findViewById(R.id.photo_layout);
            donwLayout.setDrawingCacheEnabled(true);
            // A copy is taken while the cache is still enabled, because turning caching off
            // discards the cached bitmap.
            Bitmap bitmap1 = Bitmap.createBitmap(donwLayout.getDrawingCache());
            donwLayout.setDrawingCacheEnabled(false);
            View childLayout = findViewById(R.id.child_layout);
            childLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap2 = Bitmap.createBitmap(childLayout.getDrawingCache());
            childLayout.setDrawingCacheEnabled(false);
            View tipsLayout = findViewById(R.id.tips_layout);
            tipsLayout.setDrawingCacheEnabled(true);
            Bitmap bitmap3 = Bitmap.createBitmap(tipsLayout.getDrawingCache());
            tipsLayout.setDrawingCacheEnabled(false);
            Bitmap originBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.bg_share);
            // Decoded resources may be immutable and a Canvas needs a mutable bitmap, so the
            // background is copied as ARGB_8888 before drawing.
            Bitmap bitmap = originBitmap.copy(Bitmap.Config.ARGB_8888, true);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            PorterDuffXfermode xfermode = new PorterDuffXfermode(
                    PorterDuff.Mode.SRC_OVER);
            paint.setXfermode(xfermode);
            // Each snapshot goes at x 0 and a dp offset converted to pixels (photos at 57, tips at
            // 40, child at 243); later draws cover earlier ones where they overlap, blended by
            // alpha.
            canvas.drawBitmap(bitmap1, 0, ScreenUtils.dip2px(this, 57), paint);
            canvas.drawBitmap(bitmap3, 0, ScreenUtils.dip2px(this, 40), paint);
            canvas.drawBitmap(bitmap2, 0, ScreenUtils.dip2px(this, 243), paint);

            String path = mFacePresenter.saveBitmapToSdcard(bitmap);
            // Recycling comes after saving so the composed bitmap is still valid during the save;
            // none of these bitmaps may be used afterwards.
            originBitmap.recycle();
            bitmap1.recycle();
            bitmap2.recycle();
            bitmap3.recycle();
            bitmap.recycle();

            // No path means the image could not be saved, so nothing is shared.
            if (path != null) {
                mFacePresenter.showShare(path);
            } else {
                ToastUtils.show(this, R.string.unknown_error);
            }
        } else {
            // Compare mode: the three stored detections go to the presenter, and the button is
            // enabled only after all three held face ids.
            mFacePresenter.compare(mFatherDetect, mMontherDetect, mChildDetect);
        }
    }

    public void showLoading() {
        mLoadingFragment.show(getSupportFragmentManager(), "loading");
    }

    public void dismissLoading() {
        // dismissAllowingStateLoss avoids the exception a plain dismiss throws once the activity's
        // state has been saved.
        mLoadingFragment.dismissAllowingStateLoss();
    }

    @Override
    protected Dialog onCreateDialog(final int dialogId) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setItems(getResources().getStringArray(R.array.pick_avatar),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The tapped circle's id is stored in mCropId before either flow
                                // starts.
                                mCropId = dialogId;
                                // The first array item captures a new photo; any other item crops
                                // one from the gallery with mCropParams.
                                if (which == 0) {
                                    Intent intent = CropUtils
                                            .buildCaptureIntent(CropUtils.buildUri());
                                    startActivityForResult(intent,
                                            CropUtils.REQUEST_CAPTURE);
                                } else {
                                    Intent intent = CropUtils
                                            .buildCropFromGalleryIntent(mCropParams);
                                    startActivityForResult(intent,
                                            CropUtils.REQUEST_CROP);
                                }
                            }
                        });
        return builder.create();
    }
}
