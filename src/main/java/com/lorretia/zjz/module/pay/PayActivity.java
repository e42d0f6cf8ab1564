/*
 * Drives checkout for one order passed in the intent as "order". It shows the photo, spec, price
 * and a countdown, and lets the user pick Alipay (payType 2, the default) or WeChat (payType 1).
 * Tapping pay asks the presenter for prepay data. The presenter answers through onPrePayResult,
 * which either sends the WeChat request or runs the Alipay SDK on a worker thread. Alipay success
 * and a status-0 broadcast both send MSG_PAY_SUCCESS to PayHandler, which asks the presenter to
 * check the order two seconds later; onOrderStatus then opens the success page or the order
 * detail.
 */
package com.lorretia.zjz.module.pay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.alipay.sdk.app.PayTask;
import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.bean.order.Order;
import com.lorretia.zjz.bean.order.OrderSpec;
import com.lorretia.zjz.bean.pay.PrePayInfoBean;
import com.lorretia.zjz.bean.pay.WechatPayParameter;
import com.lorretia.zjz.bean.preview.PreviewPhotoBean;
import com.lorretia.zjz.module.orderdetail.OrderDetailActivity;
import com.lorretia.zjz.utils.ConfirmDialog;
import com.lorretia.zjz.utils.CountdownTimer;
import com.lorretia.zjz.utils.DialogUtils;
import com.lorretia.zjz.utils.ImageLoader;
import com.lorretia.zjz.utils.OrderStatusManager;
import com.lorretia.zjz.utils.ToastUtils;
import com.lorretia.zjz.view.view.selectcolor.ColorSelectView;
import com.lorretia.zjz.wxapi.WXPayEntryActivity;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import app.dialog.LoadingDialog;
import base.frame.app.stats.page.PageTracker;

import java.lang.ref.WeakReference;
import java.util.Map;

/**
 * 支付结算页面
 */

public class PayActivity extends Activity implements View.OnClickListener, PayContract.PayView {
    private static final String PAGE_NAME = "支付";//当前页面名称
    /**
     * Sent by payByAlipay and MyReceiver and handled by PayHandler; both paths lead to the delayed
     * order check.
     */
    private static final int MSG_PAY_SUCCESS = 1001;

    private ImageView backButton;
    private LinearLayout alipayLayout;
    private LinearLayout wechatLayout;
    private SimpleDraweeView photoView;

    private TextView orderNumView;
    private TextView specView;
    private TextView instructionView;

    private ImageView alipayChoice;
    private ImageView wechatChoice;
    private Handler handler;
    private Dialog loadingDialog;

    /**
     * Selected payment channel, where 2 is Alipay and 1 is WeChat; it is sent to the server as a
     * decimal string and reused by the delayed order check.
     */
    private int payType = 2;
    private TextView minuteView;
    private TextView secondView;
    private TextView msecView;
    private CountdownTimer countdownTimer;
    private TextView payButton;
    private TextView amountView;
    private PayContract.PayPresenter presenter;
    private Order order;
    private TextView photoValueView;
    private TextView originValueView;
    /**
     * Set only when the server reports status 20, and read in onDestroy to decide whether to
     * broadcast the close action.
     */
    private boolean paySuccess = false;

    private ColorSelectView colorSelectView;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;

            case R.id.pay:
                MobclickAgent.onEvent(this, "zm_preview_pay_photo");
                // payType + "" turns 2 into "2"; order here is the intent's copy, or the server's
                // copy once onOrderStatus has replaced it.
                presenter.payOrder(order.getOrderNumber(), payType + "");
                break;

            case R.id.submit_alipay_layout:
                MobclickAgent.onEvent(PayActivity.this, "zm_submit_order_zfb");
                selectPayType(2);
                break;

            case R.id.submit_wechat_layout:
                MobclickAgent.onEvent(PayActivity.this, " zm_sumbit_order_wx");
                selectPayType(1);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_pay);
        // The instance is not kept here; the presenter field is only assigned through
        // setPresenter.
        new PayPresenter(this);
        // Created before initData, which hands it to the countdown timer, and before the receiver
        // and the Alipay thread send messages to it.
        handler = new PayHandler(this);

        // Read before initViews, which already uses order for the colour selector; a missing extra
        // makes initViews throw a NullPointerException.
        order = (Order) getIntent().getSerializableExtra("order");
        initViews();
        initData();
        PageTracker.record("payPage");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (countdownTimer != null)
            countdownTimer.cancel();
        // A pay check still waiting in the handler would run on this closed page.
        handler.removeCallbacksAndMessages(null);
        // Only after onOrderStatus saw status 20 is the close action broadcast.
        if (paySuccess) {
            Intent intentClose = new Intent();
            intentClose.setAction("closeactivity_action");
            sendBroadcast(intentClose);
        }
        // Pairs with registerReceiver in initData; the receiver is only listening while this page
        // exists.
        unregisterReceiver(receiver);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(PAGE_NAME);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(PAGE_NAME);
        MobclickAgent.onResume(this);
        MobclickAgent.onEvent(this, "zm_submit_order");

    }

    @SuppressLint("HandlerLeak")
    private void initData() {
        // Registered for the "pay_broadcastreceiver_pay_" action for the life of the page.
        receiver = new MyReceiver();
        IntentFilter filter = new IntentFilter("pay_broadcastreceiver_pay_");
        registerReceiver(receiver, filter);
        showBackground();
        selectPayType(2);
        amountView.setText("￥" + order.getAmount());
        photoValueView.setText("￥" + order.getAmount());
        OrderSpec spec = order.getSpec();

        orderNumView.setText(order.getOrderNumber());
        specView.setText(spec.getName());
        instructionView.setText(spec.getInstruction());

        // The timer gets the milliseconds left until the order expires and the handler whose codes
        // 0 and 1 close the page or redraw the digits.
        countdownTimer = new CountdownTimer(order.getExpireUtc() - System.currentTimeMillis() - 1, handler);

        alipayLayout.setOnClickListener(this);
        wechatLayout.setOnClickListener(this);
        backButton.setOnClickListener(this);

        // The struck-through original price is twice the amount: "19.9" shows ¥39.8, an empty
        // amount falls back to "1" and shows ¥2.0, and a non-numeric amount throws
        // NumberFormatException.
        String amount = order.getAmount();
        if (TextUtils.isEmpty(amount)) {
            amount = "1";
        }
        double value = Double.valueOf(amount) * 2;
        originValueView.setText("¥" + value);
    }


    private MyReceiver receiver;


    private void initViews() {
        loadingDialog = new LoadingDialog(this);
        backButton = findViewById(R.id.iv_back);

        photoView = findViewById(R.id.printsubmit_photo);

        orderNumView = findViewById(R.id.tv_order_num);
        specView = findViewById(R.id.tv_spec);
        instructionView = findViewById(R.id.order_detail_photo_instruction);

        amountView = findViewById(R.id.order_detail_amount);
        alipayChoice = findViewById(R.id.submit_alipay_choice);
        wechatChoice = findViewById(R.id.submit_wechat_choice);
        alipayLayout = findViewById(R.id.submit_alipay_layout);
        wechatLayout = findViewById(R.id.submit_wechat_layout);
        minuteView = findViewById(R.id.tv_minute);
        secondView = findViewById(R.id.tv_second);
        msecView = findViewById(R.id.tv_msec);

        photoValueView = findViewById(R.id.tv_photo_value);
        originValueView = findViewById(R.id.tv_orign_value);
        originValueView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        payButton = findViewById(R.id.pay);
        payButton.setOnClickListener(this);

        colorSelectView = findViewById(R.id.mColorSelectView);
        // Order type "0" hides the background colour picker; any other value, including null,
        // shows it.
        colorSelectView.setVisibility("0".equals(order.getOrderType()) ? View.GONE : View.VISIBLE);
        // With no preview list the picker gets neither colours nor a listener, so choosing a
        // colour cannot change the photo.
        if (order.getPreviewPhotoBeanList() == null) {
            ToastUtils.show("照片背景色信息丢失");
            return;
        }
        colorSelectView.setColorLists(order.getPreviewPhotoBeanList(), new ColorSelectView.ColorChangeListener() {
            @Override
            public void onColorChanged(PreviewPhotoBean previewPhotoBean) {
                // Each chosen colour replaces the shown photo with that variant's URL.
                ImageLoader.getInstance().loadImage(photoView, previewPhotoBean.getPhotoUrl());
            }
        });
    }

    private void showBackground() {
        // The first preview variant is the initial photo; a null or empty list only shows a toast
        // and leaves the photo unset.
        if (order.getPreviewPhotoBeanList() == null || order.getPreviewPhotoBeanList().size() <= 0) {
            ToastUtils.show("照片背景色信息丢失");
            return;
        }
        ImageLoader.getInstance().loadImage(photoView, order.getPreviewPhotoBeanList().get(0).getPhotoUrl());
    }


    @Override
    public void hideLoading() {
        // The isShowing checks here and in showLoading make repeated show or hide calls do nothing
        // extra.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * payV2 blocks until the Alipay flow ends, so it runs on a new thread; its second argument
     * asks the SDK to show its own loading UI.
     */
    public void payByAlipay(final String alipayParameter) {
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(PayActivity.this);
                Map<String, String> result = alipay.payV2(alipayParameter, true);
                // Only resultStatus "9000" counts as success and goes through the handler to the
                // delayed order check; any other or missing status is a failure.
                if ("9000".equals(result.get("resultStatus"))) {
                    Message msg = Message.obtain();
                    msg.what = MSG_PAY_SUCCESS;
                    msg.obj = result;
                    handler.sendMessage(msg);
                } else {
                    // The toast is posted to the handler because this code runs on the worker
                    // thread, while the status reset below stays on that thread.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.show("支付失败");
                        }
                    });
                    OrderStatusManager.getInstance().setStatus("" + order.getId(), "0");
                }
            }
        };

        Thread payThread = new Thread(payRunnable);
        payThread.start();

    }


    /**
     * Stores the channel and swaps the two check icons; any value other than 2 is drawn as WeChat.
     */
    private void selectPayType(int type) {
        payType = type;
        //支付宝支付
        if (type == 2) {
            alipayChoice.setImageResource(R.mipmap.submit_paychoice);
            wechatChoice.setImageResource(R.mipmap.submit_pay_unchoice);
        } else {
            alipayChoice.setImageResource(R.mipmap.submit_pay_unchoice);
            wechatChoice.setImageResource(R.mipmap.submit_paychoice);
        }

    }

    //订单状态变更广播
    public class MyReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // A missing extra defaults to -3, so only an explicit 0 counts as success; every other
            // value shows the failure toast and resets the stored status to "0".
            int pay_order_status = intent.getIntExtra("pay_order_status", -3);
            if (pay_order_status == 0) {//支付成功
                Message msg = new Message();
                msg.what = MSG_PAY_SUCCESS;
                handler.sendMessage(msg);
            } else {
                ToastUtils.show("支付失败");
                OrderStatusManager.getInstance().setStatus("" + order.getId(), "0");
            }

        }

    }


    @Override
    public void setPresenter(PayContract.PayPresenter presenter) {
        this.presenter = presenter;
    }


    /**
     * Branches on payType as it is when the response arrives, not as it was when pay was tapped.
     */
    @Override
    public void onPrePayResult(PrePayInfoBean result) {
        //微信支付
        if (payType == 1) {
            WXPayEntryActivity.payFrom = "payPage";
            WechatPayParameter wechatParam = result.getWeixinParameter();
            // Each server-issued field is copied unchanged into the OpenSDK PayReq; the app id is
            // registered with the API before the request is sent.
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
            payByAlipay(result.getAlipayParameter());

        }

    }

    @Override
    public void onOrderStatus(Order order) {
        this.order = order;
        // The server's order replaces the intent's copy before either branch, and status 20 is the
        // only value treated as paid.
        if (order.getStatus() == 20) {
            paySuccess = true;
            MobclickAgent.onEvent(this, "zm_order_success");
            PaySuccessActivity.start(this, order);
            finish();
        } else {
            // Any other status opens the order detail with key "pay", leaves this page open and
            // marks the order "0" in OrderStatusManager.
            ToastUtils.show("支付失败", true);
            Intent intent = new Intent(this, OrderDetailActivity.class);
            intent.putExtra("order", order);
            intent.putExtra("key", "pay");
            startActivity(intent);
            OrderStatusManager.getInstance().setStatus("" + this.order.getId(), "0");
        }
    }

    @Override
    public void onPayError(@Nullable int code, @Nullable String message) {
        // Code and message are not used; confirming opens the order detail and closes this page,
        // and cancelling keeps the user here.
        DialogUtils.showConfirmDialog(this, new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                Intent intent = new Intent(PayActivity.this, OrderDetailActivity.class);
                intent.putExtra("order", order);
                startActivity(intent);
                finish();
            }

            @Override
            public void cancel() {

            }
        });
    }

    @Override
    public void showLoading() {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

    }

    @Override
    public void onPayFinished() {

    }

    /**
     * Message 0 finishes the page, 1 updates the countdown, and MSG_PAY_SUCCESS starts the server
     * check of the order.
     */
    private class PayHandler extends Handler {
        /**
         * Messages that arrive after the referenced activity is gone are dropped by the null check
         * in handleMessage.
         */
        WeakReference<PayActivity> activityRef;
        String countdownText;
        String[] timeParts;

        public PayHandler(PayActivity activity) {
            activityRef = new WeakReference<PayActivity>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final PayActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 0:
                    activity.finish();
                    break;

                case 1:
                    // countdown text in the form "minute:second:msec"
                    countdownText = (String) msg.obj;
                    timeParts = null;
                    timeParts = countdownText.split(":");
                    minuteView.setText(timeParts[0]);
                    secondView.setText(timeParts[1]);
                    msecView.setText(timeParts[2]);
                    break;

                case MSG_PAY_SUCCESS:
                    // The loading dialog stays up during the two-second wait; the order and
                    // payType used are read when the delayed runnable runs, not when the message
                    // arrived.
                    showLoading();
                    postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            activity.presenter.checkOrder(activity.order.getId(), activity.order.getOrderNumber(), activity.payType);
                        }
                    }, 2000);
                    break;

                default:
                    break;
            }
        }
    }

}
