/*
 * Lists the app's camera and storage permission states and sends the user to the system's app
 * settings to change them. Both rows open the same settings page. The status is recomputed in
 * every onStart, so returning from the settings screen shows the new state. start is the entry
 * point that the Mine screen uses.
 */
package com.lorretia.zjz.module.mine;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.lorretia.zjz.R;
import com.lorretia.zjz.utils.PermissionUtils;

import java.util.List;

public class PermissionActivity extends AppCompatActivity {
    private TextView cameraStatusText;
    private TextView storageStatusText;

    /**
     * 刷新权限状态
     */
    private void refreshPermissionStatus() {
        // Each row checks whether its permissions appear in the list that PermissionUtils returns
        // for REQUIRED_PERMISSIONS.
        List<String> deniedPermissions = PermissionUtils.getDeniedPermissions(this, PermissionUtils.REQUIRED_PERMISSIONS);
        // A denied camera permission shows "go to settings" in the dialog_system_ok colour; a
        // granted one shows "allowed" in the content font colour.
        cameraStatusText.setText(deniedPermissions.contains(Manifest.permission.CAMERA) ? "去设置" : "已允许");
        cameraStatusText.setTextColor(deniedPermissions.contains(Manifest.permission.CAMERA) ? ContextCompat.getColor(this, R.color.dialog_system_ok) : ContextCompat.getColor(this, R.color.dialog_content_font_color));
        // Storage counts as denied if either the write or the read permission is missing. For
        // example, read granted with write denied still shows "go to settings".
        storageStatusText.setText((deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) ? "去设置" : "已允许");
        storageStatusText.setTextColor((deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) || deniedPermissions.contains(Manifest.permission.READ_EXTERNAL_STORAGE)) ? ContextCompat.getColor(this, R.color.dialog_system_ok) : ContextCompat.getColor(this, R.color.dialog_content_font_color));
    }

    /**
     * 打开应用设置界面
     */
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From API 9 on, the standard application-details settings action is used with a package
        // URI for this app. The FROYO branch instead names the legacy settings component by class
        // and passes the package as an extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.fromParts("package", getPackageName(), null));
        } else if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.FROYO) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails");
            intent.putExtra("com.android.settings.ApplicationPkgName", getPackageName());
        }
        startActivity(intent);
    }

    public static void start(Context context) {
        // Starts the screen with no extras; onCreate reads nothing from the intent.
        Intent intent = new Intent(context, PermissionActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        cameraStatusText = findViewById(R.id.mTvCamera);
        storageStatusText = findViewById(R.id.mTvStorage);

        findViewById(R.id.mIvBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        /** 相机权限 */
        findViewById(R.id.mRlCameraPer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
        /** 存储权限 */
        findViewById(R.id.mRlStoragePer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppSettings();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
        /** 刷新权限状态 */
        refreshPermissionStatus();
    }
}
