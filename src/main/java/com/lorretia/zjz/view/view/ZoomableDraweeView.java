/*
 * Adds pinch zoom to a SimpleDraweeView by scaling the view itself around the fingers' focus
 * point, held between 1x and 3x. A double tap resets the scale, and a confirmed single tap goes
 * through performClick to the ClickListener. onTouchEvent feeds every event to both detectors and
 * keeps the whole gesture.
 */
package com.lorretia.zjz.view.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.facebook.drawee.view.SimpleDraweeView;

/**
 * A drawee that zooms with two fingers (1x to 3x, double tap back to 1x) and reports a single tap
 * to its ClickListener.
 */
public class ZoomableDraweeView extends SimpleDraweeView {

    private ClickListener clickListener;
    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    public interface ClickListener {
        void onClick();
    }

    public ZoomableDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The new scale compounds on the current scaleX. At 2.5 with a factor of 1.5 the
                // result of 3.75 is held at 3, and pinching in below 1 stays at 1.
                float scale = Math.max(1f, Math.min(3f, getScaleX() * detector.getScaleFactor()));
                // The pivot moves to the focus on every step, so the zoom centres on the fingers.
                setPivotX(detector.getFocusX());
                setPivotY(detector.getFocusY());
                setScaleX(scale);
                setScaleY(scale);
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                // A confirmed tap waits out the double-tap timeout, so a double tap only resets
                // the scale and never clicks.
                return performClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Only the scale is reset; the pivot keeps its last focus point, which has no
                // visible effect at 1x.
                setScaleX(1f);
                setScaleY(1f);
                return true;
            }
        });
    }

    /**
     * Overloads View.setOnClickListener with this class's own listener type; a later call replaces
     * the earlier listener.
     */
    public void setOnClickListener(ClickListener listener) {
        clickListener = listener;
    }

    @Override
    public boolean performClick() {
        // super.performClick still runs any View.OnClickListener and sends the accessibility click
        // event before the ClickListener is called.
        super.performClick();
        if (clickListener != null) {
            clickListener.onClick();
        }
        return true;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        // Returning true claims the down event, so the rest of the gesture's moves and ups are
        // delivered here.
        return true;
    }
}
