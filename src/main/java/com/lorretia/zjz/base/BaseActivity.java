/*
 * Base screen that finishes itself when a closeactivity_action broadcast arrives, so one broadcast
 * closes every open screen built on it.
 */
package com.lorretia.zjz.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

/**
 * 界面基类：支付成功后收到"closeactivity_action"广播时关闭
 */
public class BaseActivity extends AppCompatActivity {

    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, and the two must stay paired:
        // unregistering a receiver that was never registered throws IllegalArgumentException.
        registerReceiver(closeReceiver, new IntentFilter("closeactivity_action"));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(closeReceiver);
    }
}
