/*
 * Records a payment status string per order id in the order_status preferences through a stateless
 * singleton that fetches them from the application context on every call. remove deletes one
 * order's entry and reset deletes all. Writes use apply, so they reach disk in the background.
 */
package com.lorretia.zjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorretia.zjz.activity.MyApplication;

/**
 * 订单在本地的支付状态，按订单id保存（"0" 未支付，"1" 已支付）
 */
public class OrderStatusManager {

    private static final String PREFS_NAME = "order_status";

    private static OrderStatusManager instance;

    public static OrderStatusManager getInstance() {
        if (instance == null) {
            instance = new OrderStatusManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public void setStatus(String orderId, String status) {
        // Any string is stored as given, with nothing checking it is "0" or "1"; the same order id
        // overwrites its previous status.
        prefs().edit().putString(orderId, status).apply();
    }

    public void remove(String orderId) {
        prefs().edit().remove(orderId).apply();
    }

    public void reset() {
        prefs().edit().clear().apply();
    }
}
