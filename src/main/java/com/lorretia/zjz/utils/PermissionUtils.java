/*
 * Two flows share a static map of callbacks keyed by request code. In the direct flow,
 * requestPermissions stores the callback and asks the system; the activity's
 * onRequestPermissionsResult must pass the result to handlePermissionResult. In the settings flow,
 * requestWithRationale shows a dialog whose "去设置" button stores the callback and opens this app's
 * settings page for a result; onActivityResult must then call handleActivityResult, which rechecks
 * REQUIRED_PERMISSIONS. Both handlers remove the callback before calling it, so each callback
 * fires at most once.
 */
package com.lorretia.zjz.utils;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 运行时权限：检查、申请，以及被拒绝后引导到系统设置页
 */
public class PermissionUtils {

    public static final String[] STORAGE_PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /** 相机和存储 */
    public static final String[] REQUIRED_PERMISSIONS = {
            Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * Another name for the same array object as REQUIRED_PERMISSIONS.
     */
    public static final String[] PERMISSIONS = REQUIRED_PERMISSIONS;

    /** 按请求码保存的回调 */
    private static Map<Integer, PermissionCallback> callbacks = new HashMap<>();

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    /**
     * Returns the permissions not granted now, in input order; an empty list means all are
     * granted. With camera granted and storage not, it returns the two storage permissions.
     */
    public static List<String> getDeniedPermissions(Context context, String[] permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        return denied;
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode, PermissionCallback callback) {
        // Stored under the same code the system will report back, so handlePermissionResult can
        // find it.
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * 在 onRequestPermissionsResult 中调用
     */
    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        // remove makes each callback fire once; a code with no stored callback, such as one from
        // another request, returns silently.
        PermissionCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        // One refusal is enough: results of granted, denied, granted lead to onDenied.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                callback.onDenied();
                return;
            }
        }
        callback.onGranted();
    }

    /**
     * Same name as the direct overload, but the message comes first and the code last, and it
     * takes the settings flow instead of the system dialog.
     */
    public static void requestPermissions(Activity activity, String message, PermissionCallback callback, int requestCode) {
        requestWithRationale(activity, message, callback, requestCode);
    }

    /**
     * 提示用户去系统设置里打开权限，返回后在 handleActivityResult 中回调结果
     */
    public static void requestWithRationale(final Activity activity, String message, final PermissionCallback callback, final int requestCode) {
        new AlertDialog.Builder(activity)
                .setMessage(message)
                .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Registered only when the user chooses settings; the cancel button calls
                        // onDenied directly and stores nothing.
                        callbacks.put(requestCode, callback);
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        // The package URI points the details page at this app.
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                        activity.startActivityForResult(intent, requestCode);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        callback.onDenied();
                    }
                })
                .show();
    }

    /**
     * 在 onActivityResult 中调用：从设置页返回后重新检查权限
     */
    public static void handleActivityResult(int requestCode, Activity activity) {
        PermissionCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        // Checks camera and storage whatever was asked for, so granting only storage still ends in
        // onDenied.
        if (getDeniedPermissions(activity, REQUIRED_PERMISSIONS).isEmpty()) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }
}
