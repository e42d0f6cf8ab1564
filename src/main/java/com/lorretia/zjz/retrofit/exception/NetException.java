/*
 * Wraps any request failure in one fixed user-facing message and keeps the original throwable as
 * the cause.
 */
package com.lorretia.zjz.retrofit.exception;

/**
 * 网络请求失败
 */
public class NetException extends Exception {

    public NetException(Throwable cause) {
        super("网络不给力", cause);
    }
}
