/*
 * One preview of the photo on a single background color: its photoNumber, photo URL, color string
 * and colorName, plus the local chekedStatus flag. EditPhotoAdapter passes color to
 * Color.parseColor, so it must be in a form that method accepts, such as #RRGGBB. An unreadable
 * value throws there.
 */
package com.lorretia.zjz.bean.preview;

import java.io.Serializable;

/**
 * 某一背景色的预览照片; chekedStatus 1 选中 (仅本地)
 */
public class PreviewPhotoBean implements Serializable {

    private String photoNumber;
    private String photoUrl;
    private String color;
    private String colorName;
    /**
     * Any value other than 1, including the default 0, shows as unchecked in EditPhotoAdapter.
     */
    private int chekedStatus;

    public String getPhotoNumber() {
        return photoNumber;
    }

    public void setPhotoNumber(String photoNumber) {
        this.photoNumber = photoNumber;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getColorName() {
        return colorName;
    }

    public void setColorName(String colorName) {
        this.colorName = colorName;
    }

    public int getChekedStatus() {
        return chekedStatus;
    }

    public void setChekedStatus(int chekedStatus) {
        this.chekedStatus = chekedStatus;
    }
}
