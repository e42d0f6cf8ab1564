/*
 * Builds a five-page image guide for the camera screen, with a dot indicator, timed page advance
 * and a close path. createView inflates the layout, sizes the pager and calls setupPager, which
 * installs the adapter and posts the first scroll step; it must run before anything else touches
 * the pager. The handler and onPageSelected share the current position through the pager's
 * viewpage_postion tag, and the userTouching flag set by onTouch pauses advancing. Closing, by the
 * close button or by tapping the last page, calls the listener and then resetGuide.
 */
package com.lorretia.zjz.module.camera;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lorretia.zjz.R;
import com.lorretia.zjz.utils.DensityUtils;

import java.lang.ref.WeakReference;

public class CameraGuideView implements ViewPager.OnPageChangeListener, View.OnClickListener, View.OnTouchListener {
    private Context context;
    private Handler scrollHandler;
    /**
     * Page images in display order; the length sets both the adapter count and where auto-scroll
     * stops, and onPageSelected has one case for each of the five indices.
     */
    private int[] guideImages = {R.mipmap.camera_guide1, R.mipmap.camera_guide2, R.mipmap.camera_guide3, R.mipmap.camera_guide4, R.mipmap.camera_guide5};
    /**
     * Milliseconds between auto-scroll steps, used for the first post and for every re-post of
     * message 1001.
     */
    private final int autoScrollDelay = 2000;
    private ViewPager viewPager;
    private GuideAdapter adapter;
    private View guidePoint1;
    private View guidePoint2;
    private View guidePoint3;
    private View guidePoint4;
    private View guidePoint5;
    private LinearLayout pointLayout;
    /**
     * True while a finger is down or moving; the handler then neither advances nor re-posts, so
     * auto-scroll stops.
     */
    private boolean userTouching = false;
    private GuideListener listener;
    private ImageView closeButton;

    public CameraGuideView(Context context, GuideListener listener) {
        this.context = context;
        // A Handler built with no Looper argument binds to the calling thread's Looper, so the
        // guide must be constructed on a thread that has one, normally the main thread.
        this.scrollHandler = new AutoScrollHandler(this);
        this.listener = listener;
    }

    private class AutoScrollHandler extends Handler {
        WeakReference<CameraGuideView> viewRef;

        public AutoScrollHandler(CameraGuideView cameraGuideView) {
            viewRef = new WeakReference<>(cameraGuideView);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            CameraGuideView view = viewRef.get();
            if (view != null) {
                if (view.viewPager != null && !view.userTouching) {
                    // Reads the position stored by onPageSelected or setupPager, not the pager's
                    // own current item.
                    int currntItem = (int) view.viewPager.getTag(R.id.viewpage_postion);
                    // Advances only when a next page exists: with five images, position 3 gives 5
                    // > 4 and moves to page 4, while position 4 gives 5 > 5, false, so the loop
                    // ends.
                    if (view.guideImages.length > (currntItem + 1)) {
                        view.viewPager.setCurrentItem(view.viewPager.getCurrentItem() + 1);
                        sendEmptyMessageDelayed(1001, autoScrollDelay);
                    } else {
                        view.scrollHandler.removeMessages(1001);
                    }
                }
            }
        }
    }


    /**
     * Supplies one image view per guide image, tagging each with its index under lunbo_postion so
     * onClick can tell which page was tapped.
     */
    private class GuideAdapter extends PagerAdapter {
        private int[] images;
        private Context context;
        private View.OnClickListener clickListener;

        public GuideAdapter(Context context, int[] images, View.OnClickListener clickListener) {
            this.context = context;
            this.images = images;
            this.clickListener = clickListener;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            SimpleDraweeView img = new SimpleDraweeView(container.getContext());
            img.setTag(R.id.lunbo_postion, position);
            img.setImageResource(images[position]);
            if (clickListener != null) {
                img.setOnClickListener(clickListener);
            }
            // The view is added before its params are read because addView assigns default params;
            // before that, getLayoutParams would return null.
            container.addView(img);
            ViewGroup.LayoutParams layoutParams = img.getLayoutParams();
            // Width is screen width minus 40dp, and height keeps the 888:624 ratio; multiplying
            // before dividing limits integer loss, so a width of 1000 gives 888000 / 624 = 1423.
            layoutParams.width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 40f);
            layoutParams.height = layoutParams.width * 888 / 624;
            img.setLayoutParams(layoutParams);
            return img;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the index set in instantiateItem; taps on any page but the last do nothing.
        int currentItem = (int) v.getTag(R.id.lunbo_postion);
        if (currentItem == guideImages.length - 1) {
            listener.callback();
            resetGuide();
        }
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // Stores the position for AutoScrollHandler, which reads this tag to decide whether to
        // advance.
        viewPager.setTag(R.id.viewpage_postion, i);
        // Highlights exactly one dot for positions 0 to 4 and resets the other four; any other
        // position leaves the dots unchanged.
        switch (i) {
            case 0:
                guidePoint1.setBackground(context.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
                guidePoint2.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint3.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint4.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint5.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                pointLayout.setVisibility(View.VISIBLE);
                break;
            case 1:
                guidePoint1.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint2.setBackground(context.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
                guidePoint3.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint4.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint5.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                pointLayout.setVisibility(View.VISIBLE);
                break;
            case 2:
                guidePoint1.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint2.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint3.setBackground(context.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
                guidePoint4.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint5.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                pointLayout.setVisibility(View.VISIBLE);
                break;
            case 3:
                guidePoint1.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint2.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint3.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint4.setBackground(context.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
                guidePoint5.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                pointLayout.setVisibility(View.VISIBLE);
                break;
            case 4:
                guidePoint1.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint2.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint3.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint4.setBackground(context.getResources().getDrawable(R.drawable.guide_point_back));
                guidePoint5.setBackground(context.getResources().getDrawable(R.drawable.camera_lunbopoint_back_select));
                pointLayout.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                userTouching = true;
                break;
            case MotionEvent.ACTION_MOVE:
                userTouching = true;
                break;
            case MotionEvent.ACTION_UP:
                userTouching = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                userTouching = false;
                break;
        }
        // Returning false leaves the event unconsumed, so the touched view still scrolls and
        // clicks as usual.
        return false;
    }


    public void resetGuide() {
        // Guarded because createView may not have run yet; removing message 1001 first keeps a
        // queued step from moving off page 0. Auto-scroll is not restarted here, since only
        // setupPager posts a first step.
        if (viewPager != null) {
            scrollHandler.removeMessages(1001);
            viewPager.setCurrentItem(0);
        }
    }

    public View createView() {
        // Inflated with no parent, so the caller adds the returned view to its own container.
        View layout = LayoutInflater.from(context).inflate(R.layout.camera_guide, null);

        viewPager = layout.findViewById(R.id.vp_guide);
        // The cast needs vp_guide's parent in camera_guide to be a RelativeLayout; the pager gets
        // the same size as each page.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPager.getLayoutParams();
        layoutParams.width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 40f);
        layoutParams.height = layoutParams.width*888/624;
        viewPager.setLayoutParams(layoutParams);

        guidePoint1 = layout.findViewById(R.id.guide_point1);
        guidePoint2 = layout.findViewById(R.id.guide_point2);
        guidePoint3 = layout.findViewById(R.id.guide_point3);
        guidePoint4 = layout.findViewById(R.id.guide_point4);
        guidePoint5 = layout.findViewById(R.id.guide_point5);
        pointLayout = layout.findViewById(R.id.guide_point_layout);
        closeButton = layout.findViewById(R.id.cameraguide_close);
        // The listener is notified before the reset, so the guide is back on page 0 if it is shown
        // again.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                listener.callback();
                resetGuide();
            }
        });
        setupPager();
        return layout;
    }


    /**
     * Needs the viewPager found by createView; the adapter gets this object as its click listener,
     * so page taps reach onClick.
     */
    public void setupPager() {
        adapter = new GuideAdapter(context, guideImages, this);
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
        // Seeds the tag directly because the handler casts it to int, and setCurrentItem(0) on a
        // new pager need not fire onPageSelected.
        viewPager.setTag(R.id.viewpage_postion, 0);
        scrollHandler.sendEmptyMessageDelayed(1001, autoScrollDelay);
    }


    /**
     * Called when the guide is closed, by the close button or by a tap on the last page.
     */
    public interface GuideListener {
        void callback();
    }
}
