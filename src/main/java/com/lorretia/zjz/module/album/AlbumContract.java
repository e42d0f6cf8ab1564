/*
 * Pairs the album screen with its presenter: the presenter loads a numbered page of photos and
 * deletes one by string id, and the view shows each page and removes the deleted photo.
 */
package com.lorretia.zjz.module.album;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.album.AlbumListBean;

public class AlbumContract {
    interface View extends BaseView<Presenter> {

        void showPhotos(AlbumListBean dataBean);
        void deleteSuccess();
    }

    interface Presenter extends BasePresenter {

        void loadPhotos(int page);

        void deletePhoto(String id);
    }
}
