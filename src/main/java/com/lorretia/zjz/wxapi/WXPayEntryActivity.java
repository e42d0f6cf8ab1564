/*
 * Receives a pay result through the WeChat Open SDK. handleIntent passes the launching intent's
 * response to onResp, which sends a package-scoped broadcast carrying errCode under
 * pay_order_status and then finishes. The broadcast action comes from the static payFrom, which
 * the paying screen must set before the result arrives.
 */
package com.lorretia.zjz.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果页：把结果(errCode)广播给发起支付的页面，然后关闭
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * 发起支付的页面："orderDetails" 订单详情，"orderList" 订单列表，"payPage" 支付页
     */
    public static String payFrom;

    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, null);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent current when a result is delivered to the running activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    @Override
    public void onResp(BaseResp resp) {
        String from = payFrom;
        // Any payFrom other than the two named values, including "payPage" and null, uses this
        // default action.
        String action = "pay_broadcastreceiver_pay_";
        if ("orderDetails".equals(from)) {
            action = "pay_broadcastreceiver_orderdetails";
        } else if ("orderList".equals(from)) {
            action = "pay_broadcastreceiver_orderlist";
        }
        Intent intent = new Intent(action);
        // setPackage limits delivery to receivers in this app.
        intent.setPackage(getPackageName());
        intent.putExtra("pay_order_status", resp.errCode);
        sendBroadcast(intent);
        // Finishes right after the single broadcast.
        finish();
    }
}
