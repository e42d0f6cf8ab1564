/*
 * Each public method shows a ConfirmDialog with a fixed prompt and the caller's callback, all
 * through the private show. showLogoutDialog supplies its own callback, and showMessageDialog
 * hides the cancel button. showPayFailedDialog reuses the unpaid-order prompt of
 * showConfirmDialog.
 */
package com.lorretia.zjz.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lorretia.zjz.R;

/**
 * 各处的确认对话框
 */
public class DialogUtils {

    private static void show(Context context, String content, ConfirmDialog.ConfirmCallback callback) {
        new ConfirmDialog(context, content, callback).show();
    }

    public static void showConfirm(Context context, ConfirmDialog.ConfirmCallback callback) {
        show(context, "确定要执行此操作吗？", callback);
    }

    /**
     * 支付结果未确认时，问是否查看订单详情
     */
    public static void showConfirmDialog(Context context, ConfirmDialog.ConfirmCallback callback) {
        show(context, "支付未完成，是否查看订单详情？", callback);
    }

    public static void showPayFailedDialog(Context context, ConfirmDialog.ConfirmCallback callback) {
        showConfirmDialog(context, callback);
    }

    public static void showConfirmReceiptDialog(Context context, ConfirmDialog.ConfirmCallback callback) {
        show(context, "确认已经收到照片了吗？", callback);
    }

    public static void showLoginOutDialog(Context context, ConfirmDialog.ConfirmCallback callback) {
        show(context, "确定退出登录吗？", callback);
    }

    /**
     * 注销账号
     */
    public static void showExitDialog(Context context, ConfirmDialog.ConfirmCallback callback) {
        show(context, "注销后账号及数据将被清除，确定注销吗？", callback);
    }

    /**
     * 确认后退出应用
     */
    public static void showLogoutDialog(final Context context) {
        show(context, "确定退出应用吗？", new ConfirmDialog.ConfirmCallback() {
            // context must be an Activity; confirming finishes it together with the activities
            // below it in the task that share its affinity.
            @Override
            public void onConfirm() {
                ((Activity) context).finishAffinity();
            }

            // Nothing to do: ConfirmDialog has already dismissed itself.
            @Override
            public void cancel() {

            }
        });
    }

    /**
     * 只有确定按钮的消息框
     */
    public static void showMessageDialog(Context context, String message, ConfirmDialog.ConfirmCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(context, message, callback);
        // The button is hidden after the constructor has inflated the layout and before show, so
        // the user can only reach onConfirm.
        dialog.findViewById(R.id.btn_cancel).setVisibility(View.GONE);
        dialog.show();
    }
}
