/*
 * Creates its own OrderRepository and registers itself with the view. requestOrder shows loading,
 * then toasts the message on error or hands the order to the view on success. prePay and
 * checkOrder each build a new PayManager and only hide loading on either outcome, ignoring the
 * returned data.
 */
package com.lorretia.zjz.module.preview;

import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.module.pay.PayManager;
import com.lorretia.zjz.utils.ToastUtils;

public class PreviewPresenter implements PreviewContract.Presenter
{

	private OrderRepository repository;
	private PreviewContract.View view;

	public PreviewPresenter(PreviewContract.View view)
	{
		this.view = view;
		this.repository = new OrderRepository();
		view.setPresenter(this);
	}

	@Override
	public void requestOrder(String photIds, boolean allPhoto)
	{
		view.showLoading();
		repository.requestOrder(photIds, allPhoto, new OrderRepository.Callback()
		{
			@Override
			public void onError(String msg)
			{
				view.hideLoading();
				// The toast shows whatever message the repository produced, whether the fixed
				// network text or the server's message.
				ToastUtils.show(msg, true);
			}

			@Override
			public void onSuccess(Order order)
			{
				view.hideLoading();
				view.onOrderLoaded(order);
			}
		});
	}

	@Override
	public void prePay(String payWay, String orderNumber)
	{
		view.showLoading();
		PayManager requester = new PayManager();
		requester.prePay(orderNumber, payWay, new PayManager.PrePayCallback()
		{
			@Override
			public void onSuccess(PrePayInfoBean bean)
			{
				view.hideLoading();
			}

			@Override
			public void onFailure()
			{
				view.hideLoading();
			}
		});
	}

	@Override
	public void checkOrder(int payWay, String orderNumber, int orderId)
	{
		PayManager requester = new PayManager();
		// The arguments are reordered to match checkPayResult's order of id, number and pay type.
		requester.checkPayResult(orderId, orderNumber, payWay, new PayManager.OrderCallback()
		{
			@Override
			public void onSuccess(Order order)
			{
				view.hideLoading();
			}

			@Override
			public void onFailure()
			{
				view.hideLoading();
			}
		});
	}

	@Override
	public void start()
	{
	}
}
