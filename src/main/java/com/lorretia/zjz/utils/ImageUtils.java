package com.lorretia.zjz.utils;

public class ImageUtils {

    /**
     * The same loader as com.lorretia.zjz.utils.ImageLoader, under the name some screens use.
     */
    public static class ImageLoader extends com.lorretia.zjz.utils.ImageLoader {
    }
}
