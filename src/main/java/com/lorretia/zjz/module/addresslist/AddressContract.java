/*
 * Pairs the address list screen with its presenter: the view shows loading state and the list, and
 * the presenter loads the list and deletes by id.
 */
package com.lorretia.zjz.module.addresslist;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.address.AddressListBean;

public class AddressContract {
	interface View extends BaseView<Presenter> {

		void showLoading();

		void hideLoading();

		void showAddressList(AddressListBean addressListBean);
	}

	interface Presenter extends BasePresenter {
		void loadAddressList();

		void deleteAddresses(int[] addressIds);
	}
}
