/*
 * Stateless singleton whose overloads all end in load with a URL or load with a resource id;
 * loadImage and display are aliases. Placeholder and rounding are set on the view's hierarchy, not
 * per request, so they stay on that view for later loads.
 */
package com.lorretia.zjz.utils;

import com.facebook.drawee.generic.RoundingParams;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * 图片加载：URL或本地资源交给SimpleDraweeView(Fresco)
 */
public class ImageLoader {

    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * the url is kept in the view's tag, e.g. for opening it zoomed
     */
    public void load(SimpleDraweeView view, String url) {
        view.setTag(url);
        view.setImageURI(url);
    }

    /**
     * This overload leaves the tag untouched, so a URL stored by an earlier load stays on the
     * view.
     */
    public void load(SimpleDraweeView view, int resId) {
        view.setActualImageResource(resId);
    }

    /**
     * placeholder shows until the image arrives
     */
    public void load(SimpleDraweeView view, String url, int placeholder) {
        view.getHierarchy().setPlaceholderImage(placeholder);
        load(view, url);
    }

    /**
     * radius: corner radius in dp
     */
    public void load(SimpleDraweeView view, String url, int placeholder, int radius) {
        // Converts dp to pixels without rounding: 8 dp at density 2.75 gives a 22.0 px corner
        // radius.
        float px = radius * view.getResources().getDisplayMetrics().density;
        view.getHierarchy().setRoundingParams(RoundingParams.fromCornersRadius(px));
        load(view, url, placeholder);
    }

    public void loadImage(SimpleDraweeView view, String url) {
        load(view, url);
    }

    public void loadImage(SimpleDraweeView view, int resId) {
        load(view, resId);
    }

    public void display(SimpleDraweeView view, String url) {
        load(view, url);
    }
}
