/*
 * Runs the payment steps for a pay view by turning PayManager callbacks into view calls; the
 * constructor creates its own PayManager and registers itself with the view. payOrder shows
 * loading and requests prepay info. On success it hands that info to the view, and on failure it
 * ends the flow through onPayFinished. checkOrder asks for the payment result and reports either
 * the order status or a pay error.
 */
package com.lorretia.zjz.module.pay;

import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;

public class PayPresenter implements PayContract.PayPresenter {

    private PayManager requester;
    private PayContract.PayView view;

    public PayPresenter(PayContract.PayView view) {
        this.view = view;
        this.requester = new PayManager();
        // Registering here means the presenter reaches the view while still inside the
        // constructor, so callers only need to construct it.
        this.view.setPresenter(this);
    }


    @Override
    public void payOrder(final String orderNumber, final String payType) {
        view.showLoading();
        requester.prePay(orderNumber, payType, new PayManager.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean bean) {
                view.hideLoading();
                view.onPrePayResult(bean);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPayFinished();
            }
        });
    }

    @Override
    public void checkOrder(final int orderId, final String orderNumber, int payType) {
        // No loading indicator is shown here, yet both outcomes still call hideLoading.
        requester.checkPayResult(orderId, orderNumber, payType, new PayManager.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onOrderStatus(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                // The failure path passes the order id and order number back to the view.
                view.onPayError(orderId, orderNumber);
            }
        });
    }

    @Override
    public void start() {
    }
}
