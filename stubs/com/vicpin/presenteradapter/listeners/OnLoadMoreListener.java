/*
 * Stand-in for vicpin's presenteradapter OnLoadMoreListener (not served by any registry; own
 * code): asked for the next page when the last row is bound while load-more is enabled.
 */
package com.vicpin.presenteradapter.listeners;

public interface OnLoadMoreListener {
    void onLoadMore();
}
