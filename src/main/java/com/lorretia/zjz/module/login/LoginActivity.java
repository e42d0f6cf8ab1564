/*
 * Sets no layout of its own. onCreate only builds a FastLoginDialog titled "登录" and ties both of
 * its exits, a reported login and a dismissal, to finish.
 */
package com.lorretia.zjz.module.login;

import android.content.DialogInterface;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import app.dialog.FastLoginDialog;

/**
 * 登录页：显示FastLoginDialog，登录成功或关闭对话框后结束
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Declared final so the dismiss listener below can reach it.
        final FastLoginDialog loginDialog = new FastLoginDialog(this, "登录", new FastLoginDialog.LoginCallback() {
            @Override
            public void callback() {
                // Finishing here closes this screen right after a login, whichever screen opened
                // it.
                finish();
            }
        });
        // The dialog's own dismiss handling (stopping the code countdown) still runs first.
        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                loginDialog.onDismiss(dialog);
                finish();
            }
        });
    }
}
