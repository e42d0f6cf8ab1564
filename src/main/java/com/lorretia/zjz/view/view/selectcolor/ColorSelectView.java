/*
 * Builds one round dot per PreviewPhotoBean, filled with that bean's colour. Tapping a dot redraws
 * every dot so that only the tapped one has the thick blue ring, then passes that bean to the
 * listener.
 */
package com.lorretia.zjz.view.view.selectcolor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.lorretia.zjz.bean.preview.PreviewPhotoBean;

import java.util.List;

/**
 * 背景色选择：每个预览照片的背景色一个圆点，点击切换，选中的有边框
 */
public class ColorSelectView extends LinearLayout {

    private List<PreviewPhotoBean> colors;

    public interface ColorChangeListener {
        void onColorChanged(PreviewPhotoBean previewPhotoBean);
    }

    public ColorSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * The first colour starts selected.
     */
    public void setColorLists(List<PreviewPhotoBean> colors, final ColorChangeListener listener) {
        // Kept so that select and the click handlers read the colours from the list currently
        // shown.
        this.colors = colors;
        removeAllViews();
        // 30dp in pixels. At density 2 this is 60px, and the right margin after each dot is 30px.
        int size = (int) (30 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < colors.size(); i++) {
            final int index = i;
            View dot = new View(getContext());
            LayoutParams params = new LayoutParams(size, size);
            params.rightMargin = size / 2;
            dot.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    select(index);
                    // Reads this.colors when the tap happens; removeAllViews on each new list
                    // drops the old dots with their handlers.
                    listener.onColorChanged(ColorSelectView.this.colors.get(index));
                }
            });
            addView(dot, params);
        }
        // The listener is not called for this first selection. With an empty list there are no
        // dots and nothing is selected.
        select(0);
    }

    private void select(int index) {
        float density = getResources().getDisplayMetrics().density;
        for (int i = 0; i < getChildCount(); i++) {
            // Every dot's background is rebuilt on each selection, so exactly one dot carries the
            // wide stroke.
            GradientDrawable circle = new GradientDrawable();
            circle.setShape(GradientDrawable.OVAL);
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse.
            circle.setColor(Color.parseColor(colors.get(i).getColor()));
            // The width is truncated. At density 1.5 the chosen dot gets 4px and the others 1px.
            circle.setStroke((int) (density * (i == index ? 3 : 1)), i == index ? 0xFF1E88E5 : 0xFFDDDDDD);
            getChildAt(i).setBackground(circle);
        }
    }
}
