/*
 * One page of feedback messages plus the cursor for the next page; nextCursor reads 0 when absent.
 */
package com.lorretia.zjz.bean.message;

import java.util.List;

/**
 * 反馈消息分页
 */
public class FeedBackListBean {

    private List<FeedBackBean> data;
    private int nextCursor;

    public List<FeedBackBean> getData() {
        return data;
    }

    public void setData(List<FeedBackBean> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
