/*
 * Declares the contract between the pay page and its presenter. The view asks for prepay data with
 * payOrder and for a status check with checkOrder, and the presenter reports back through view
 * callbacks such as onPrePayResult and onOrderStatus.
 */
package com.lorretia.zjz.module.pay;

import androidx.annotation.Nullable;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;

public class PayContract {

    interface PayPresenter extends BasePresenter {
        /**
         * strType is the pay channel as text, "2" for Alipay or "1" for WeChat, as PayActivity
         * sends it.
         */
        void payOrder(String orderNo, String strType);

        void checkOrder(int id, String orderNumber, int payType);
    }


    interface PayView extends BaseView<PayPresenter> {
        void showLoading();

        /**
         * 获取支付信息
         */
        void onPrePayResult(PrePayInfoBean result);


        /**
         * 获取订单最新状态
         */
        void onOrderStatus(Order order);

        /**
         * 关闭进度对话框
         */
        void hideLoading();

        void onPayFinished();

        void onPayError(@Nullable int errorCode, @Nullable String errorMsg);
    }
}
