/*
 * Connects AddressActivity with AddressModel. Each request shows the loading dialog first and
 * hides it on both success and error. After a successful delete the whole list is fetched again
 * instead of removing rows locally.
 */
package com.lorretia.zjz.module.addresslist;

import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;

public class AddressPresenter implements AddressContract.Presenter {

	private AddressContract.View view;
	private AddressModel model;

	public AddressPresenter(AddressContract.View view) {
		this.view = view;
		this.model = new AddressModel();
		// Registering with the view inside the constructor means creating the presenter is enough
		// to wire both sides.
		this.view.setPresenter(this);
	}

	@Override
	public void start() {
	}

	@Override
	public void loadAddressList() {
		view.showLoading();
		model.getAddressList(new AddressModel.Callback() {
			@Override
			public void onSuccess(HttpResult result) {
				view.hideLoading();
				// The result data is cast to AddressListBean before being passed to the view.
				view.showAddressList((AddressListBean) result.getData());

			}

			@Override
			public void onError() {
				view.hideLoading();
			}
		});
	}

	@Override
	public void deleteAddresses(int[] addressIds) {
		view.showLoading();
		model.deleteAddresses(addressIds, new AddressModel.Callback() {
			@Override
			public void onSuccess(HttpResult result) {
				view.hideLoading();
				// The reload shows the loading dialog again right after it was hidden.
				loadAddressList();
			}

			@Override
			public void onError() {
				view.hideLoading();
			}
		});
	}
}
