/*
 * Stand-in for the older vicpin cleanrecyclerview CleanRecyclerView (com.vicpin:cleanrecyclerview, not served by
 * any registry; own code): the list view of CleanListView with this version's Event names.
 */
package com.vicpin.cleanrecyclerview.view;

import android.content.Context;
import android.util.AttributeSet;

import com.vicpin.cleanrecycler.view.CleanListView;

public class CleanRecyclerView<ViewEntity, DataEntity>
        extends CleanListView<ViewEntity, DataEntity, CleanRecyclerView.Event> {

    public enum Event {
        VIEW_LOADED, DATA_LOADED, DATA_LOADED_FROM_CACHE, ON_REFRESH, EMPTY_LAYOUT_SHOWED,
        ERROR_LAYOUT_SHOWED, CONNECTION_ERROR
    }

    public CleanRecyclerView(Context context) {
        this(context, null);
    }

    public CleanRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CleanRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr, Event.class);
    }
}
