/*
 * Presenter that asks its own SelectSizeModel for the size list. It forwards the spec list to the
 * view only when that list is non-null and non-empty.
 */
package com.lorretia.zjz.module.selectsize;

import com.lorretia.zjz.bean.size.SelectSizeListBean;

public class SelectSizePresenterImpl implements SelectSizeContract.SelectSizePresenter{
    SelectSizeContract.SelectSizeView view;
    SelectSizeModel model;

    public SelectSizePresenterImpl(SelectSizeContract.SelectSizeView view){
        this.view = view;
        model = new SelectSizeModel();
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadSizes() {
        model.requestSizes(new SelectSizeModel.SelectSizeCallback() {
            @Override
            public void onSuccess(SelectSizeListBean selectSizeListBean) {
                // A null or empty list never reaches showSizes, so the grid stays unchanged and no
                // "more" entry is added.
                if (selectSizeListBean.getSpecList()!=null&&selectSizeListBean.getSpecList().size()!=0){
                    view.showSizes(selectSizeListBean.getSpecList());
                }
            }
        });
    }
}
