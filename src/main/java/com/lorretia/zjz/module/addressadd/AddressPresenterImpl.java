/*
 * Connects AddressView to AddressModel: each call forwards to the model with a callback that
 * reports back to the view. The constructor creates its own AddressModel and calls
 * view.setPresenter(this), so constructing it is all the wiring the view needs. Each save shows
 * the loading dialog first and hides it on both success and failure. On success it passes the
 * response data to onSaveSuccess, and on failure it shows a toast. Province loading shows no
 * dialog.
 */
package com.lorretia.zjz.module.addressadd;

import com.lorretia.zjz.bean.address.ProvinceBean;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.utils.ToastUtils;

import java.util.List;

public class AddressPresenterImpl implements AddressContract.AddressPresenter {

    private AddressContract.AddressView view;
    private AddressModel repository;

    /**
     * 构造方法
     *
     * @param view 收货地址视图
     */
    public AddressPresenterImpl(AddressContract.AddressView view) {
        this.view = view;
        repository = new AddressModel();
        // Called last, so the view receives a presenter whose model already exists.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadProvinces() {
        repository.getProvinces(new AddressModel.AddressCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // Null data is dropped without notice, so the view's cached region data stays as
                // it was.
                if (result.getData() != null) {
                    // The data is cast unchecked to a list of ProvinceBean; its element type is
                    // not verified here.
                    view.showProvinces((List<ProvinceBean>) result.getData());
                }
            }

            @Override
            public void onFailure(String errorMessage) {
                ToastUtils.showMessage(errorMessage);
            }
        });
    }

    @Override
    public void addAddress(int areaId, String detailedAddress, String recipientsName, String recipientsMobile) {
        // Shown before the request so the dialog is up while the model call is pending.
        view.showLoading();
        repository.addAddress(areaId, detailedAddress, recipientsName, recipientsMobile, new AddressModel.AddressCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                // hideLoading runs before onSaveSuccess, which finishes the activity.
                view.hideLoading();
                view.onSaveSuccess((ResultBean) result.getData());
            }

            @Override
            public void onFailure(String errorMessage) {
                view.hideLoading();
                ToastUtils.showMessage(errorMessage);
            }
        });
    }

    @Override
    public void updateAddress(int id, int areaId, String detailedAddress, String recipientsName, String recipientsMobile) {
        // Same flow as addAddress, with the existing address id passed through to the model.
        view.showLoading();
        repository.updateAddress(id, areaId, detailedAddress, recipientsName, recipientsMobile, new AddressModel.AddressCallback() {
            @Override
            public void onSuccess(HttpResult result) {
                view.hideLoading();
                view.onSaveSuccess((ResultBean) result.getData());
            }

            @Override
            public void onFailure(String errorMessage) {
                view.hideLoading();
                ToastUtils.showMessage(errorMessage);
            }
        });
    }
}
