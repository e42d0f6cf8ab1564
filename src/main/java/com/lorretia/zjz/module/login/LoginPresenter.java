/*
 * Drives phone-code login in two steps. sendVerifyCode posts the phone number to request a code.
 * login posts the phone and code and, on acceptance, stores the login flag and token in
 * AccountPrefs and the nickname and avatar in SessionManager. Each outcome calls one Callback
 * method on the main thread, and a network error shows a fixed toast before onFailure.
 */
package com.lorretia.zjz.module.login;

import com.alibaba.fastjson.JSONObject;
import com.lorretia.zjz.bean.login.LoginBean;
import com.lorretia.zjz.bean.login.ResultBean;
import com.lorretia.zjz.bean.login.User;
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
 * Sends the text-message code and logs in with it. A refusal shows the server's message.
 */
public class LoginPresenter {

    /**
     * The body is a fastjson object with the single key phone, and the number is sent as given
     * with no format check here.
     */
    public void sendVerifyCode(String phone, final Callback callback) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        OrderApi.getService().verifyCode(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<ResultBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        ToastUtils.show("网络不给力");
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<ResultBean> result) {
                        if (result.isSucess()) {
                            callback.onSuccess();
                        } else {
                            ToastUtils.show(result.getMessage());
                            callback.onFailure();
                        }
                    }
                });
    }

    /**
     * The code is not checked locally, so an empty or wrong code is left for the server to refuse;
     * that path shows its message and calls onFailure.
     */
    public void login(String phone, String code, final Callback callback) {
        JSONObject body = new JSONObject();
        body.put("phone", phone);
        body.put("code", code);
        OrderApi.getService().loginV2(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSub<LoginBean>() {
                    @Override
                    public void onFilad(NetException e) {
                        ToastUtils.show("网络不给力");
                        callback.onFailure();
                    }

                    @Override
                    public void onSuccsess(HttpResult<LoginBean> result) {
                        if (!result.isSucess()) {
                            ToastUtils.show(result.getMessage());
                            callback.onFailure();
                            return;
                        }
                        // Login data is written before callback.onSuccess, so a caller reacting to
                        // success can already read the token and profile. getData and getUser are
                        // used without null checks, so an accepted response is expected to carry
                        // both.
                        LoginBean loginBean = result.getData();
                        AccountPrefs.getInstance().setLogin(true);
                        AccountPrefs.getInstance().setToken(loginBean.getToken());
                        User user = loginBean.getUser();
                        SessionManager.getInstance().setNickname(user.getNickname());
                        SessionManager.getInstance().setAvatar(user.getAvatar());
                        callback.onSuccess();
                    }
                });
    }

    /**
     * Neither method carries data, so after onSuccess a caller reads login results from
     * AccountPrefs and SessionManager.
     */
    public interface Callback {
        void onSuccess();

        void onFailure();
    }
}
