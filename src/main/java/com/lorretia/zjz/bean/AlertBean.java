/*
 * Plain holder for one content string, with a getter and a setter.
 */
package com.lorretia.zjz.bean;

/**
 * 打印页提示
 */
public class AlertBean {

    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
