/*
 * Keeps the nickname and avatar in the user_session preferences through a stateless singleton that
 * fetches them from the application context on every call. Reads return "" when nothing is stored
 * or after clear, and writes use apply. This file is separate from AccountPrefs, so clearing one
 * leaves the other untouched.
 */
package com.lorretia.zjz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.lorretia.zjz.activity.MyApplication;

/**
 * 当前登录用户的信息：昵称、头像
 */
public class SessionManager {

    private static final String PREFS_NAME = "user_session";
    private static final String KEY_NICKNAME = "nickname";
    private static final String KEY_AVATAR = "avatar";

    private static SessionManager instance;

    public static SessionManager getInstance() {
        if (instance == null) {
            instance = new SessionManager();
        }
        return instance;
    }

    private SharedPreferences prefs() {
        return MyApplication.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public String getNickname() {
        return prefs().getString(KEY_NICKNAME, "");
    }

    public void setNickname(String nickname) {
        prefs().edit().putString(KEY_NICKNAME, nickname).apply();
    }

    public String getAvatar() {
        return prefs().getString(KEY_AVATAR, "");
    }

    public void setAvatar(String avatar) {
        prefs().edit().putString(KEY_AVATAR, avatar).apply();
    }

    public void clear() {
        prefs().edit().clear().apply();
    }
}
