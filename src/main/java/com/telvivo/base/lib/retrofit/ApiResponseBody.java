package com.telvivo.base.lib.retrofit;

/**
 * The server's reply envelope: {"code": 200 on success, "message": ..., "result": ...}.
 */
public class ApiResponseBody<T> {
    public static final int CODE_SUCCESS = 200;

    private int code;
    private String message;
    private T result;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public T getResult() {
        return result;
    }
}
