/*
 * Wraps the two album requests to OrderApi, running them on an IO thread and calling back on the
 * main thread through Callback. Both requests pass any parsed response to onSuccess and call
 * onError only on a NetException, so checking the result's success flag is left to the receiver.
 */
package com.lorretia.zjz.module.album;

import com.lorretia.zjz.bean.album.AlbumListBean;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;

import app.framework.common.network.OrderApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AlbumModel {

    /**
     * Package-private, so only classes in this package can implement it; onSuccess receives the
     * raw HttpResult.
     */
    interface Callback {
        void onSuccess(HttpResult dataBean);

        void onError();
    }

    public void getPhotoList(int page,final Callback callback) {
        // The page number goes to the request unchanged.
        OrderApi.getService().getAlbumList(page)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<AlbumListBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onError();
                    }

                    @Override
                    public void onSuccsess(HttpResult<AlbumListBean> result) {
                        // A response marked unsuccessful still arrives here and is passed on as a
                        // success.
                        callback.onSuccess(result);
                    }
                });
    }

    public void deletePhoto(final String id, final Callback callback) {
        // The request body is built by LoadDataPostJsonObject from the single key photoId paired
        // with the id string.
        OrderApi.getService().deletePhoto(LoadDataPostJsonObject.getInstance()
                .GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("photoId"), id))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onError();
                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> result) {
                        // As with the list request, the success flag is not checked before
                        // onSuccess.
                        callback.onSuccess(result);
                    }
                });
    }
}
