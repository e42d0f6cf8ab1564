/*
 * Thin wrapper over Matisse that offers images only, so every caller shares one request code.
 */
package com.lorretia.zjz.module.imagepicker;

import android.app.Activity;

import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;

/**
 * Opens the gallery picker; the caller reads the chosen paths in onActivityResult with
 * Matisse.obtainPathResult(data) when requestCode is REQUEST_CODE.
 */
public class ImagePicker {

    public static final int REQUEST_CODE = 23;

    /**
     * maxSelectable caps how many images can be picked. When capture is true, the picker also
     * offers a camera entry.
     */
    public static void open(Activity activity, int maxSelectable, boolean capture) {
        Matisse.from(activity)
                .choose(MimeType.ofImage())
                .maxSelectable(maxSelectable)
                .capture(capture)
                .forResult(REQUEST_CODE);
    }
}
