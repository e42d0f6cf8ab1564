// Stand-in for Umeng share's image (not served by any registry): holds the image address.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public final String url;
    public UMImage thumb;

    public UMImage(Context context, String url) {
        this.url = url;
    }

    public void setThumb(UMImage thumb) {
        this.thumb = thumb;
    }
}
