package com.ixnobex.library.base.entity;

/**
 * An answer of the community's API: its code, its message and its data.
 */
public class BaseRequestEntity<T> {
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
