/*
 * Turns print-order screen requests into model and payment calls and sends each result back to the
 * view it was built with. The constructor creates its own PrintSubmitModel and registers itself
 * with the view, so the view and presenter hold each other. Order submission and price lookup each
 * choose between two model calls by queryType, where 1 selects the type-one call. Payment is split
 * into prePay, which shows loading, and checkOrder, which hides it on either outcome. The express
 * list and alert loads show no loading and ignore failures.
 */
package com.lorretia.zjz.module.printsubmit;

import android.text.TextUtils;

import com.lorretia.zjz.bean.AlertBean;
import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.bean.express.ExpressListBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.PrintOrderPrice;
import com.lorretia.zjz.module.addresslist.AddressModel;
import com.lorretia.zjz.module.pay.PayManager;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.utils.ToastUtils;

public class PrintSubmitPresenter implements PrintSubmitContract.PrintSubmitPresenterApi {

    private PrintSubmitContract.PrintSubmitView view;
    private PrintSubmitModel model;

    public PrintSubmitPresenter(PrintSubmitContract.PrintSubmitView view) {
        this.view = view;
        this.model = new PrintSubmitModel();
        // Calling setPresenter here hands the presenter to the view before the constructor
        // returns, so the view must be ready to accept it at that point.
        view.setPresenter(this);
    }

    @Override
    public void start() {

    }

    @Override
    public void loadExpressList() {
        model.loadExpressList(new PrintSubmitModel.PrintSubmitCallback() {

            @Override
            public void onSuccess(HttpResult data) {
                // The result data is cast to ExpressListBean. A failure leaves the view unchanged,
                // and there is no loading state to clear.
                view.showExpressList((ExpressListBean) data.getData());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void loadAlert() {
        model.loadAlert(new PrintSubmitModel.PrintSubmitCallback() {

            @Override
            public void onSuccess(HttpResult data) {
                view.showAlert((AlertBean) data.getData());
            }

            @Override
            public void onFailure() {

            }
        });
    }

    @Override
    public void submitOrder(int queryType, String code, String addressId, String expressType, String printCount) {
        // The toast asks the user to add delivery information, so an addressId of "0" is rejected.
        // The method returns before showLoading, which leaves no loading state behind.
        if (TextUtils.equals("0", addressId)) {
            ToastUtils.show("请添加收货信息");
            return;
        }
        view.showLoading();
        // queryType 1 goes to submitTypeOneOrder. Any other value, including 0, goes to
        // submitOrder. Both failure paths hide loading before calling onSubmitFailed.
        if (queryType == 1) {
            model.submitTypeOneOrder(code, addressId, expressType, printCount, new PrintSubmitModel.PrintSubmitCallback() {

                @Override
                public void onSuccess(HttpResult data) {
                    // In this branch the view receives the order before loading is hidden, the
                    // reverse of the other branch. onOrderCreated therefore runs while the loading
                    // indicator is still showing.
                    view.onOrderCreated((Order) data.getData());
                    view.hideLoading();
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                    view.onSubmitFailed();
                }
            });
        } else {
            model.submitOrder(code, addressId, expressType, printCount, new PrintSubmitModel.PrintSubmitCallback() {

                @Override
                public void onSuccess(HttpResult data) {
                    view.hideLoading();
                    view.onOrderCreated((Order) data.getData());
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                    view.onSubmitFailed();
                }
            });
        }
    }

    @Override
    public void loadAddressList() {
        view.showLoading();
        // A fresh AddressModel is built on each call rather than kept in a field. Loading is
        // hidden on both outcomes, and an error shows nothing else.
        new AddressModel().getAddressList(new AddressModel.Callback() {

            @Override
            public void onSuccess(HttpResult data) {
                view.hideLoading();
                view.showAddressList((AddressListBean) data.getData());
            }

            @Override
            public void onError() {
                view.hideLoading();
            }
        });
    }

    @Override
    public void loadPrintPrice(int queryType, String code, int expressType, int printCount) {
        // expressType and printCount arrive here as ints, while submitOrder takes them as strings.
        // queryType 1 again selects the type-one price call. A failed lookup only hides loading
        // and never calls showPrice.
        view.showLoading();
        if (queryType == 1) {
            model.loadTypeOnePrice(code, expressType, printCount, new PrintSubmitModel.PrintSubmitCallback() {

                @Override
                public void onSuccess(HttpResult data) {
                    view.hideLoading();
                    view.showPrice((PrintOrderPrice) data.getData());
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                }
            });
        } else {
            model.loadPrice(code, expressType, printCount, new PrintSubmitModel.PrintSubmitCallback() {

                @Override
                public void onSuccess(HttpResult data) {
                    view.hideLoading();
                    view.showPrice((PrintOrderPrice) data.getData());
                }

                @Override
                public void onFailure() {
                    view.hideLoading();
                }
            });
        }
    }

    /**
     * Shows loading but does not hide it in either callback. Both outcomes leave that to the view
     * or to the checkOrder call that follows.
     */
    @Override
    public void prePay(String orderNo, String paymethod) {
        view.showLoading();
        PayManager manager = new PayManager();
        manager.prePay(orderNo, paymethod, new PayManager.PrePayCallback() {
            @Override
            public void onSuccess(PrePayInfoBean info) {
                view.onPrePayInfo(info);
            }

            @Override
            public void onFailure() {
                view.onPrePayFailed();
            }
        });
    }

    @Override
    public void checkOrder(final int orderId, final String orderNo, int payMethod) {
        PayManager payManager = new PayManager();
        // orderId and orderNo are final so the anonymous callback can capture them and pass the
        // same order back through onPayFailed.
        payManager.checkPayResult(orderId, orderNo, payMethod, new PayManager.OrderCallback() {
            @Override
            public void onSuccess(Order order) {
                view.hideLoading();
                view.onOrderPaid(order);
            }

            @Override
            public void onFailure() {
                view.hideLoading();
                view.onPayFailed(orderId, orderNo);
            }
        });
    }
}
