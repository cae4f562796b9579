/*
 * Holder for one request's result; HttpUtils.send puts the response text there.
 */
package com.elvano.android.framework.http;

public class ResponseInfo<T> {
    public T result;
}
