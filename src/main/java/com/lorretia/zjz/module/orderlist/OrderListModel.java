package com.lorretia.zjz.module.orderlist;

import app.framework.common.network.OrderApi;

import com.lorretia.zjz.bean.order.OrderListBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderListModel {

    /**
     * Only replies flagged as success reach the callback. Network errors show just a toast, and a
     * reply flagged as failure is dropped without notice.
     */
    public void fetchOrderList(int page, Callback callback) {
        OrderApi.getService().listOrders(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSub<OrderListBean>() {
            @Override
            public void onFilad(NetException e1) {
                ToastUtils.showToast("网络不给力", true);
            }

            @Override
            public void onSuccsess(HttpResult<OrderListBean> httpResult) {
                if (httpResult.isSucess()) {
                    callback.onSuccess(httpResult.getData());
                }
            }
        });
    }

    /**
     * Package-private, so only this package can implement it.
     */
    interface Callback {

        void onSuccess(OrderListBean rst);

    }
}
