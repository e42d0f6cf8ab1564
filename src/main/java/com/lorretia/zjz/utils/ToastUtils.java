/*
 * Every overload ends in show(message, isLong), which uses the application context, so no activity
 * is needed; the forms without isLong use the short duration.
 */
package com.lorretia.zjz.utils;

import android.widget.Toast;

import com.lorretia.zjz.activity.MyApplication;

public class ToastUtils {

    public static void show(String message) {
        show(message, false);
    }

    /**
     * @param isLong true 长时间显示
     */
    public static void show(String message, boolean isLong) {
        Toast.makeText(MyApplication.getAppContext(), message, isLong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }

    public static void showToast(String message) {
        show(message, false);
    }

    public static void showToast(String message, boolean isLong) {
        show(message, isLong);
    }

    public static void showMessage(String message) {
        show(message, false);
    }

    public static void showMessage(String message, boolean isLong) {
        show(message, isLong);
    }
}
