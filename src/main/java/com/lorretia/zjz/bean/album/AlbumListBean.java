/*
 * data holds this page's photos. nextCursor and total are ints that read 0 when absent, and since
 * a nextCursor of 0 marks the last page, a missing cursor also ends paging.
 */
package com.lorretia.zjz.bean.album;

import java.util.List;

/**
 * 相册分页; nextCursor 0 为最后一页
 */
public class AlbumListBean {

    private List<ALbumBean> data;
    private int nextCursor;
    private int total;

    public List<ALbumBean> getData() {
        return data;
    }

    public void setData(List<ALbumBean> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
