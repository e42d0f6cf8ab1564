/*
 * Submits the chosen photos to the order service and reports either the created Order or a message
 * through Callback, on the main thread.
 */
package com.lorretia.zjz.module.preview;

import com.alibaba.fastjson.JSON;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;

import app.framework.common.network.OrderApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class OrderRepository
{

	public void requestOrder(String photoNumber, boolean selectAllColorMeal, final Callback callback)
	{
		// photoNumber goes in unquoted, so it must already be valid JSON; for example, ["a","b"]
		// with true yields {"photoNumber":["a","b"],"selectAllColorMeal":true}.
		String json = "{\"photoNumber\":" + photoNumber + ",\"selectAllColorMeal\":" + selectAllColorMeal + "}";
		// The request runs on the io scheduler, but results are observed on the Android main
		// thread, so callbacks may touch views directly.
		OrderApi.getService()
		             .submitPhotos(JSON.parseObject(json))
		             .subscribeOn(Schedulers.io())
		             .observeOn(AndroidSchedulers.mainThread())
		             .subscribe(new ResultSub<Order>()
		             {
			             @Override
			             public void onFilad(NetException e)
			             {
				             // Every network failure gives the same fixed message; the exception's
				             // details are dropped.
				             callback.onError("网络不给力");
			             }

			             @Override
			             public void onSuccsess(HttpResult<Order> result)
			             {
				             // A delivered response can still report failure, and in that case the
				             // server's own message goes to the caller.
				             if (result.isSucess())
				             {
					             callback.onSuccess(result.getData());
				             } else
				             {
					             callback.onError(result.getMessage());
				             }
			             }
		             });
	}


	interface Callback
	{
		void onError(String msg);

		void onSuccess(Order order);
	}
}
