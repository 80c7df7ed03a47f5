/*
 * Stand-in for the older vicpin cleanrecyclerview SimpleCleanRecyclerView (not served by any
 * registry; own code): a CleanRecyclerView whose view and data entities are the same type.
 */
package com.vicpin.cleanrecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;

public class SimpleCleanRecyclerView<ViewEntity> extends CleanRecyclerView<ViewEntity, ViewEntity> {
    public SimpleCleanRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SimpleCleanRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
