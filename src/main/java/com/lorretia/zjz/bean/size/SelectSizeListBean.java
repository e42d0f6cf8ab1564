/*
 * Holds size lists from two kinds of reply, specList and the paged data list. Callers read
 * whichever list their request fills and should not assume the other one is non-null. nextCursor
 * belongs with the paged data list.
 */
package com.lorretia.zjz.bean.size;

import java.util.List;

/**
 * 尺寸列表: 首页 specList, 搜索分页 data
 */
public class SelectSizeListBean {

    private List<SelectSizeBean> specList;
    private List<SelectSizeBean> data;
    private int nextCursor;

    public List<SelectSizeBean> getSpecList() {
        return specList;
    }

    public void setSpecList(List<SelectSizeBean> specList) {
        this.specList = specList;
    }

    public List<SelectSizeBean> getData() {
        return data;
    }

    public void setData(List<SelectSizeBean> data) {
        this.data = data;
    }

    public int getNextCursor() {
        return nextCursor;
    }

    public void setNextCursor(int nextCursor) {
        this.nextCursor = nextCursor;
    }
}
