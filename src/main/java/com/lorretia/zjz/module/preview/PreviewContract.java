/*
 * Pairs the preview presenter and view: the presenter requests an order from a photo-number string
 * and select-all flag, and the view gets loading state and the loaded order.
 */
package com.lorretia.zjz.module.preview;

import com.lorretia.zjz.base.BasePresenter;
import com.lorretia.zjz.base.BaseView;
import com.lorretia.zjz.bean.order.Order;

public class PreviewContract
{
	interface Presenter extends BasePresenter
	{
		void requestOrder(String photIds, boolean allPhoto);

		void prePay(String payWay, String orderNumber);

		void checkOrder(int payWay, String orderNumber, int orderId);
	}

	interface View extends BaseView<Presenter>
	{
		void showLoading();

		void hideLoading();

		void onOrderLoaded(Order order);
	}
}
