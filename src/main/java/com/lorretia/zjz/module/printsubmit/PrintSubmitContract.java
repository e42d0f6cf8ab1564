/*
 * Defines the two sides of the print order screen. The view shows loaded data and receives each
 * ordering and payment step, and the presenter loads data, prices and submits the order, and
 * checks payment. The happy path runs submitOrder, onOrderCreated, prePay, onPrePayInfo,
 * checkOrder, then onOrderPaid or onPayFailed.
 */
package com.lorretia.zjz.module.printsubmit;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.AlertBean;
import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.bean.express.ExpressListBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.PrintOrderPrice;

/**
 * 打印下单页面
 */
public class PrintSubmitContract {

    interface PrintSubmitView extends BaseView<PrintSubmitPresenterApi> {
        void showLoading();

        void hideLoading();

        void showExpressList(ExpressListBean expressList);

        void showAlert(AlertBean alert);

        void showAddressList(AddressListBean addressList);

        void showPrice(PrintOrderPrice price);

        void onOrderCreated(Order order);

        void onSubmitFailed();

        void onPrePayInfo(PrePayInfoBean info);

        void onPrePayFailed();

        void onOrderPaid(Order order);

        void onPayFailed(int orderId, String orderNo);
    }

    interface PrintSubmitPresenterApi extends BasePresenter {
        void loadExpressList();

        void loadAlert();

        void loadAddressList();

        /**
         * The activity always passes queryType 0 with the photo number as code.
         */
        void loadPrintPrice(int queryType, String code, int expressType, int printCount);

        void submitOrder(int queryType, String code, String addressId, String expressType, String printCount);

        void prePay(String orderNo, String paymethod);

        /**
         * payMethod is the activity's payType, 1 or 2, passed through together with the order's id
         * and number.
         */
        void checkOrder(int orderId, String orderNo, int payMethod);
    }
}
