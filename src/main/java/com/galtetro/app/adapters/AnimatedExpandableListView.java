/*
 * An ExpandableListView that accepts only adapters extending its nested
 * AnimatedExpandableListAdapter. When setAdapter gets a matching adapter, it passes it to the base
 * list, keeps it, and links the adapter back to this view, so each holds the other.
 */
package com.galtetro.app.adapters;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

public class AnimatedExpandableListView extends ExpandableListView {
    @SuppressWarnings("unused")
    private static final String TAG = AnimatedExpandableListAdapter.class.getSimpleName();

    private AnimatedExpandableListAdapter adapter;

    public AnimatedExpandableListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        super.setAdapter(adapter);

        if (adapter instanceof AnimatedExpandableListAdapter) {
            this.adapter = (AnimatedExpandableListAdapter) adapter;
            this.adapter.setListView(this);
        } else {
            // Any other adapter type is rejected here with a ClassCastException.
            throw new ClassCastException(adapter.toString() + " must implement AnimatedExpandableListAdapter");
        }
    }

    private int getAnimationDuration() {
        return 300;
    }

    public static abstract class AnimatedExpandableListAdapter extends BaseExpandableListAdapter {

        @SuppressWarnings("unused")
        private AnimatedExpandableListView listView;

        private SparseArray<Object> cache = new SparseArray<Object>();

        /**
         * Private, so within the code shown only the enclosing view's setAdapter sets this
         * back-reference.
         */
        private void setListView(AnimatedExpandableListView listView) {
            this.listView = listView;
        }

    }
}
