package com.galtetro.app.util;

import android.support.v4.widget.SwipeRefreshLayout;

import com.galtetro.app.R;

/**
 * Pull-to-refresh set-up of the older screens: the app's accent colour for the spinner, the
 * screen as the refresh listener, and where the spinner starts and ends. The current lists
 * (CleanRecyclerView's androidx SwipeRefreshLayout) get the same colour.
 */
public final class SwipeRefreshHelper {

    private SwipeRefreshHelper() {
    }

    // The listener and the colour.

    public static void setup(SwipeRefreshLayout.OnRefreshListener listener, SwipeRefreshLayout layout) {
        if (layout == null) return;
        setup(layout);
        layout.setOnRefreshListener(listener);
    }

    public static void setUp(SwipeRefreshLayout.OnRefreshListener listener, SwipeRefreshLayout layout) {
        setup(listener, layout);
    }

    public static void setRefreshListener(SwipeRefreshLayout.OnRefreshListener listener, SwipeRefreshLayout layout) {
        setup(listener, layout);
    }

    public static void attach(SwipeRefreshLayout.OnRefreshListener listener, SwipeRefreshLayout layout) {
        setup(listener, layout);
    }

    // The colour only (the list sets its own listener).

    public static void setup(SwipeRefreshLayout layout) {
        if (layout == null) return;
        layout.setColorSchemeResources(R.color.color_com_theme_accent_primary);
    }

    public static void setUp(SwipeRefreshLayout layout) {
        setup(layout);
    }

    public static void setupSwipeRefresh(SwipeRefreshLayout layout) {
        setup(layout);
    }

    // Where the spinner shows: it appears at offset pixels from the top and is pulled down by
    // distance pixels more.

    public static void setup(int offset, int distance, SwipeRefreshLayout layout) {
        if (layout == null) return;
        layout.setProgressViewOffset(false, offset, offset + distance);
    }

    public static void setOffsets(int offset, int distance, SwipeRefreshLayout layout) {
        setup(offset, distance, layout);
    }

    public static void configure(int offset, int distance, SwipeRefreshLayout layout) {
        setup(offset, distance, layout);
    }

    public static void setupSwipeRefresh(int offset, int distance, SwipeRefreshLayout layout) {
        setup(offset, distance, layout);
    }

    public static void applyOffsets(int offset, int distance, SwipeRefreshLayout layout) {
        setup(offset, distance, layout);
    }

    /** The spinner moves from start to end pixels from the top. */
    public static void setProgressOffset(int start, int end, SwipeRefreshLayout layout) {
        if (layout == null) return;
        layout.setProgressViewOffset(false, start, end);
    }
    // The same for the androidx SwipeRefreshLayout.

    // The listener and the colour.

    public static void setup(androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener listener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        if (layout == null) return;
        setup(layout);
        layout.setOnRefreshListener(listener);
    }

    public static void setUp(androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener listener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        setup(listener, layout);
    }

    public static void setRefreshListener(androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener listener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        setup(listener, layout);
    }

    public static void attach(androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener listener, androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        setup(listener, layout);
    }

    // The colour only (the list sets its own listener).

    public static void setup(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        if (layout == null) return;
        layout.setColorSchemeResources(R.color.color_com_theme_accent_primary);
    }

    public static void setUp(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        setup(layout);
    }

    public static void setupSwipeRefresh(androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        setup(layout);
    }

    // Where the spinner shows: it appears at offset pixels from the top and is pulled down by
    // distance pixels more.

    public static void setup(int offset, int distance, androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        if (layout == null) return;
        layout.setProgressViewOffset(false, offset, offset + distance);
    }

    public static void setOffsets(int offset, int distance, androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        setup(offset, distance, layout);
    }

    public static void configure(int offset, int distance, androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        setup(offset, distance, layout);
    }

    public static void setupSwipeRefresh(int offset, int distance, androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        setup(offset, distance, layout);
    }

    public static void applyOffsets(int offset, int distance, androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        setup(offset, distance, layout);
    }

    /** The spinner moves from start to end pixels from the top. */
    public static void setProgressOffset(int start, int end, androidx.swiperefreshlayout.widget.SwipeRefreshLayout layout) {
        if (layout == null) return;
        layout.setProgressViewOffset(false, start, end);
    }
}
