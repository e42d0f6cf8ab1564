/*
 * Presenter for the album screen. It creates its own AlbumModel, registers itself with the view in
 * the constructor, and turns each model reply into a view call or a toast showing the server
 * message.
 */
package com.lorretia.zjz.module.album;

import com.lorretia.zjz.bean.album.AlbumListBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.utils.ToastUtils;

public class AlbumPresenter implements AlbumContract.Presenter {

    private AlbumContract.View view;
    private AlbumModel model;

    public AlbumPresenter(AlbumContract.View view) {
        this.view = view;
        this.model = new AlbumModel();
        // The view gets its presenter only here, so the view cannot reach the presenter before
        // this constructor has run.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadPhotos(int page) {
        model.getPhotoList(page, new AlbumModel.Callback() {
            @Override
            public void onSuccess(HttpResult dataBean) {
                // The model passes refused replies too, so the flag is checked here.
                if (dataBean.isSucess()) {
                    view.showPhotos((AlbumListBean) dataBean.getData());
                } else {
                    ToastUtils.show(dataBean.getMessage());
                }
            }

            @Override
            public void onError() {

            }
        });
    }

    @Override
    public void deletePhoto(String id) {
        model.deletePhoto(id, new AlbumModel.Callback() {
            @Override
            public void onSuccess(HttpResult dataBean) {
                // deleteSuccess carries no id, so the view must know on its own which item to
                // remove.
                if (dataBean.isSucess()) {
                    view.deleteSuccess();
                } else {
                    ToastUtils.show(dataBean.getMessage());
                }
            }

            @Override
            public void onError() {

            }
        });
    }
}
