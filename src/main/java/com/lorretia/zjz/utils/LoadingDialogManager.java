/*
 * Shows and hides one LoadingDialog per manager, created on first use and reused for every later
 * message. The constructor's context is both the dialog's parent and the Activity checked before
 * each dismiss.
 */
package com.lorretia.zjz.utils;

import android.app.Activity;
import android.content.Context;

import app.dialog.LoadingDialog;

/**
 * 加载框效果管理
 */
public class LoadingDialogManager {

    private LoadingDialog dialog;
    private Context context;

    public LoadingDialogManager(Context context) {
        this.context = context;
    }

    public static LoadingDialogManager create(Context context) {
        return new LoadingDialogManager(context);
    }

    /**
     * The first call creates the dialog. Later calls hide the current one first, so the new
     * message appears through a fresh show().
     */
    public void showMessage(String msg) {
        if (null == dialog) {
            dialog = new LoadingDialog(context);
        }else {
            dismissDialog();
        }
        dialog.setMessage(msg);
        dialog.show();
    }

    public void dismissDialog() {
        // The context must be an Activity, or this cast throws. Nothing is dismissed once the
        // activity is destroyed.
        if (null == context || ((Activity) context).isDestroyed()) {
            return;
        }
        if (null == dialog || !dialog.isShowing()) {
            return;
        }
        dialog.dismiss();
    }

}
