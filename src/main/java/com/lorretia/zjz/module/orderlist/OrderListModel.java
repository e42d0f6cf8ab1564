/*
 * Fetches one page of orders from OrderApi and passes the unwrapped OrderListBean to a Callback.
 * The request is subscribed on the IO scheduler and observed on the Android main thread, so both
 * callback methods run on the main thread. Each failure path shows a long toast before it calls
 * onFailure. A network error uses a fixed message, and a failure reply uses the server's message.
 */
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
     * Replies flagged as success reach onSuccess. A network error or a reply flagged as failure
     * shows a toast and reaches onFailure.
     */
    public void fetchOrderList(int page, Callback callback) {
        OrderApi.getService().listOrders(page).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSub<OrderListBean>() {
            @Override
            public void onFilad(NetException e) {
                ToastUtils.showToast("网络不给力", true);
                callback.onFailure();
            }

            @Override
            public void onSuccsess(HttpResult<OrderListBean> httpResult) {
                if (httpResult.isSucess()) {
                    callback.onSuccess(httpResult.getData());
                } else {
                    ToastUtils.showToast(httpResult.getMessage(), true);
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * The interface is package-private, so only classes in the orderlist package can implement it.
     */
    interface Callback {

        void onSuccess(OrderListBean rst);

        void onFailure();

    }
}
