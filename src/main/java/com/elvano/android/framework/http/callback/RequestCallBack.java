package com.elvano.android.framework.http.callback;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.ResponseInfo;

/**
 * What HttpUtils.send reports: all on the main thread but doInThread, which runs on the request's
 * thread and says whether onSuccess follows.
 */
public abstract class RequestCallBack<T> {

    public void onStart() {
    }

    /**
     * total is -1 when a response has no length.
     */
    public void onLoading(long total, long current, boolean isUploading) {
    }

    /**
     * Returning false turns a success into onFailure with a null error.
     */
    public boolean doInThread(ResponseInfo<T> responseInfo) {
        return true;
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public void onFailure(HttpException error, String msg) {
    }

    public void onCancelled() {
    }
}
