/*
 * Pairs the search screen's view and presenter. The presenter loads sizes by keyword and page and
 * previews by photo and spec id. The view receives results, errors, loading state and list
 * clearing.
 */
package com.lorretia.zjz.module.search;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;

public class SearchContract {
    interface SearchView extends BaseView<SearchPresenter>{
        void showLoading();
        void hideLoading();
        void showSizes(SelectSizeListBean listBean);
        void showError(String error);
        void showPreviews(PreviewPhotoListBean previewPhotoListBean);
        void clearList();
    }

    interface SearchPresenter extends BasePresenter{
        void loadPreviews(String photo,String specId);
        void loadSizes(String keyword,int page);
    }

}
