package com.galtetro.app.util;

import android.content.Context;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The quick-return header of the tabbed screens: a pager fragment shows one header over all its
 * list pages; each page keeps an empty header row of the same height on top of its list, reports
 * how far it has scrolled, and is told where to start when its tab is selected.
 */
public final class FragmentRefreshHelper {

    private FragmentRefreshHelper() {
    }

    /** The pager that slides the shared header as the selected page scrolls. */
    public interface HeaderTranslationListener {
        void translationHeader(int scrollY, int pageIndex, boolean isScrolling);
    }

    /** A list page that can be moved so that its first row starts below the header. */
    public interface ListPositionListener {
        void setListPosition(int topPosition);
    }

    /**
     * Adds an empty, not selectable header row of headerHeight pixels on top of listView (room for
     * the shared header) and returns it.
     */
    public static View createHeader(Context context, ListView listView, int headerHeight) {
        View header = new View(context);
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, headerHeight));
        listView.addHeaderView(header, null, false);
        return header;
    }

    /**
     * How far listView has scrolled from its top, in pixels: while the header row is still on
     * screen, the part of it that went up; past it, the header's height plus the rows above the
     * first visible one (taken at the first visible row's height) plus the part of that row that
     * went up.
     */
    public static int computeScrollY(AbsListView listView, View header) {
        View first = listView.getChildAt(0);
        if (first == null) return 0;
        int firstVisible = listView.getFirstVisiblePosition();
        if (firstVisible == 0) {
            return -first.getTop();
        }
        int headerHeight = header != null ? header.getHeight() : 0;
        return headerHeight + (firstVisible - 1) * first.getHeight() - first.getTop();
    }
}
