// Stand-in for youth Banner (not served by any registry): shows the current image through the loader and reports taps.
package com.youth.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.youth.banner.g.b_2;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {

    private final List<Object> images = new ArrayList<>();
    private ImageLoader loader;
    private b_2 listener;
    private int current;

    public Banner(Context context) {
        super(context);
    }

    public Banner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** sets the images */
    public Banner b(List<?> list) {
        images.clear();
        images.addAll(list);
        return this;
    }

    /** sets the loader */
    public Banner a(ImageLoader imageLoader) {
        loader = imageLoader;
        return this;
    }

    /** starts: shows the current image */
    public Banner b() {
        removeAllViews();
        if (images.isEmpty()) {
            return this;
        }
        // Only images.get(current) is shown, and current never changes, so the first image stays
        // up; youth Banner pages through its images and autoplays.
        ImageView imageView = loader.createImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        loader.displayImage(getContext(), images.get(current), imageView);
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.a(current);
                }
            }
        });
        return this;
    }

    /** sets the click listener */
    public Banner a(b_2 clickListener) {
        listener = clickListener;
        return this;
    }
}
