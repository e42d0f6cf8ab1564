/*
 * Turns a 50 ms CountDownTimer into Handler messages, so the receiver updates its text on the
 * handler's thread. It starts in the constructor and runs until it finishes or cancel is called.
 */
package com.lorretia.zjz.utils;

import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;

import java.util.Locale;

/**
 * 订单支付倒计时，创建即开始。
 * 每次计时发送 what=1，obj 为 "mm:ss:SS"；结束时发送 what=0
 */
public class CountdownTimer extends CountDownTimer {

    private Handler handler;

    public CountdownTimer(long millisInFuture, Handler handler) {
        super(millisInFuture, 50);
        this.handler = handler;
        start();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        Message msg = handler.obtainMessage(1);
        // Minutes, seconds and hundredths: 125340 ms gives 2, 5 and 34, shown as "02:05:34";
        // minutes are not capped, so 3600000 ms shows "60:00:00".
        msg.obj = String.format(Locale.CHINA, "%02d:%02d:%02d", millisUntilFinished / 60000,
                millisUntilFinished / 1000 % 60, millisUntilFinished % 1000 / 10);
        handler.sendMessage(msg);
    }

    @Override
    public void onFinish() {
        handler.sendEmptyMessage(0);
    }
}
