/*
 * Declares the contract between the order list screen and its presenter. The presenter pages
 * through the list and handles prepayment, payment checks, order re-queries and receipt
 * confirmation. The view renders pages, replaces single rows and reacts to payment outcomes.
 */
package com.lorretia.zjz.module.orderlist;

import androidx.annotation.Nullable;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderListBean;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;

public class OrderListContract {

    interface View extends BaseView<Presenter> {

        public void showLoading();

        /**
         * The presenter calls this when a payment-result check fails.
         */
        public void openOrderDetail(@Nullable int orderId, @Nullable String orderNumber);

        /**
         * Replaces the row of an order that was queried again after receipt confirmation.
         */
        public void updateOrderItem(Order order);

        public void showOrderList(OrderListBean rst);

        public void showPrePay(PrePayInfoBean result);

        void showPaySuccess(Order data);

        public void hideLoading();

        public void onPayFailed();

        /**
         * Called when a page request fails.
         */
        void clearList();

    }

    interface Presenter extends BasePresenter {

        /**
         * page is 1-based, and the view tracks which page comes next.
         */
        public void loadOrderList(int page);

        public void queryOrder(@Nullable int orderId, @Nullable String orderNumber);

        public void checkOrder(int orderId, String orderNumber, int payType);

        public void confirmReceipt(Order order);

        public void prePay(String orderNumber, String payType);

    }
}
