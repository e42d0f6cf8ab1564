/*
 * Runs the print order screen. On create it loads addresses, express options and a notice, and
 * each change of address, express or count requests a new price. Submitting creates the order;
 * onOrderCreated then requests pre-pay data, and onPrePayInfo hands it to the WeChat or Alipay
 * SDK. Both payment paths end in checkOrder, and onOrderPaid opens the success page for status 20
 * or the order detail otherwise. The order field, set on creation, is read by every later step.
 */
package com.lorretia.zjz.module.printsubmit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.AlertBean;
import com.lorretia.zjz.bean.address.AddressBean;
import com.lorretia.zjz.bean.address.AddressListBean;
import com.lorretia.zjz.bean.express.ExpressListBean;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.PrintOrderPrice;
import com.lorretia.zjz.bean.pay.WechatPayParameter;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.module.addresslist.AddressActivity;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.module.pay.PayResultParser;
import com.lorretia.zjz.module.pay.PaySuccessActivity;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import app.dialog.LoadingDialog;

/**
 * 冲印下单：收货地址、快递、数量和价格，提交后支付
 */
public class PrintSubmitActivity extends Activity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
        PrintSubmitContract.PrintSubmitView {

    /**
     * Filled only by setPresenter. onCreate creates PrintSubmitPresenter, discards the reference,
     * and then calls presenter methods.
     */
    private PrintSubmitContract.PrintSubmitPresenterApi presenter;
    private LoadingDialog loadingDialog;
    private PreviewPhotoBean photo;
    private AddressBean address;
    private Order order;
    /**
     * Holds the checked RadioButton id, which showExpressList sets to the server's express id, so
     * the id doubles as the express type sent for price and order.
     */
    private int expressType;
    /**
     * Print count, never below 1 because the minus button stops there. There is no upper bound.
     */
    private int count = 1;
    private int payType = 2;//2 支付宝，1 微信

    //微信支付结果广播
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            checkOrder(intent.getIntExtra("pay_order_status", -3) == 0);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_print_submit);
        new PrintSubmitPresenter(this);
        loadingDialog = new LoadingDialog(this);
        // The photo extra is required: it is dereferenced at once, and its number is used for
        // every price and order request.
        photo = (PreviewPhotoBean) getIntent().getSerializableExtra("photo");
        ImageLoader.getInstance().load(findViewById(R.id.printsubmit_photo), photo.getPhotoUrl());
        ((RadioGroup) findViewById(R.id.printsubmit_express)).setOnCheckedChangeListener(this);
        findViewById(R.id.printsubmit_address).setOnClickListener(this);
        findViewById(R.id.printsubmit_minus).setOnClickListener(this);
        findViewById(R.id.printsubmit_plus).setOnClickListener(this);
        findViewById(R.id.printsubmit_submit).setOnClickListener(this);
        // Registered in onCreate and unregistered in onDestroy, so a WeChat result is still
        // received while another activity is in front.
        registerReceiver(receiver, new IntentFilter("pay_broadcastreceiver_pay_"));

        presenter.loadAddressList();
        presenter.loadExpressList();
        presenter.loadAlert();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(receiver);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.printsubmit_address:
                startActivityForResult(new Intent(this, AddressActivity.class), 66);
                break;
            case R.id.printsubmit_minus:
                // Example: at count 1 a tap on minus does nothing and sends no price request,
                // while at count 3 the count drops to 2 and the price reloads.
                if (count > 1) {
                    count--;
                    loadPrice();
                }
                break;
            case R.id.printsubmit_plus:
                count++;
                loadPrice();
                break;
            case R.id.printsubmit_submit:
                // payType is read from the radio button only at submit time, and that value is
                // what prePay later sends.
                payType = ((RadioButton) findViewById(R.id.printsubmit_wechat)).isChecked() ? 1 : 2;
                // With no address chosen, "0" is sent as addressId and any refusal is left to the
                // server. This screen always passes queryType 0 with the photo number.
                presenter.submitOrder(0, photo.getPhotoNumber(), address == null ? "0" : "" + address.getId(), "" + expressType, "" + count);
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Runs both on user taps and on the check made in showExpressList, so the first price
        // request follows the loading of express options.
        expressType = checkedId;
        loadPrice();
    }

    private void loadPrice() {
        // Updates the shown count first, so the number changes even if the price request fails.
        setText(R.id.printsubmit_count, "" + count);
        presenter.loadPrintPrice(0, photo.getPhotoNumber(), expressType, count);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Acts only when the result code is 66, and then reads the AddressBean extra.
        if (resultCode == 66) {
            showAddress((AddressBean) data.getSerializableExtra(AddressActivity.ADDRESS_BEAN_KEY));
        }
    }

    private void showAddress(AddressBean bean) {
        address = bean;
        setText(R.id.printsubmit_address, bean.getRecipientsName() + "  " + bean.getRecipientsMobile() + "\n"
                + bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getDetailedAddress());
    }

    private void setText(int id, String text) {
        ((TextView) findViewById(id)).setText(text);
    }

    @Override
    public void setPresenter(PrintSubmitContract.PrintSubmitPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        loadingDialog.dismiss();
    }

    @Override
    public void showExpressList(ExpressListBean expressList) {
        RadioGroup expressGroup = findViewById(R.id.printsubmit_express);
        // Each express id becomes the RadioButton's view id, which onCheckedChanged passes on as
        // expressType.
        for (ExpressListBean.Express express : expressList.getData()) {
            RadioButton button = new RadioButton(this);
            button.setId(express.getId());
            button.setText(express.getName());
            expressGroup.addView(button);
        }
        // 默认选第一家快递，随之查询价格
        expressGroup.check(expressGroup.getChildAt(0).getId());
    }

    @Override
    public void showAlert(AlertBean alert) {
        setText(R.id.printsubmit_alert, alert.getContent());
    }

    @Override
    public void showAddressList(AddressListBean addressList) {
        // The first address is used only if none was picked yet, so an address chosen before the
        // list loads is kept.
        if (address == null && addressList.getData().size() > 0) {
            showAddress(addressList.getData().get(0));
        }
    }

    @Override
    public void showPrice(PrintOrderPrice price) {
        setText(R.id.printsubmit_price, "￥" + price.getAmount() + "\n首版￥" + price.getFirstPrintAmount() + "，加印每版￥" + price.getPrintAmount() + "，快递￥" + price.getExpressPrice());
    }

    @Override
    public void onOrderCreated(Order order) {
        // Stored before prePay because the pre-pay failure, the payment check and the detail page
        // all read this field.
        this.order = order;
        presenter.prePay(order.getOrderNumber(), "" + payType);
    }

    @Override
    public void onSubmitFailed() {
    }

    @Override
    public void onPrePayInfo(PrePayInfoBean info) {
        // 1 selects WeChat, and any other value (here 2) goes to Alipay.
        if (payType == 1) {
            WXPayEntryActivity.payFrom = "printSubmit";
            WechatPayParameter param = info.getWeixinParameter();
            IWXAPI api = WXAPIFactory.createWXAPI(this, param.getAppid());
            api.registerApp(param.getAppid());
            PayReq req = new PayReq();
            req.appId = param.getAppid();
            req.partnerId = param.getPartnerid();
            req.prepayId = param.getPrepayid();
            req.packageValue = param.getPackage1();
            req.nonceStr = param.getNoncestr();
            req.timeStamp = param.getTimestamp();
            req.sign = param.getSign();
            // sendReq only starts the payment. The result comes back through the broadcast
            // receiver, not a return value.
            api.sendReq(req);
        } else {
            payByAlipay(info.getAlipayParameter());
        }
    }

    // payV2会阻塞到支付宝结束，所以放在子线程
    private void payByAlipay(final String info) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // payV2 returns a result map once the payment UI closes. A resultStatus of "9000"
                // counts as paid, and anything else, including null, as failed.
                checkOrder("9000".equals(new PayResultParser(new PayTask(PrintSubmitActivity.this).payV2(info, true)).getResultStatus()));
            }
        }).start();
    }

    // 支付成功时等2秒再查询订单状态；加载框仍是prePay显示的
    private void checkOrder(final boolean paid) {
        // Posting through a view moves the check onto the main thread even when called from the
        // Alipay thread. Example: a paid result waits 2000 ms before the query, while an unpaid
        // one shows a toast and queries at once.
        findViewById(R.id.printsubmit_submit).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!paid) {
                    ToastUtils.show("支付失败");
                }
                presenter.checkOrder(order.getId(), order.getOrderNumber(), payType);
            }
        }, paid ? 2000 : 0);
    }

    @Override
    public void onPrePayFailed() {
        // The order was created but pre-pay failed, so its detail page opens with key "pay".
        openDetail(order);
    }

    @Override
    public void onOrderPaid(Order order) {
        // Only status 20 counts as paid, and any other status returned by the check opens the
        // detail page.
        if (order.getStatus() == 20) {
            PaySuccessActivity.start(this, order);
            finish();
        } else {
            openDetail(order);
        }
    }

    @Override
    public void onPayFailed(int orderId, String orderNo) {
        openDetail(order);
    }

    private void openDetail(Order order) {
        // Hides the loading dialog still showing from the payment step, then finishes so back does
        // not return to this form.
        hideLoading();
        startActivity(new Intent(this, OrderDetailActivity.class).putExtra("order", order).putExtra("key", "pay"));
        finish();
    }
}
