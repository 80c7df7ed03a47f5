/*
 * Stand-in for vicpin's presenteradapter SimplePresenterAdapter (not served by any registry; own
 * code): a PresenterAdapter whose rows are all of one ViewHolder class and layout.
 */
package com.vicpin.presenteradapter;

import com.vicpin.presenteradapter.model.ViewInfo;

public class SimplePresenterAdapter<T> extends PresenterAdapter<T> {
    private final Class<? extends ViewHolder<T>> viewHolderClass;
    private int layout;

    public SimplePresenterAdapter(Class<? extends ViewHolder<T>> viewHolderClass, int layout) {
        this.viewHolderClass = viewHolderClass;
        this.layout = layout;
    }

    public static <T> SimplePresenterAdapter<T> with(Class<? extends ViewHolder<T>> viewHolderClass) {
        return new SimplePresenterAdapter<>(viewHolderClass, 0);
    }

    public SimplePresenterAdapter<T> setLayout(int layout) {
        this.layout = layout;
        return this;
    }

    @Override
    public ViewInfo<T> getViewInfo(int position) {
        return new ViewInfo<>(viewHolderClass, layout);
    }
}
