/*
 * Defines the camera screen's view and presenter contracts: the presenter loads photos for a spec
 * and skips the guide, while the view shows loading, photos, errors or the preview.
 */
package com.lorretia.zjz.module.camera;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;

public class CameraContract {
    interface View extends BaseView<Presenter> {
        void showLoading();
        void showPhotos(PreviewPhotoListBean previewPhotoListBean);
        void showError(String error);
        void hideLoading();
        void openPreview();
    }

    public interface Presenter extends BasePresenter {
        void loadPhotos(String photo, String specId);
        void skipGuide();
    }
}
