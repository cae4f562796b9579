/*
 * Builds the whole form body in memory from RequestParams, writes it with a declared length, and
 * returns the response body as UTF-8 text. sendSync runs this on the caller's thread. send runs it
 * on a new thread and delivers progress, success and failure through a main-looper Handler. The
 * timeout and cache flag apply to every request this instance sends, and the cache flag is read at
 * each request, so configCacheMode affects only later requests. Network, stream and file errors,
 * and non-2xx replies, all surface as HttpException.
 */
package com.elvano.android.framework;

import android.os.Handler;
import android.os.Looper;

import com.elvano.android.framework.exception.HttpException;
import com.elvano.android.framework.http.RequestParams;
import com.elvano.android.framework.http.ResponseInfo;
import com.elvano.android.framework.http.callback.RequestCallBack;
import com.elvano.android.framework.http.client.HttpRequest;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

/**
 * Sends multipart/form-data requests with HttpURLConnection.
 */
public class HttpUtils {
    /**
     * Carries onLoading, onSuccess and onFailure to the main thread, whatever thread request and
     * copy run on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Milliseconds, applied to both connecting and reading.
     */
    private final int timeout;
    private boolean useCaches;

    public HttpUtils(int timeout) {
        this.timeout = timeout;
    }

    /**
     * 0 sends every request to the server; any other mode lets the connection's cache answer.
     */
    public void configCacheMode(int cacheMode) {
        useCaches = cacheMode != 0;
    }

    public String sendSync(HttpRequest.HttpMethod method, String url, RequestParams params) throws HttpException {
        // Blocks the calling thread and reports no progress; on Android a call from the main
        // thread is refused by the platform's network check.
        return request(method, url, params, null);
    }

    /**
     * onStart now; the request on its own thread, which runs doInThread; then onSuccess, or
     * onFailure, on the main thread.
     */
    public void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
                     final RequestCallBack<String> callBack) {
        // Runs on the caller's thread before the worker exists, so it always comes first.
        callBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ResponseInfo<String> info = new ResponseInfo<>();
                HttpException error = null;
                try {
                    // A failed request leaves info.result null.
                    info.result = request(method, url, params, callBack);
                } catch (HttpException e) {
                    error = e;
                }
                final HttpException failure = error;
                // doInThread runs on the worker and only after a success; returning false turns
                // the reply into a failure whose message is the response text, e.g. a rejected 200
                // reply reaches onFailure(null, body).
                final boolean goon = failure == null && callBack.doInThread(info);
                // Queued after every onLoading post from this request, so the main thread sees all
                // progress before the result.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (goon) {
                            callBack.onSuccess(info);
                        } else {
                            callBack.onFailure(failure, failure != null ? failure.getMessage() : info.result);
                        }
                    }
                });
            }
        }).start();
    }

    private String request(HttpRequest.HttpMethod method, String url, RequestParams params,
                           RequestCallBack<?> callBack) throws HttpException {
        // Taken from the nanosecond clock and repeated in the Content-Type header so the server
        // can split the parts.
        String boundary = "----" + System.nanoTime();
        try {
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            // One part per entry, in the map's order; File values become file parts with the
            // file's name, anything else is sent as its String.valueOf text, so a null value goes
            // as the text null.
            for (Map.Entry<String, Object> param : params.getBodyParams().entrySet()) {
                Object value = param.getValue();
                String head = "--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + param.getKey() + "\"";
                if (value instanceof File) {
                    head += "; filename=\"" + ((File) value).getName() + "\"\r\nContent-Type: application/octet-stream";
                }
                body.write((head + "\r\n\r\n").getBytes("UTF-8"));
                if (value instanceof File) {
                    // File bytes are copied with no progress reports; copy closes the file stream,
                    // and closing the ByteArrayOutputStream has no effect.
                    copy(new FileInputStream((File) value), body, 0, false, null);
                } else {
                    body.write(String.valueOf(value).getBytes("UTF-8"));
                }
                body.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter is the boundary followed by --.
            body.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));

            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setUseCaches(useCaches);
            connection.setDoOutput(true);
            connection.setRequestMethod(method.name());
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            // The body is finished before connecting, so its exact size is declared and the
            // connection streams it instead of buffering it again; any other byte count would fail
            // the write.
            connection.setFixedLengthStreamingMode(body.size());
            // Progress totals the whole body, e.g. a 20000-byte body gives onLoading(20000, 8192,
            // true), then 16384, then 20000; closing the output stream here ends the request body.
            copy(new ByteArrayInputStream(body.toByteArray()), connection.getOutputStream(), body.size(), true, callBack);
            int status = connection.getResponseCode();
            // Only 2xx passes: 204 / 100 is 2, while 304 gives 3 and throws with 304 as the
            // exception code.
            if (status / 100 != 2) {
                throw new HttpException(status, connection.getResponseMessage(), null);
            }
            ByteArrayOutputStream response = new ByteArrayOutputStream();
            // total is -1 when the reply has no Content-Length.
            copy(connection.getInputStream(), response, connection.getContentLength(), false, callBack);
            return response.toString("UTF-8");
        } catch (IOException e) {
            // Code 0 marks a failure with no HTTP status, such as a refused connection, a timeout
            // or a file error.
            throw new HttpException(0, e.toString(), e);
        }
    }

    /**
     * Copies and closes both streams, reporting each step to callBack when it is not null.
     */
    private void copy(InputStream in, OutputStream out, final long total, final boolean uploading,
                      final RequestCallBack<?> callBack) throws IOException {
        try {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                if (callBack != null) {
                    // done keeps changing, so each post captures its own copy.
                    final long current = done;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callBack.onLoading(total, current, uploading);
                        }
                    });
                }
            }
        } finally {
            // Runs even when reading or writing throws.
            in.close();
            out.close();
        }
    }
}
