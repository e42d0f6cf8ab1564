package com.lorretia.zjz.bean.picture;

/**
 * 上传后的图片地址
 */
public class ImageUrlBean {
}
