/*
 * Loads the home-page spec list on an IO thread and hands only a usable SelectSizeListBean to the
 * callback, on the main thread. Failures never reach the callback: network errors, rejected
 * replies and replies without data are shown as a toast instead, so a caller waiting on onSuccess
 * hears nothing in those cases.
 */
package com.lorretia.zjz.module.selectsize;

import com.lorretia.zjz.bean.size.SelectSizeListBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.ToastUtils;

import app.framework.common.network.OrderApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 首页证件照规格列表
 */
public class SelectSizeModel {

    interface SelectSizeCallback {
        void onSuccess(SelectSizeListBean selectSizeListBean);
    }

    public void requestSizes(final SelectSizeCallback callback) {
        OrderApi.getService().listPhotoSpecsV2()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<SelectSizeListBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        // The toast always shows NetException's fixed message.
                        ToastUtils.show(e.getMessage());
                    }

                    @Override
                    public void onSuccsess(HttpResult<SelectSizeListBean> result) {
                        // Both checks are needed before onSuccess runs, so the callback never
                        // receives null; a reply marked successful but with no data still goes to
                        // the toast branch.
                        if (result.isSucess() && result.getData() != null) {
                            callback.onSuccess(result.getData());
                        } else {
                            ToastUtils.show(result.getMessage());
                        }
                    }
                });
    }
}
