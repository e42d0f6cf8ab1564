/*
 * Runs the two address requests through OrderApi on an IO thread and delivers results on the main
 * thread through Callback, so the callbacks may touch views. A network failure and a response not
 * marked successful both end in onError. Only the delete request also shows a toast, either the
 * server's message or a fixed network notice.
 */
package com.lorretia.zjz.module.addresslist;

import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.LoadDataPostJsonObject;
import com.lorretia.zjz.utils.ToastUtils;

import app.framework.common.network.OrderApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AddressModel {

	/**
	 * No toast here, so a failed load only ends with the presenter hiding its loading dialog.
	 */
	public void getAddressList(final Callback callback) {
		OrderApi.getService().getAddressList()
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResultSub<AddressListBean>() {
					@Override
					public void onFilad(NetException e) {
						callback.onError();
					}

					@Override
					public void onSuccsess(HttpResult<AddressListBean> result) {
						if (result.isSucess()) {
							callback.onSuccess(result);
						} else {
							callback.onError();
						}
					}
				});
	}

	public void deleteAddresses(int[] addressIds, final Callback callback) {
		// The request body is built by LoadDataPostJsonObject from the single key addressIds
		// paired with the id array.
		OrderApi.getService().batchDeleteAddress(LoadDataPostJsonObject.getInstance()
				.GetStringJsonObj(LoadDataPostJsonObject.getInstance().GetStringToList("addressIds"), addressIds))
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new ResultSub<ResultBean>() {

					@Override
					public void onFilad(NetException e) {
						ToastUtils.showToast("网络不给力");
						callback.onError();
					}

					@Override
					public void onSuccsess(HttpResult<ResultBean> result) {
						if (result.isSucess()) {
							callback.onSuccess(result);
						} else {
							ToastUtils.showToast(result.getMessage());
							callback.onError();
						}
					}
				});
	}


	/**
	 * onSuccess hands over the raw HttpResult, and the receiver casts getData to the bean it
	 * expects.
	 */
	public interface Callback {
		void onSuccess(HttpResult result);

		void onError();
	}
}
