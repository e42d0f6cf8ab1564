/*
 * Confirmation dialog built from dialog_confirm: the constructor fills the content text and routes
 * both buttons to onClick. onClick dismisses, then calls onConfirm for the confirm button and
 * cancel for any other clicked view, so the callback must not be null.
 */
package com.lorretia.zjz.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lorretia.zjz.R;

/**
 * 确认对话框：提示内容，取消和确定
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {

    private ConfirmCallback callback;

    public interface ConfirmCallback {
        void onConfirm();

        void cancel();
    }

    public ConfirmDialog(Context context, String content, ConfirmCallback callback) {
        super(context, R.style.myDialogTheme);
        setContentView(R.layout.dialog_confirm);
        this.callback = callback;
        ((TextView) findViewById(R.id.content)).setText(content);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The dialog is already gone when either callback runs, so a callback may open another
        // dialog or finish the activity.
        dismiss();
        if (v.getId() == R.id.btn_confirm) {
            callback.onConfirm();
        } else {
            callback.cancel();
        }
    }
}
