/*
 * Stand-in for com.adapters.recycler's AdapterViewHolder (no registry serves this library; own
 * code): a support RecyclerView row that is given its item on each bind.
 */
package com.adapters.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class AdapterViewHolder<T> extends RecyclerView.ViewHolder {
    public AdapterViewHolder(View itemView) {
        super(itemView);
    }

    public void bind(T item) {
    }
}
