/*
 * Sends a receipt-confirmation request for one order number and reports the outcome to a Callback.
 * The request is subscribed on the IO scheduler and observed on the Android main thread, so the
 * Callback is always invoked on the main thread. For both network errors and replies flagged as
 * failure, the message is shown as a toast and onFail is invoked.
 */
package com.lorretia.zjz.module.orderdetail;

import app.framework.common.network.OrderApi;

import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.ToastUtils;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderDetailModel {

    public void confirmReceipt(String orderNumber, Callback callback) {
        // The request body is built by LoadDataPostJsonObject from the single key "orderNumber"
        // paired with the given number.
        OrderApi.getService().confirmReceipt(LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance().
                GetStringToList("orderNumber"), orderNumber)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSub<ResultBean>() {
            @Override
            public void onFilad(NetException e) {
                // On a network error, the toast appears before onFail. On a failure reply, onFail
                // runs first and the toast follows.
                ToastUtils.show(e.getMessage());
                callback.onFail();
            }

            @Override
            public void onSuccsess(HttpResult<ResultBean> httpResult) {
                if (httpResult.isSucess()) {
                    callback.onSuccess(httpResult);
                }
                else {
                    callback.onFail();
                    ToastUtils.show(httpResult.getMessage());
                }
            }
        });
    }

    /**
     * onSuccess only receives replies whose isSucess flag is true, and it gets the whole
     * HttpResult, not just its data.
     */
    public interface Callback {

        void onSuccess(HttpResult<ResultBean> result);

        void onFail();

    }

}
