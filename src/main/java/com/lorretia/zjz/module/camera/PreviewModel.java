/*
 * Wraps two OrderApi calls used by the camera screen. Both subscribe on the IO scheduler and call
 * back on the main thread, so callbacks may touch views directly. requestPhotos sends the photo
 * and size id as a JSON body and passes every answer back, while requestOpen only signals that the
 * server answered.
 */
package com.lorretia.zjz.module.camera;

import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;

import app.framework.common.network.OrderApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 相片预览请求：相片(Base64)与规格id交给服务器，得到各背景色的预览
 */
public class PreviewModel {

    /**
     * onResult receives the whole HttpResult, so the caller must check isSucess and read the
     * message itself. onFailure carries no error detail.
     */
    public interface PreviewCallback {
        void onResult(HttpResult<PreviewPhotoListBean> result);

        void onFailure();
    }

    public interface OpenCallback {
        void onOpen();
    }

    /**
     * Every reply goes to onResult, refused ones included; only a network error goes to onFailure.
     */
    public void requestPhotos(String photo, String specId, final PreviewCallback callback) {
        // The keys photo and specId are paired with the two values by position, so their order
        // must match.
        OrderApi.getService().previewPhotosV2(LoadDataPostJsonObject.getInstance()
                .GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("photo", "specId"), photo, specId))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<PreviewPhotoListBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<PreviewPhotoListBean> result) {
                        callback.onResult(result);
                    }
                });
    }

    /**
     * onOpen runs once the server answers, whatever it says.
     */
    public void requestOpen(final OpenCallback callback) {
        OrderApi.getService().getPhotoPreviewStatus()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<Object>() {
                    // A network error is dropped here, so onOpen never runs and the caller gets no
                    // signal at all.
                    @Override
                    public void onFilad(NetException e) {

                    }

                    @Override
                    public void onSuccsess(HttpResult<Object> result) {
                        callback.onOpen();
                    }
                });
    }
}
