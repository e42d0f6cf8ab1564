/*
 * Stores the login flag, token, privacy agreement, permission-refused flag and a province update
 * time in a private SharedPreferences file named account_prefs, reached through a lazily created
 * singleton. The instance holds no state: every call fetches the preferences from the application
 * context, so the application must exist before the first call. Writes use apply, which updates
 * memory at once and saves to disk in the background. clear removes every key in this file, the
 * privacy and permission flags included.
 */
package com.lorretia.zjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorretia.zjz.activity.MyApplication;
import com.lorretia.zjz.config.Constants;

/**
 * 账号相关的本地存储：登录状态、token、隐私协议、权限拒绝记录
 */
public class AccountPrefs {

    private static final String PREFS_NAME = "account_prefs";
    private static final String KEY_LOGIN = "is_login";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_PRIVACY = "privacy_agreed";
    private static final String KEY_PERMISSION_REFUSED = "permission_refused";
    private static final String KEY_PROVINCE_UPDATE_TIME = "province_update_time";

    private static AccountPrefs instance;

    public static AccountPrefs getInstance() {
        if (instance == null) {
            instance = new AccountPrefs();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 当前token，未登录时为默认的Constants.TOKEN
     */
    public static String getToken() {
        // Static, so it can be called without getInstance; it returns Constants.TOKEN before any
        // setToken and after clear.
        return getInstance().prefs().getString(KEY_TOKEN, Constants.TOKEN);
    }

    public void setToken(String token) {
        prefs().edit().putString(KEY_TOKEN, token).apply();
    }

    public boolean isLogin() {
        return prefs().getBoolean(KEY_LOGIN, false);
    }

    public void setLogin(boolean login) {
        prefs().edit().putBoolean(KEY_LOGIN, login).apply();
    }

    public boolean isPrivacyAgreed() {
        return prefs().getBoolean(KEY_PRIVACY, false);
    }

    public void setPrivacyAgreed(boolean agreed) {
        prefs().edit().putBoolean(KEY_PRIVACY, agreed).apply();
    }

    public boolean isPermissionRefused() {
        return prefs().getBoolean(KEY_PERMISSION_REFUSED, false);
    }

    /**
     * Only ever writes true; in this class just clear brings the flag back to false.
     */
    public void setPermissionRefused() {
        prefs().edit().putBoolean(KEY_PERMISSION_REFUSED, true).apply();
    }

    /**
     * 用户拒绝过权限后，再次使用时先给出说明
     */
    public boolean isPermissionRationaleNeeded() {
        // True exactly when setPermissionRefused has been called since the last clear.
        return isPermissionRefused();
    }

    public String getProvinceUpdateTime() {
        // Returns the string "0" when nothing is stored under the key.
        return prefs().getString(KEY_PROVINCE_UPDATE_TIME, "0");
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
