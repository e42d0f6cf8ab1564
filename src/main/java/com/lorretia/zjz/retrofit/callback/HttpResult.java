/*
 * Holds one server reply as a success flag, a message and typed data. The models test isSucess
 * first and show getMessage as the error text when it is false.
 */
package com.lorretia.zjz.retrofit.callback;

/**
 * 服务器返回的统一格式: {"success":true,"message":"...","data":{...}}
 */
public class HttpResult<T> {

    private boolean success;
    private String message;
    private T data;

    /**
     * success defaults to false, so a reply that never sets it counts as rejected.
     */
    public boolean isSucess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public T getData() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }
}
