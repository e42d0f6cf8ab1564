/*
 * Holds pre-payment parameters for two channels: a structured WechatPayParameter object, and
 * alipayParameter as one plain string. Either one may be null when it was not set.
 */
package com.lorretia.zjz.bean.pay;

/**
 * 预支付参数
 */
public class PrePayInfoBean {

    private WechatPayParameter weixinParameter;
    private String alipayParameter;

    public WechatPayParameter getWeixinParameter() {
        return weixinParameter;
    }

    public void setWeixinParameter(WechatPayParameter weixinParameter) {
        this.weixinParameter = weixinParameter;
    }

    public String getAlipayParameter() {
        return alipayParameter;
    }

    public void setAlipayParameter(String alipayParameter) {
        this.alipayParameter = alipayParameter;
    }
}
