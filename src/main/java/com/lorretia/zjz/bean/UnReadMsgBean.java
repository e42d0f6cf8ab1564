/*
 * MainActivity copies the count into PageTracker.unreadCount; as an int, an unset count reads 0.
 */
package com.lorretia.zjz.bean;

/**
 * 未读客服消息数
 */
public class UnReadMsgBean {

    private int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
