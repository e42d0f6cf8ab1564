// Stand-in for Alipay's PayTask (a billing client, not served): answers unpaid ("6001") unless a test sets the next answer.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    public static String lastOrderInfo;
    private static String nextStatus;

    public PayTask(Activity activity) {
    }

    /** Only tests call this: the next payV2 answers with this status once. */
    public static void setNextResult(String resultStatus) {
        nextStatus = resultStatus;
    }

    /**
     * Unlike Alipay's payV2, shows nothing and returns only resultStatus, without result or memo.
     */
    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        lastOrderInfo = orderInfo;
        String status = nextStatus == null ? "6001" : nextStatus;
        nextStatus = null;
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", status);
        return result;
    }
}
