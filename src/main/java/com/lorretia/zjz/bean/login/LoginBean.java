/*
 * Login response that pairs the token string with the User who logged in.
 */
package com.lorretia.zjz.bean.login;

/**
 * 登录结果
 */
public class LoginBean {

    private String token;
    private User user;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
