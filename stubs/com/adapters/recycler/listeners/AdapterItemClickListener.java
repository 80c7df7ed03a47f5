/*
 * Stand-in for com.adapters.recycler's AdapterItemClickListener (no registry serves this
 * library; own code): told of a click on a row with its item and holder.
 */
package com.adapters.recycler.listeners;

import com.adapters.recycler.AdapterViewHolder;

public interface AdapterItemClickListener<T> {
    void onItemClick(T item, AdapterViewHolder<T> viewHolder);
}
