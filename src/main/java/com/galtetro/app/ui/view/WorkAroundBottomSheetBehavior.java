/*
 * A BottomSheetBehavior that is always hideable and guards touch interception. If the base
 * onInterceptTouchEvent throws, the exception is logged and the touch is not intercepted.
 */
package com.galtetro.app.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

/**
 * Workaround for an NPE: exceptions thrown by the base touch handling are logged and ignored.
 */
public class WorkAroundBottomSheetBehavior<V extends View> extends BottomSheetBehavior<V> {
    public WorkAroundBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This runs after super has read the XML attributes, so it overrides any hideable value
        // given there.
        setHideable(true);
    }

    @Override
    public boolean onInterceptTouchEvent(CoordinatorLayout parent, V child, MotionEvent event) {
        try {
            return super.onInterceptTouchEvent(parent, child, event);
        } catch (Exception e) {
            logging.Logger.e(e, "The npe ignored this is the solution propose by stackoverflow");
            // Returning false leaves the event for the child, as if the sheet never claimed it.
            return false;
        }
    }
}
