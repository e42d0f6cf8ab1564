/*
 * Wraps three payment requests. prePay posts the order number and pay type and returns the
 * parameters for the payment SDK. checkPayResult and queryOrder fetch an Order through the shared
 * OrderSub. Every request runs on the io scheduler with results on the main thread, and refusals
 * and network errors both end in onFailure with no message shown.
 */
package com.lorretia.zjz.module.pay;

import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;

import app.framework.common.network.OrderApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 支付相关请求：预支付、支付结果查询、订单查询。被拒绝的应答和网络错误都走onFailure
 */
public class PayManager {

    /**
     * onFailure carries no reason, so a caller cannot tell a refusal from a network error.
     */
    public interface PrePayCallback {
        void onSuccess(PrePayInfoBean bean);

        void onFailure();
    }

    public interface OrderCallback {
        void onSuccess(Order order);

        void onFailure();
    }

    /**
     * 预支付，得到微信或支付宝的支付参数
     */
    public void prePay(String orderNumber, String payType, final PrePayCallback callback) {
        // LoadDataPostJsonObject pairs keys and values by position, so orderNumber and payType
        // must be given in the same order as their keys.
        OrderApi.getService().payOrder(LoadDataPostJsonObject.getInstance()
                .GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("orderNumber", "payType"), orderNumber, payType))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<PrePayInfoBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<PrePayInfoBean> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result.getData());
                        } else {
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * 查询订单的支付状态
     */
    public void checkPayResult(int orderId, String orderNumber, int payType, OrderCallback callback) {
        // Both the id and the number are sent, and which one identifies the order is left to the
        // server.
        OrderApi.getService().getOrderPayStatus(orderId, orderNumber, payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrderSub(callback));
    }

    /**
     * 查询订单详情
     */
    public void queryOrder(int orderId, String orderNumber, OrderCallback callback) {
        OrderApi.getService().getOrderDetail(orderId, orderNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new OrderSub(callback));
    }

    /**
     * Static so it holds no reference to PayManager. One instance is made per request and keeps
     * the caller's callback until the result arrives.
     */
    private static class OrderSub extends ResultSub<Order> {
        private OrderCallback callback;

        OrderSub(OrderCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onFilad(NetException e) {
            callback.onFailure();
        }

        @Override
        public void onSuccsess(HttpResult<Order> result) {
            if (result.isSucess()) {
                callback.onSuccess(result.getData());
            } else {
                callback.onFailure();
            }
        }
    }
}
