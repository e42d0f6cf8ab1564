/*
 * One page of orders, where data holds the orders on this page and nextCursor is the cursor to
 * send when asking for the next page.
 */
package com.lorretia.zjz.bean.order;

import java.util.List;

/**
 * 订单分页
 */
public class OrderListBean {

    private List<Order> data;
    private int nextCursor;

    public List<Order> getData() {
        return data;
    }

    public void setData(List<Order> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
