/*
 * Stand-in for vicpin's presenteradapter ItemClickListener (not served by any registry; own
 * code): told of a click on a row with the row's item and holder.
 */
package com.vicpin.presenteradapter.listeners;

import com.vicpin.presenteradapter.ViewHolder;

public interface ItemClickListener<T> {
    void onItemClick(T data, ViewHolder<T> holder);
}
