package com.lorretia.zjz.bean.preview;

/**
 * 冲印排版预览
 */
public class PreviewPrintPhotoBean {
}
