/*
 * Reads only the resultStatus entry of a payment result map, so a missing key leaves it null.
 */
package com.lorretia.zjz.module.pay;

import java.util.Map;

/**
 * 支付宝PayTask.payV2的结果，resultStatus为"9000"时支付成功
 */
public class PayResultParser {

    private String resultStatus;

    public PayResultParser(Map<String, String> rawResult) {
        resultStatus = rawResult.get("resultStatus");
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
