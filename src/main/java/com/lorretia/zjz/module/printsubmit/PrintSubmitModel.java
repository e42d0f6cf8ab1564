/*
 * Sends the network requests behind the print order screen: express list, notice, price and order
 * submission, with price and submission in a photo-number form and a photo-id form. Every public
 * method hands its Observable to request, which subscribes on the io scheduler, delivers on the
 * main thread and calls one of onSuccess or onFailure. Only server refusals show the server's
 * message, while network errors go to onFailure silently.
 */
package com.lorretia.zjz.module.printsubmit;

import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.ToastUtils;

import app.framework.common.network.OrderApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 打印下单的网络请求。成功的应答交给onSuccess，被拒绝时提示服务器的消息后走onFailure
 */
public class PrintSubmitModel {

    /**
     * onSuccess gets the whole raw HttpResult, so the caller has to cast getData to the type of
     * the request it made.
     */
    interface PrintSubmitCallback {
        void onSuccess(HttpResult data);

        void onFailure();
    }

    public void loadExpressList(PrintSubmitCallback callback) {
        request(OrderApi.getService().getExpressList(), callback);
    }

    public void loadAlert(PrintSubmitCallback callback) {
        request(OrderApi.getService().getAppAlert(), callback);
    }

    /**
     * 按相片编号查询价格
     */
    public void loadPrice(String photoNumber, int expressType, int printCount, PrintSubmitCallback callback) {
        request(OrderApi.getService().getPrintPrice(photoNumber, expressType, printCount), callback);
    }

    /**
     * 按相片id查询价格
     */
    public void loadTypeOnePrice(String photoId, int expressType, int printCount, PrintSubmitCallback callback) {
        request(OrderApi.getService().getPrintPriceByPhoto(photoId, expressType, printCount), callback);
    }

    public void submitOrder(String photoNumber, String addressId, String expressType, String printCount, PrintSubmitCallback callback) {
        // Keys and values are matched by position, so the four values must follow the key order
        // photoNumber, addressId, expressType, printCount.
        request(OrderApi.getService().submitPrintPhoto(LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance()
                .GetStringToList("photoNumber", "addressId", "expressType", "printCount"), photoNumber, addressId, expressType, printCount)), callback);
    }

    /**
     * Uses the same endpoint as submitOrder; only the first key differs, photoId instead of
     * photoNumber.
     */
    public void submitTypeOneOrder(String photoId, String addressId, String expressType, String printCount, PrintSubmitCallback callback) {
        request(OrderApi.getService().submitPrintPhoto(LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance()
                .GetStringToList("photoId", "addressId", "expressType", "printCount"), photoId, addressId, expressType, printCount)), callback);
    }

    /**
     * Generic over the response data type so that every endpoint shares one success and failure
     * path.
     */
    private <T> void request(Observable<HttpResult<T>> observable, final PrintSubmitCallback callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<T>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<T> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            ToastUtils.show(result.getMessage());
                            callback.onFailure();
                        }
                    }
                });
    }
}
