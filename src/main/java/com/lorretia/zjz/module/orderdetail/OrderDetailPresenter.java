/*
 * Drives the order detail view by forwarding its requests to a PayManager and OrderDetailModel,
 * then mapping each callback to view calls. queryOrder and prePay show the loading indicator
 * before the request starts. Every PayManager callback hides the indicator again, whether it
 * succeeded or failed. A failed receipt confirmation leaves the view untouched here, because
 * OrderDetailModel has already shown its own toast.
 */
package com.lorretia.zjz.module.orderdetail;

import androidx.annotation.Nullable;

import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.module.pay.PayManager;
import com.lorretia.zjz.retrofit.callback.HttpResult;

public class OrderDetailPresenter implements OrderDetailContract.Presenter {

    private OrderDetailContract.View view;

    /**
     * One PayManager is created per presenter and shared by queryOrder, checkOrder and prePay.
     */
    private PayManager payManager;

    public OrderDetailPresenter(OrderDetailContract.View view) {
        this.view = view;
        payManager = new PayManager();
        // The presenter registers itself with the view, so the view has its presenter as soon as
        // this constructor returns.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void confirmReceipt(String orderNumber) {
        OrderDetailModel model = new OrderDetailModel();
        model.confirmReceipt(orderNumber, new OrderDetailModel.Callback() {
            @Override
            public void onSuccess(HttpResult<ResultBean> rst) {
                // Only the data part of the reply is passed on, not the HttpResult wrapper.
                view.showReceiptConfirmed(rst.getData());
            }

            @Override
            public void onFail() {

            }
        });
    }

    @Override
    public void queryOrder(@Nullable int orderId, @Nullable String orderNumber) {
        view.showLoading();
        payManager.queryOrder(orderId, orderNumber, new PayManager.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.showOrderDetail(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void checkOrder(int orderId, String orderNumber, int payType) {
        // Unlike queryOrder and prePay, this method does not call showLoading. Both outcomes still
        // call hideLoading.
        payManager.checkPayResult(orderId, orderNumber, payType, new PayManager.OrderCallback() {

            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.showPayResult(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void prePay(String orderNumber, String payType) {
        view.showLoading();
        payManager.prePay(orderNumber, payType, new PayManager.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean bean) {
                view.hideLoading();
                view.showPrePay(bean);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                // A prepay failure reaches the view twice: the loading indicator is hidden, and
                // then onPayFailed is called.
                view.onPayFailed();
            }
        });
    }
}
