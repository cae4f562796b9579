/*
 * Acts as the presenter between MainActivity and the face service. It checks inputs, sends detect
 * and compare requests through FaceHttp, and reports loading state, progress and results back to
 * the activity from each HttpCallback. Detection runs once per uploaded photo, keyed by an id the
 * activity supplies, and the resulting DetectResponse objects later feed compare, which needs all
 * three of father, mother and child. A successful comparison turns sharing on; the activity can
 * then save a bitmap with saveBitmapToSdcard and pass the returned path to showShare.
 */
package com.elvano.face.presenter;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;

import com.elvano.face.MainActivity;
import com.elvano.face.R;
import com.elvano.face.base.model.CompareResponse;
import com.elvano.face.base.model.DetectResponse;
import com.elvano.face.base.net.FaceHttp;
import com.elvano.face.base.net.HttpCallback;
import com.elvano.face.common.utils.StringUtils;
import com.elvano.face.common.utils.ToastUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 主要业务逻辑处理（MVP 中的 P）
 */
public class FacePresenter {

    /**
     * Every callback below reports back through this activity reference, which is set once in the
     * constructor.
     */
    private MainActivity mMainActivity;

    /**
     * 构造
     *
     * @param mainActivity MainActivity
     */
    public FacePresenter(MainActivity mainActivity) {
        this.mMainActivity = mainActivity;
    }

    /**
     * 比对关键脸部
     *
     * @param father 父亲的关键脸部
     * @param mother 母亲的关键脸部
     * @param child  孩子的关键脸部
     */
    public void compare(DetectResponse father, DetectResponse mother, DetectResponse child) {
        // The checks run in father, mother, child order, so only the first missing face is
        // reported and no request is sent.
        if (father == null) {
            ToastUtils.show(mMainActivity, mMainActivity.getString(R.string.not_yet_upload, mMainActivity.getString(R.string.father)));
            return;
        }
        if (mother == null) {
            ToastUtils.show(mMainActivity, mMainActivity.getString(R.string.not_yet_upload, mMainActivity.getString(R.string.mother)));
            return;
        }
        if (child == null) {
            ToastUtils.show(mMainActivity, mMainActivity.getString(R.string.not_yet_upload, mMainActivity.getString(R.string.child)));
            return;
        }

        // Only the three face ids are sent, each passed through StringUtils.get first.
        FaceHttp.compareFace(mMainActivity, StringUtils.get(father.getFaceId()), StringUtils.get(mother.getFaceId()), StringUtils.get(child.getFaceId()), new HttpCallback<CompareResponse>() {
            @Override
            public void onstart() {
                super.onstart();
                // The loading indicator shown here is dismissed in both onSuccess and onFailed, so
                // it clears on either outcome.
                mMainActivity.showLoading();
            }

            @Override
            public void onSuccess(CompareResponse response) {
                super.onSuccess(response);
                mMainActivity.dismissLoading();
                // A negative mother similarity counts as an unusable result: an error toast
                // appears and sharing stays off.
                if (response.getMontherSimilarity() < 0) {
                    ToastUtils.show(mMainActivity, R.string.unknown_error);
                    return;
                }
                // The whole response goes to the activity along with the mother similarity, and
                // sharing is enabled only after this valid result.
                mMainActivity.setPercent(response, response.getMontherSimilarity(), true);
                mMainActivity.setCanShare(true);
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                super.onFailed(errorNo, errorMsg);
                mMainActivity.dismissLoading();
                ToastUtils.show(mMainActivity, R.string.request_error);
            }
        });

    }

    /**
     * 探测上传的头像是否可以识别
     *
     * @param id   上传头像的ID
     * @param type 头像类型
     * @param uri  上传的头像
     */
    public void detect(final int id, int type, Uri uri) {

        // The upload file is built from the Uri's path component, so the Uri must point at a local
        // file.
        final File uploadFile = new File(uri.getPath());
        FaceHttp.detectFace(mMainActivity, uploadFile, type, new HttpCallback<DetectResponse>() {
            @Override
            public void onstart() {
                super.onstart();
                // Each progress update carries id so the activity updates the matching photo slot,
                // starting from 0 here.
                mMainActivity.setLoadingProgress(id, 0);
            }

            @Override
            public void onSuccess(DetectResponse detectResponse) {
                super.onSuccess(detectResponse);
                mMainActivity.setLoadingProgress(id, 100);
                // The result is passed on even when it is null or unsuccessful, so the activity
                // must handle a null DetectResponse; the toast only adds a message.
                mMainActivity.onDetectResult(id, detectResponse);
                if (detectResponse == null || !detectResponse.isSucceed()) {
                    ToastUtils.show(mMainActivity, R.string.unrecognized);
                }

            }

            @Override
            public void onProgress(long total, long current, boolean isUploadingFile) {
                super.onProgress(total, current, isUploadingFile);
                // 上传占 0-80，下载结果占 80-100
                if (isUploadingFile && total > 0) {
                    // Upload maps to 0..80 using truncating long arithmetic; for example, total
                    // 200 and current 50 give 80*50/200 = 20. A total of zero or less produces no
                    // update, which avoids dividing by zero.
                    mMainActivity.setLoadingProgress(id, 80 * current / total);
                } else if (!isUploadingFile && total > 0) {
                    // Download phase maps to 80..100 while current is below total, and shows 100
                    // once it is all received. Example: total 100, current 50 gives
                    // 20*50/100+80 = 90.
                    mMainActivity.setLoadingProgress(id, current < total ? (20 * current / total + 80) : 100);
                }
                Log.e("face_debug", "isUploading:" + isUploadingFile + ",current:" + current + ",total:" + total);
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                super.onFailed(errorNo, errorMsg);
                // On failure, progress is forced to 100 so the slot's indicator completes, and
                // onDetectResult is not called.
                mMainActivity.setLoadingProgress(id, 100);
                ToastUtils.show(mMainActivity, R.string.upload_failed);
            }
        });
    }

    /**
     * 分享图片到第三方
     *
     * @param shareImagePath 图片路径
     */
    public void showShare(String shareImagePath) {
        // The SDK is initialised on every call, before the share dialog is built.
        ShareSDK.initSDK(mMainActivity);
        // The shared image is read from the caller's local path, for example the one
        // saveBitmapToSdcard returns.
        OnekeyShare oks = new OnekeyShare();
        //关闭sso授权
        oks.disableSSOWhenAuthorize();
        // title标题
        oks.setTitle(mMainActivity.getString(R.string.share));
        // titleUrl是标题的网络链接
        oks.setTitleUrl("http://sharesdk.cn");
        // text是分享文本
        oks.setText("我是分享文本");
        // imagePath是图片的本地路径
        oks.setImagePath(shareImagePath);
        // url是分享链接
        oks.setUrl("http://sharesdk.cn");
        // comment是我对这条分享的评论
        oks.setComment("我是测试评论文本");
        // site是分享此内容的网站名称
        oks.setSite(mMainActivity.getString(R.string.app_name));
        // siteUrl是分享此内容的网站地址
        oks.setSiteUrl("http://sharesdk.cn");

        // 启动分享GUI
        oks.show(mMainActivity);
    }

    /**
     * Writes the bitmap as a JPEG to a fixed file, share.jpeg, in the public Downloads folder.
     * Each call replaces the earlier content because FileOutputStream truncates the file. Returns
     * the absolute path, or null when compress reports failure or an IOException occurs.
     */
    public String saveBitmapToSdcard(Bitmap bitmap) {
        File sdCardFile = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        File targetFile = new File(sdCardFile, "share.jpeg");
        FileOutputStream outputStream = null;
        try {
            if (!targetFile.exists()) {
                targetFile.createNewFile();
            }
            outputStream = new FileOutputStream(targetFile);
            // Quality 100 keeps the most JPEG detail; a failed write returns no path.
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                return null;
            }
            outputStream.flush();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            try {
                // The stream is closed on every path, including the early returns; a failure while
                // closing is only printed and does not change the returned value.
                if (outputStream != null) outputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return targetFile.getAbsolutePath();
    }
}
