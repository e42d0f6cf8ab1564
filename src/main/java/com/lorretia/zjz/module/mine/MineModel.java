/*
 * Wraps two server requests, share info and customer-service messages. Each is subscribed on the
 * IO scheduler, and its results are delivered on the Android main thread. A response whose
 * isSucess is false goes to the same onFailure as a network error, so callers see only success or
 * failure.
 */
package com.lorretia.zjz.module.mine;

import com.lorretia.zjz.bean.customserver.ServerMessageBean;
import com.lorretia.zjz.bean.share.ShareAppBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;

import app.framework.common.network.OrderApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class MineModel {

    public void requestContactService(final Callback callback) {
        OrderApi.getService().getServerMessages().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSub<ServerMessageBean>() {
            @Override
            public void onFilad(NetException e) {
                callback.onFailure();
            }

            @Override
            public void onSuccsess(HttpResult<ServerMessageBean> rest) {
                // Only a successful result reaches onSuccess, carrying the whole HttpResult; the
                // caller casts getData to the bean it expects.
                if (rest.isSucess()) {
                    callback.onSuccess(rest);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public void requestShareApp(final Callback callback) {
        OrderApi.getService().getShareInfo().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new ResultSub<ShareAppBean>() {
            @Override
            public void onFilad(NetException e) {
                callback.onFailure();
            }

            @Override
            public void onSuccsess(HttpResult<ShareAppBean> rest) {
                if (rest.isSucess()) {
                    callback.onSuccess(rest);
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    /**
     * Implemented inline by MinePresenter. onFailure carries no cause, so the NetException details
     * go no further than this class.
     */
    interface Callback {
        void onSuccess(HttpResult rest);

        void onFailure();
    }
}
