/*
 * ViewPager that moves forward one page every 7 seconds while attached to a window, animating each
 * move over 1 second. A Handler task reposts itself after each advance; detaching cancels it and
 * attaching starts it again. Any touch pushes the next advance back by a full delay and switches
 * the slide animation to 250 ms, and the next automatic advance sets it back to 1 second.
 * Durations are forced by swapping the pager's internal Scroller for a DurationScroller through
 * reflection.
 */
package com.galtetro.app.widget;

import android.content.Context;
import android.os.Handler;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

public class AutoViewPager extends ViewPager {

    /**
     * All three values are in milliseconds.
     */
    private final int autoScrollDelay = 7000;
    private final int defaultScrollerDuration = 1000;
    private final int fastScrollerDuration = 250;

    private Runnable scrollTask;
    /**
     * Created with the looper of the thread that builds the view, so the task runs on the UI
     * thread.
     */
    private Handler handler = new Handler();
    private boolean autoScrolling = false;

    public AutoViewPager(Context context) {
        super(context);
    }

    public AutoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startAutoScroll();
    }

    //Redefinimos este método una vez se ha tocado el pager, de esta manera reiniciaremos el autoscroll cada vez que se tenga
    //intervención sobre la vista
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        resetAutoScroll();
        return super.onTouchEvent(ev);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    public void startAutoScroll() {
        // The flag stops a repeated attach from starting a second chain of tasks.
        if (!autoScrolling) {
            scrollTask = new Runnable() {
                @Override
                public void run() {
                    try {
                        setScrollerDuration(defaultScrollerDuration);
                        setCurrentItem(getCurrentItem() + 1, true);
                        // The task reposts itself for a steady rhythm: page 1 at 7 s, page 2 at 14
                        // s, and so on.
                        handler.postDelayed(this, autoScrollDelay);
                    } catch (Exception e) {
                        // A failure ends the chain instead of retrying.
                        e.printStackTrace();
                        handler.removeCallbacks(scrollTask);
                    }
                }
            };
            handler.postDelayed(scrollTask, autoScrollDelay);
            autoScrolling = true;
        }
    }

    public void stopAutoScroll() {
        handler.removeCallbacks(scrollTask);
        autoScrolling = false;
    }

    /**
     * Runs on every touch event, each move included, so the next advance comes 7 s after the last
     * touch. The fast duration applies to the slide that settles a swipe.
     */
    private void resetAutoScroll() {
        setScrollerDuration(fastScrollerDuration);
        handler.removeCallbacks(scrollTask);
        // When auto-scroll is stopped, the pending task is only removed, not scheduled again.
        if (autoScrolling) {
            handler.postDelayed(scrollTask, autoScrollDelay);
        }
    }

    public void setScrollerDuration(int duration) {
        try {
            // "m" is the ViewPager's scroller field in this build
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            // Each call installs a new scroller. If reflection fails, the previous scroller stays
            // and the error is only printed.
            Scroller scroller = new DurationScroller(getContext(), new DecelerateInterpolator(), duration);
            scrollerField.set(this, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clase que redefine el Scroller de un ViewPager para asignar una nueva duración al slide automatico y al touch
     */
    public class DurationScroller extends Scroller {

        /**
         * Only a default; the constructor replaces it.
         */
        private int duration = defaultScrollerDuration;

        /**
         * @param duration     duración del scroll
         */
        public DurationScroller(Context context, Interpolator interpolator, int duration) {
            super(context, interpolator);
            this.duration = duration;
        }


        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The duration that ViewPager computes is ignored in favour of the fixed one.
            super.startScroll(startX, startY, dx, dy, this.duration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, duration);
        }
    }

}
