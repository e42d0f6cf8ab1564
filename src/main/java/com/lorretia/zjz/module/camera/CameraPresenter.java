/*
 * Drives the camera screen: it links itself to the view when built, loads preview photos through
 * PreviewModel while showing a loading state, and asks the model to open before the view shows the
 * preview.
 */
package com.lorretia.zjz.module.camera;

import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;

public class CameraPresenter implements CameraContract.Presenter {
    private CameraContract.View view;
    private PreviewModel model;

    public CameraPresenter(CameraContract.View view) {
        super();
        this.view = view;
        this.model = new PreviewModel();
        // After this call, the view holds a reference to this presenter.
        this.view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadPhotos(String photo, String specId) {
        view.showLoading();
        model.requestPhotos(photo, specId, new PreviewModel.PreviewCallback() {
            @Override
            public void onResult(HttpResult<PreviewPhotoListBean> result) {
                // Loading is hidden before branching, so success and error both clear it;
                // onFailure also hides it but shows no error.
                view.hideLoading();
                if (result.isSucess()) {
                    view.showPhotos(result.getData());
                } else {
                    view.showError(result.getMessage());
                }
            }

            @Override
            public void onFailure() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void skipGuide() {
        model.requestOpen(new PreviewModel.OpenCallback() {
            @Override
            public void onOpen() {
                view.openPreview();
            }
        });
    }
}
