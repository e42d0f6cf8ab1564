/*
 * Sends address requests through OrderApi and reports back through AddressCallback on the main
 * thread. Each public method builds its request and hands it to request, which subscribes on the
 * IO scheduler and sorts the reply into onSuccess or onFailure. addAddress and updateAddress call
 * the same saveAddress endpoint and differ only by the leading id key.
 */
package com.lorretia.zjz.module.addressadd;

import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;

import app.framework.common.network.OrderApi;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 地区列表与收货地址保存。被拒绝或网络错误时onFailure带上消息
 */
public class AddressModel {

    interface AddressCallback {
        void onSuccess(HttpResult result);

        void onFailure(String errorMessage);
    }

    public void getProvinces(AddressCallback callback) {
        request(OrderApi.getService().getAddressAreas(), callback);
    }

    /**
     * Keys and values are paired by position, so the key list and the value arguments must keep
     * the same order and count. Here that is four keys for four values.
     */
    public void addAddress(int areaId, String detailedAddress, String recipientsName, String recipientsMobile, AddressCallback callback) {
        request(OrderApi.getService().saveAddress(LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance()
                        .GetStringToList("areaId", "detailedAddress", "recipientsName", "recipientsMobile"),
                areaId, detailedAddress, recipientsName, recipientsMobile)), callback);
    }

    /**
     * Same call as addAddress, with id added as an extra first key and first value.
     */
    public void updateAddress(int id, int areaId, String detailedAddress, String recipientsName, String recipientsMobile, AddressCallback callback) {
        request(OrderApi.getService().saveAddress(LoadDataPostJsonObject.getInstance().GetStringJsonObj(LoadDataPostJsonObject.getInstance()
                        .GetStringToList("id", "areaId", "detailedAddress", "recipientsName", "recipientsMobile"),
                id, areaId, detailedAddress, recipientsName, recipientsMobile)), callback);
    }

    /**
     * Generic over the reply's data type so that one subscriber serves every endpoint. The
     * callback receives the raw HttpResult and must cast getData to the expected type itself.
     */
    private <T> void request(Observable<HttpResult<T>> observable, final AddressCallback callback) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<T>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure(e.getMessage());
                    }

                    @Override
                    public void onSuccsess(HttpResult<T> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result.getMessage());
                        }
                    }
                });
    }
}
