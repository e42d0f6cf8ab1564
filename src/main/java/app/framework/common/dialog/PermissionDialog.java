/*
 * Before a runtime permission request, shows a confirm dialog naming the kinds of permission
 * involved, then passes the user's answer to the caller's Callback, one outcome to each method.
 */
package app.framework.common.dialog;

import android.app.Activity;
import android.text.TextUtils;

import com.lorretia.zjz.utils.ConfirmDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 申请权限前说明要哪些权限
 */
public class PermissionDialog {

    public interface Callback {
        void onConfirm();

        void onCancel();
    }

    public static void show(Activity activity, List<String> permissions, final Callback callback) {
        List<String> names = new ArrayList<>();
        for (String permission : permissions) {
            // Any permission containing CAMERA is labelled camera and every other one storage; the
            // contains check keeps each label once in first-seen order, e.g. CAMERA,
            // WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE gives two labels joined by 、.
            String name = permission.contains("CAMERA") ? "相机" : "存储";
            if (!names.contains(name)) {
                names.add(name);
            }
        }
        new ConfirmDialog(activity, "需要" + TextUtils.join("、", names) + "权限，请在接下来的提示中允许", new ConfirmDialog.ConfirmCallback() {
            @Override
            public void onConfirm() {
                callback.onConfirm();
            }

            @Override
            public void cancel() {
                callback.onCancel();
            }
        }).show();
    }
}
