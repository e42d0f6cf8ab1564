package com.lorretia.zjz.module.printsubmit;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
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
 * 冲印下单页面：收货地址、快递、冲印数量和价格，提交后支付
 */
public class PrintSubmitActivity extends Activity implements View.OnClickListener, PrintSubmitContract.PrintSubmitView {

    private static final int REQUEST_ADDRESS = 1;

    private PrintSubmitContract.PrintSubmitPresenterApi presenter;
    private LoadingDialog loadingDialog;
    private Handler handler = new Handler();
    private PreviewPhotoBean photo;
    private AddressBean address;
    private Order order;
    private int expressType;
    private int count = 1;
    private int payType = 2;//2 支付宝，1 微信

    private TextView addressView;
    private TextView countView;
    private TextView priceView;
    private TextView priceDetailView;
    private TextView alertView;
    private RadioGroup expressGroup;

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
        photo = (PreviewPhotoBean) getIntent().getSerializableExtra("photo");
        ImageLoader.getInstance().load((SimpleDraweeView) findViewById(R.id.printsubmit_photo), photo.getPhotoUrl());
        addressView = (TextView) findViewById(R.id.printsubmit_address);
        countView = (TextView) findViewById(R.id.printsubmit_count);
        priceView = (TextView) findViewById(R.id.printsubmit_price);
        priceDetailView = (TextView) findViewById(R.id.printsubmit_price_detail);
        alertView = (TextView) findViewById(R.id.printsubmit_alert);
        expressGroup = (RadioGroup) findViewById(R.id.printsubmit_express);
        expressGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                expressType = checkedId;
                loadPrice();
            }
        });
        addressView.setOnClickListener(this);
        findViewById(R.id.printsubmit_minus).setOnClickListener(this);
        findViewById(R.id.printsubmit_plus).setOnClickListener(this);
        findViewById(R.id.printsubmit_submit).setOnClickListener(this);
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
                startActivityForResult(new Intent(this, AddressActivity.class), REQUEST_ADDRESS);
                break;
            case R.id.printsubmit_minus:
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
                payType = ((RadioGroup) findViewById(R.id.printsubmit_paytype)).getCheckedRadioButtonId() == R.id.printsubmit_wechat ? 1 : 2;
                presenter.submitOrder(0, photo.getPhotoNumber(), address == null ? "0" : "" + address.getId(), "" + expressType, "" + count);
                break;
            default:
                break;
        }
    }

    private void loadPrice() {
        countView.setText("" + count);
        presenter.loadPrintPrice(0, photo.getPhotoNumber(), expressType, count);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 地址列表选中一个地址时返回66
        if (requestCode == REQUEST_ADDRESS && resultCode == 66) {
            showAddress((AddressBean) data.getSerializableExtra(AddressActivity.ADDRESS_BEAN_KEY));
        }
    }

    private void showAddress(AddressBean bean) {
        address = bean;
        addressView.setText(bean.getRecipientsName() + "  " + bean.getRecipientsMobile() + "\n"
                + bean.getProvince() + bean.getCity() + bean.getDistrict() + bean.getDetailedAddress());
    }

    @Override
    public void setPresenter(PrintSubmitContract.PrintSubmitPresenterApi presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showExpressList(ExpressListBean expressList) {
        for (ExpressListBean.Express express : expressList.getData()) {
            RadioButton button = new RadioButton(this);
            button.setId(express.getId());
            button.setText(express.getName());
            expressGroup.addView(button);
        }
        // 默认选第一家快递，随之查询价格
        if (expressGroup.getChildCount() > 0) {
            expressGroup.check(expressGroup.getChildAt(0).getId());
        }
    }

    @Override
    public void showAlert(AlertBean alert) {
        alertView.setText(alert.getContent());
    }

    @Override
    public void showAddressList(AddressListBean addressList) {
        // 默认用第一个地址
        if (address == null && addressList.getData() != null && addressList.getData().size() > 0) {
            showAddress(addressList.getData().get(0));
        }
    }

    @Override
    public void showPrice(PrintOrderPrice price) {
        priceView.setText("￥" + price.getAmount());
        priceDetailView.setText("首版￥" + price.getFirstPrintAmount() + "，加印每版￥" + price.getPrintAmount() + "，快递￥" + price.getExpressPrice());
    }

    @Override
    public void onOrderCreated(Order order) {
        this.order = order;
        presenter.prePay(order.getOrderNumber(), "" + payType);
    }

    @Override
    public void onSubmitFailed() {

    }

    @Override
    public void onPrePayInfo(PrePayInfoBean info) {
        if (payType == 1) {
            WXPayEntryActivity.payFrom = "printSubmit";
            WechatPayParameter wechatParam = info.getWeixinParameter();
            IWXAPI api = WXAPIFactory.createWXAPI(this, wechatParam.getAppid());
            api.registerApp(wechatParam.getAppid());
            PayReq request = new PayReq();
            request.appId = wechatParam.getAppid();
            request.partnerId = wechatParam.getPartnerid();
            request.prepayId = wechatParam.getPrepayid();
            request.packageValue = wechatParam.getPackage1();
            request.nonceStr = wechatParam.getNoncestr();
            request.timeStamp = wechatParam.getTimestamp();
            request.sign = wechatParam.getSign();
            api.sendReq(request);
        } else {
            payByAlipay(info.getAlipayParameter());
        }
    }

    /**
     * payV2会阻塞到支付宝结束，所以放在子线程
     */
    private void payByAlipay(final String alipayParameter) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final PayResultParser result = new PayResultParser(new PayTask(PrintSubmitActivity.this).payV2(alipayParameter, true));
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        checkOrder("9000".equals(result.getResultStatus()));
                    }
                });
            }
        }).start();
    }

    /**
     * 支付成功时等2秒再向服务器查询订单状态；未成功则直接查询，订单未付款时打开订单详情
     */
    private void checkOrder(boolean paid) {
        if (!paid) {
            ToastUtils.show("支付失败");
        }
        showLoading();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.payOrder(order.getId(), order.getOrderNumber(), payType);
            }
        }, paid ? 2000 : 0);
    }

    @Override
    public void onPrePayFailed() {
        hideLoading();
        openDetail(order);
    }

    @Override
    public void onOrderPaid(Order order) {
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
        Intent intent = new Intent(this, OrderDetailActivity.class);
        intent.putExtra("order", order);
        intent.putExtra("key", "pay");
        startActivity(intent);
        finish();
    }
}
