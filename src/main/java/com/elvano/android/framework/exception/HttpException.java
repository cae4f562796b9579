package com.elvano.android.framework.exception;

/**
 * A failed request: the HTTP status, or 0 when no answer came.
 */
public class HttpException extends Exception {
    private final int exceptionCode;

    /**
     * Code 0 comes with an IOException as cause; HTTP status failures have a null cause.
     */
    public HttpException(int exceptionCode, String message, Throwable cause) {
        super(message, cause);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
