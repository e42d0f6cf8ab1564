/*
 * Deactivates the signed-in account. It asks the server to disable the user, and only after the
 * server agrees does it wipe the stored account and session data and relaunch MainActivity in a
 * fresh task, so the app restarts signed out. Network errors and refusals leave local state
 * untouched.
 */
package com.lorretia.zjz.module.login;

import android.content.Context;
import android.content.Intent;

import com.lorretia.zjz.activity.MainActivity;
import com.lorretia.zjz.activity.MyApplication;
import com.lorretia.zjz.bean.login.LoginBean;
import com.lorretia.zjz.retrofit.callback.HttpResult;
import com.lorretia.zjz.retrofit.callback.ResultSub;
import com.lorretia.zjz.retrofit.exception.NetException;
import com.lorretia.zjz.utils.AccountPrefs;
import com.lorretia.zjz.utils.SessionManager;
import com.lorretia.zjz.utils.ToastUtils;

import app.framework.common.network.OrderApi;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 注销账号：服务器停用账号后结束会话，应用以未登录状态重新启动
 */
public class LoginHelper {

    public void logout() {
        // The request runs on the io scheduler and its result arrives on the main thread, which
        // the toasts and startActivity below need.
        OrderApi.getService().disableUser()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<LoginBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        ToastUtils.show("网络不给力");
                    }

                    @Override
                    public void onSuccsess(HttpResult<LoginBean> result) {
                        // A refusal returns before anything is cleared, so the user stays signed
                        // in and sees the server's message.
                        if (!result.isSucess()) {
                            ToastUtils.show(result.getMessage());
                            return;
                        }
                        AccountPrefs.getInstance().clear();
                        SessionManager.getInstance().clear();
                        Context context = MyApplication.getAppContext();
                        Intent intent = new Intent(context, MainActivity.class);
                        // NEW_TASK is required because the start comes from the application
                        // context rather than an activity, and CLEAR_TASK drops the existing back
                        // stack so no signed-in screen stays reachable.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        context.startActivity(intent);
                    }
                });
    }
}
