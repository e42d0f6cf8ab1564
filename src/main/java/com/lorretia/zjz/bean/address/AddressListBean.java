/*
 * Wraps the address list in a data field, which is null until set.
 */
package com.lorretia.zjz.bean.address;

import java.util.List;

/**
 * 地址列表
 */
public class AddressListBean {

    private List<AddressBean> data;

    public List<AddressBean> getData() {
        return data;
    }

    public void setData(List<AddressBean> data) {
        this.data = data;
    }
}
