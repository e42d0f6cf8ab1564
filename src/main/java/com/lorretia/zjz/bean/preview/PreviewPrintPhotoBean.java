package com.lorretia.zjz.bean.preview;

/**
 * 冲印排版预览
 */
public class PreviewPrintPhotoBean {

    private String photoUrl;

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
