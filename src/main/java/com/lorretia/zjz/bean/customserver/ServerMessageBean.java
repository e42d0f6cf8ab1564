/*
 * Holds a single msg string with a getter and a setter.
 */
package com.lorretia.zjz.bean.customserver;

/**
 * 客服消息
 */
public class ServerMessageBean {

    private String msg;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
