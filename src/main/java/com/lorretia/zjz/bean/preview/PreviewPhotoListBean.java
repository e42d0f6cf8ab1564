/*
 * Result of the preview request, which CameraActivity hands to PreviewActivity as the
 * "previewphotolist" extra. It holds one PreviewPhotoBean per background color plus the OrderSpec
 * they were made for, and is Serializable so an Intent can carry it.
 */
package com.lorretia.zjz.bean.preview;

import com.lorretia.zjz.bean.order.OrderSpec;
import java.io.Serializable;
import java.util.List;

/**
 * 预览照片列表
 */
public class PreviewPhotoListBean implements Serializable {

    private List<PreviewPhotoBean> photoList;
    private OrderSpec spec;

    public List<PreviewPhotoBean> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PreviewPhotoBean> photoList) {
        this.photoList = photoList;
    }

    public OrderSpec getSpec() {
        return spec;
    }

    public void setSpec(OrderSpec spec) {
        this.spec = spec;
    }
}
