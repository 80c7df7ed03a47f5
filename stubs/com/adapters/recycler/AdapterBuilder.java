/*
 * Stand-in for com.adapters.recycler's AdapterBuilder (no registry serves this library; own
 * code): AdapterBuilder.from(HolderClass).layout(R.layout.x).build(items) makes a RecyclerAdapter.
 */
package com.adapters.recycler;

import java.util.List;

public class AdapterBuilder {
    private final Class<?> holderClass;
    private int layout;

    private AdapterBuilder(Class<?> holderClass) {
        this.holderClass = holderClass;
    }

    public static AdapterBuilder from(Class<?> holderClass) {
        return new AdapterBuilder(holderClass);
    }

    public AdapterBuilder layout(int layout) {
        this.layout = layout;
        return this;
    }

    @SuppressWarnings("unchecked")
    public <T> RecyclerAdapter<T> build(List items) {
        return new RecyclerAdapter<>(holderClass, layout, (List<T>) items);
    }
}
