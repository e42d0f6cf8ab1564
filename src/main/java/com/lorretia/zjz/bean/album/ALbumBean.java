/*
 * One album photo: an int id and an image string. Being Serializable, it can sit in Order's photo
 * list when an Order is serialized.
 */
package com.lorretia.zjz.bean.album;

import java.io.Serializable;

/**
 * 相册照片
 */
public class ALbumBean implements Serializable {

    private int id;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
