/*
 * User profile with an int id, a nickname and an avatar string; LoginBean holds one.
 */
package com.lorretia.zjz.bean.login;

/**
 * 用户
 */
public class User {

    /**
     * Reads 0 when the field is absent.
     */
    private int id;
    private String nickname;
    private String avatar;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
