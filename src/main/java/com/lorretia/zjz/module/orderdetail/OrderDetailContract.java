/*
 * Declares the two sides of the order detail screen's view–presenter pair. The presenter starts
 * order queries, payment-result checks, prepayment and receipt confirmation. The view gets the
 * results of those calls and is told when to show or hide its loading indicator.
 */
package com.lorretia.zjz.module.orderdetail;

import androidx.annotation.Nullable;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;

public class OrderDetailContract {

    interface View extends BaseView<Presenter> {

        void showLoading();

        void showReceiptConfirmed(ResultBean result);

        void showPrePay(PrePayInfoBean result);

        void hideLoading();

        void onPayFailed();

        void showPayResult(Order order);

        void showOrderDetail(Order order);
    }

    /**
     * Each method starts asynchronous work, and results come back through the matching View
     * method.
     */
    interface Presenter extends BasePresenter {

        public void queryOrder(@Nullable int orderId, @Nullable String orderNumber);

        void checkOrder(int orderId, String orderNumber, int payType);

        void prePay(String orderNumber, String payType);

        void confirmReceipt(String orderNumber);

    }
}
