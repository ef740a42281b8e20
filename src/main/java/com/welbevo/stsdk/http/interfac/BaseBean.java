/*
 * Generic reply envelope filled from JSON. It has only getters, and data takes whatever type T the
 * endpoint names.
 */
package com.welbevo.stsdk.http.interfac;

/**
 * Envelope of every JSON reply: {"code":200,"msg":"...","data":...}. A code of 200 means success.
 */
public class BaseBean<T> {
    private int code;
    private String msg;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
