/*
 * Connects the order list view to OrderListModel, PayManager and OrderDetailModel, and turns each
 * result into view calls. Page loads also update OrderStatusManager for each order received.
 * Payment checks report success through showPaySuccess and failure through openOrderDetail.
 * Receipt confirmation is chained to queryOrder, so the confirmed order's row gets refreshed. Most
 * requests show the loading indicator first, and every callback hides it again.
 */
package com.lorretia.zjz.module.orderlist;

import androidx.annotation.Nullable;

import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderListBean;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.module.orderdetail.OrderDetailModel;
import com.lorretia.zjz.module.pay.PayManager;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.utils.OrderStatusManager;
import com.lorretia.zjz.utils.ToastUtils;

public class OrderListPresenter implements OrderListContract.Presenter {

    private OrderListContract.View view;

    private OrderListModel model;

    public OrderListPresenter(OrderListContract.View view) {
        this.view = view;
        model = new OrderListModel();
        // The presenter registers itself with the view, which is how the fragment gets its
        // presenter field.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadOrderList(int page) {
        view.showLoading();
        model.fetchOrderList(page, new OrderListModel.Callback() {
            @Override
            public void onSuccess(OrderListBean rst) {
                view.hideLoading();
                // A page with null data returns after hiding the loader, without calling
                // showOrderList or clearList.
                if (rst.getData() == null) {
                    return;
                }
                for (int i = 0; i < rst.getData().size(); i++) {
                    Order order = rst.getData().get(i);
                    // Each order with status 10 gets the entry "0" under its id in
                    // OrderStatusManager. Every other order's entry is removed, so the manager
                    // matches the page just received.
                    if (10 == order.getStatus()) {
                        OrderStatusManager.getInstance().setStatus("" + order.getId(), "0");
                    }
                    else {
                        OrderStatusManager.getInstance().remove("" + order.getId());
                    }
                }

                view.showOrderList(rst);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.clearList();
            }
        });
    }

    @Override
    public void prePay(String orderNumber, String payType) {
        view.showLoading();
        // A new PayManager is created for each call, as it is in checkOrder and queryOrder.
        PayManager manager = new PayManager();
        manager.prePay(orderNumber, payType, new PayManager.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean bean) {
                view.hideLoading();
                view.showPrePay(bean);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPayFailed();
            }
        });
    }

    @Override
    public void checkOrder(final int orderId, final String orderNumber, int payType) {
        PayManager payManager = new PayManager();
        payManager.checkPayResult(orderId, orderNumber, payType, new PayManager.OrderCallback() {

            @Override
            public void onSuccess(Order o) {
                view.hideLoading();
                view.showPaySuccess(o);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.openOrderDetail(orderId, orderNumber);
            }
        });
    }

    @Override
    public void confirmReceipt(final Order order) {
        // The loader is hidden on both outcomes. On success, queryOrder shows it again for the
        // follow-up request.
        view.showLoading();
        final OrderDetailModel od = new OrderDetailModel();
        // Success means receipt is confirmed. The order is then queried again to refresh its row.
        od.confirmReceipt(order.getOrderNumber(), new OrderDetailModel.Callback() {
            @Override
            public void onSuccess(HttpResult<ResultBean> rst) {
                view.hideLoading();
                ToastUtils.showToast("确认收货成功", false);
                queryOrder(order.getId(), order.getOrderNumber());
            }

            @Override
            public void onFail() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void queryOrder(@Nullable int orderId, @Nullable String orderNumber) {
        view.showLoading();
        PayManager payManager = new PayManager();
        payManager.queryOrder(orderId, orderNumber, new PayManager.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                // The view places this order at its own clickedPosition, because the presenter
                // passes no index.
                view.updateOrderItem(order);
                view.hideLoading();
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }


}
