/*
 * Holds only a msg string; PageTracker uses it as its result type for tracking calls.
 */
package com.lorretia.zjz.bean.login;

/**
 * 操作结果
 */
public class ResultBean {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
