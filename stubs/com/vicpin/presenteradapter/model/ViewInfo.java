/*
 * Stand-in for vicpin's presenteradapter ViewInfo (not served by any registry; own code): the
 * ViewHolder class and layout resource of one kind of row.
 */
package com.vicpin.presenteradapter.model;

import com.vicpin.presenteradapter.ViewHolder;

public class ViewInfo<T> {
    private final Class<? extends ViewHolder<T>> viewHolderClass;
    private int viewResourceId;

    public ViewInfo(Class<? extends ViewHolder<T>> viewHolderClass, int viewResourceId) {
        this.viewHolderClass = viewHolderClass;
        this.viewResourceId = viewResourceId;
    }

    public static <T> ViewInfo<T> with(Class<? extends ViewHolder<T>> viewHolderClass) {
        return new ViewInfo<>(viewHolderClass, 0);
    }

    public ViewInfo<T> setLayout(int viewResourceId) {
        this.viewResourceId = viewResourceId;
        return this;
    }

    public Class<? extends ViewHolder<T>> getViewHolderClass() {
        return viewHolderClass;
    }

    public int getViewResourceId() {
        return viewResourceId;
    }
}
