/*
 * Part of the vicpin stand-ins (own code): what a CleanRecyclerView needs of its adapter, the
 * Java (presenteradapter) and Kotlin (kpresenteradapter) PresenterAdapters alike.
 */
package com.vicpin.presenteradapter;

import com.vicpin.presenteradapter.listeners.OnLoadMoreListener;

import java.util.List;

public interface ItemsAdapter<T> {
    void replaceItems(List<T> items);

    void appendItems(List<T> items);

    int getDataSize();

    void enableLoadMore(OnLoadMoreListener listener);

    void disableLoadMore();
}
