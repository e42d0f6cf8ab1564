/*
 * Presenter for the search screen that creates its own SearchModel and sends each request through
 * it. Each callback result goes back to the stored view. Preview loading is wrapped in showLoading
 * and hideLoading, and every preview failure ends in showError. Size loading shows no loading
 * state and reports failures with a toast.
 */
package com.lorretia.zjz.module.search;

import com.lorretia.zjz.bean.preview.PreviewPhotoListBean;
import com.lorretia.zjz.bean.size.SelectSizeListBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.utils.ToastUtils;

public class SearchPresenterImpl implements SearchContract.SearchPresenter{
    private SearchContract.SearchView view;
    private SearchModel model;

    /**
     * The constructor hands itself to the view through setPresenter, so the view must already
     * accept that call while this object is still being built.
     */
    public SearchPresenterImpl(SearchContract.SearchView view){
        this.view = view;
        model = new SearchModel();
        view.setPresenter(this);
    }

    @Override
    public void loadPreviews(String photo, String specId) {
        view.showLoading();
        model.requestPreviews(photo, specId, new SearchModel.SearchCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // hideLoading runs before the branch, so the loading state is cleared on both
                // outcomes.
                view.hideLoading();
                // A reply whose success flag is false goes to showError, as does a failed request
                // below.
                if(result.isSucess()){
                    // The reply data must be a PreviewPhotoListBean here, or the cast throws
                    // ClassCastException.
                    view.showPreviews((PreviewPhotoListBean) result.getData());
                }else{
                    view.showError(result.getMessage());
                }
            }

            @Override
            public void onFailure(String error) {
                view.hideLoading();
                view.showError(error);
            }
        });
    }

    @Override
    public void loadSizes(String keyword, int page) {
        model.requestSizes(keyword, page, new SearchModel.SearchCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // The reply data is cast to SelectSizeListBean and passed on as it arrives.
                view.showSizes((SelectSizeListBean) result.getData());
            }

            @Override
            public void onFailure(String error) {
                ToastUtils.show(error);
            }
        });
    }

    @Override
    public void start() {

    }
}
