/*
 * Searches photo specs by keyword and page, and fetches photo previews, reporting both through one
 * SearchCallback. requestSizes runs the spec search on an IO thread and delivers the reply on the
 * main thread. A network error passes the NetException message to onFailure, and so does a
 * rejected reply with the server's message. An accepted reply goes to onSuccess as the whole
 * HttpResult. requestPreviews hands the work to a new PreviewModel and forwards every reply it
 * gets to onSuccess, accepted or not, so callers of that path must test isSucess themselves.
 */
package com.lorretia.zjz.module.search;

import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;
import com.lorretia.zjz.module.camera.PreviewModel;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;

import app.framework.common.network.OrderApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 规格搜索与相片预览
 */
public class SearchModel {

    /**
     * onSuccess receives an untyped HttpResult, so the caller reads its data as SelectSizeListBean
     * or PreviewPhotoListBean according to which request it made; for requestSizes both methods
     * run on the main thread because of observeOn.
     */
    interface SearchCallback {
        void onSuccess(HttpResult result);

        void onFailure(String error);
    }

    /**
     * 按关键字分页查询规格，被拒绝时把服务器的消息交给onFailure
     */
    public void requestSizes(String keyword, int pageNo, final SearchCallback callback) {
        // subscribeOn moves the request off the caller's thread, and observeOn brings the
        // ResultSub callbacks back to the main thread, where the callback may touch views.
        OrderApi.getService().searchPhotoSpecs(keyword, pageNo)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<SelectSizeListBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        // The text is always "网络不给力", because NetException fixes its message in
                        // its constructor.
                        callback.onFailure(e.getMessage());
                    }

                    @Override
                    public void onSuccsess(HttpResult<SelectSizeListBean> result) {
                        if (result.isSucess()) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(result.getMessage());
                        }
                    }
                });
    }

    /**
     * 与拍照页相同的预览请求，每个应答都交给onSuccess
     */
    public void requestPreviews(String photo, String specId, final SearchCallback callback) {
        new PreviewModel().requestPhotos(photo, specId, new PreviewModel.PreviewCallback() {
            @Override
            public void onResult(HttpResult<PreviewPhotoListBean> result) {
                callback.onSuccess(result);
            }

            @Override
            public void onFailure() {
                // PreviewCallback.onFailure carries no detail, so the same fixed text NetException
                // uses is reported here.
                callback.onFailure("网络不给力");
            }
        });
    }
}
