package com.lorretia.zjz.bean.picture;

/**
 * 上传后的图片地址
 */
public class ImageUrlBean {

    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
