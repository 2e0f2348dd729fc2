package com.telvivo.base.lib.retrofit;

import java.io.IOException;

/**
 * A reply whose envelope code is not success; reaches Callback.onFailure.
 */
public class ApiException extends IOException {
    private final int errorCode;

    public ApiException(int errorCode, String message) {
        super(message);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
