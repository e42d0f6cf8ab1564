/*
 * Counts down on a code button, showing whole seconds and blocking clicks while it runs, then
 * restores the button's earlier text and clickability when it finishes.
 */
package com.lorretia.zjz.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 获取验证码按钮的倒计时：计时中显示 "Ns" 且不可点击，结束后恢复原文字和点击
 */
public class CodeCountDownTimer extends CountDownTimer {

    private TextView codeView;
    private CharSequence label;

    public CodeCountDownTimer(TextView codeView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.codeView = codeView;
        // The text is captured once, here, so any text set on the view after construction is
        // replaced by this label at finish.
        this.label = codeView.getText();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        codeView.setClickable(false);
        // Seconds are truncated: with 59800 ms left the button shows "59s".
        codeView.setText(millisUntilFinished / 1000 + "s");
    }

    @Override
    public void onFinish() {
        codeView.setText(label);
        codeView.setClickable(true);
    }
}
