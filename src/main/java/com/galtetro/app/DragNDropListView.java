/*
 * One touch handler runs the whole drag. A down press in the row's handle strip records the start
 * row and enters drag mode. While in drag mode, every event is consumed here and none reaches
 * ListView, so the list neither scrolls nor clicks. Up or cancel leaves drag mode. mDragMode,
 * mStartPosition and mDraggedView carry the state from one event of the gesture to the next.
 */
package com.galtetro.app;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * The play queue's list: a row taken by its left edge (the handle) follows the finger and is
 * dropped where it is let go (DropListener gets both positions); let go beyond the right edge it
 * is removed (RemoveListener). DragListener hears the drag start, moves and stop.
 */
public class DragNDropListView extends ListView {

    /** The part of the row's width, from the left, that starts a drag. */
    private static final float HANDLE_WIDTH = 0.25f;

    private boolean mDragMode;
    private int mStartPosition = INVALID_POSITION;
    private View mDraggedView;

    private DropListener mDropListener;
    private RemoveListener mRemoveListener;
    private DragListener mDragListener;

    public DragNDropListView(Context context) {
        super(context);
    }

    public DragNDropListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DragNDropListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    public void setRemoveListener(RemoveListener listener) {
        mRemoveListener = listener;
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = ev.getActionMasked();
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        // On a 400-pixel-wide list, a press at x below 100 starts a drag. A press below the last
        // row gives INVALID_POSITION and no drag starts.
        if (action == MotionEvent.ACTION_DOWN && x < getWidth() * HANDLE_WIDTH) {
            mStartPosition = pointToPosition(x, y);
            if (mStartPosition != INVALID_POSITION) {
                mDragMode = true;
                // getChildAt counts only visible children: position 12 with first visible 10 is
                // child 2.
                mDraggedView = getChildAt(mStartPosition - getFirstVisiblePosition());
                if (mDraggedView != null && mDragListener != null) mDragListener.onStartDrag(mDraggedView);
            }
        }

        // Outside drag mode, ListView handles the event normally.
        if (!mDragMode) return super.onTouchEvent(ev);

        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (mDragListener != null) mDragListener.onDrag(x, y, this);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            default:
                // Other actions, such as a second pointer, reach this shared branch and leave
                // without ending the drag.
                if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) break;
                mDragMode = false;
                if (mDraggedView != null && mDragListener != null) mDragListener.onStopDrag(mDraggedView);
                mDraggedView = null;
                // A cancel ends the drag with neither a drop nor a remove.
                if (action == MotionEvent.ACTION_UP) {
                    // A release past the right edge gives an x greater than the width.
                    if (x > getWidth() && mRemoveListener != null) {
                        mRemoveListener.onRemove(mStartPosition);
                    } else {
                        int endPosition = pointToPosition(x, y);
                        // A release between rows or off the list gives INVALID_POSITION, and
                        // nothing is dropped.
                        if (endPosition != INVALID_POSITION && mDropListener != null) {
                            mDropListener.onDrop(mStartPosition, endPosition);
                        }
                    }
                }
                mStartPosition = INVALID_POSITION;
                break;
        }
        // Consumed, so ListView never sees the events of a drag.
        return true;
    }
}
