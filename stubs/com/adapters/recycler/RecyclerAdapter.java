/*
 * Stand-in for com.adapters.recycler's RecyclerAdapter (no registry serves this library; own
 * code): a support RecyclerView adapter whose rows are one AdapterViewHolder class inflated from
 * one layout; clicks go to the item click listener, changes to the data listener.
 */
package com.adapters.recycler;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.adapters.recycler.listeners.AdapterDataListener;
import com.adapters.recycler.listeners.AdapterItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class RecyclerAdapter<T> extends RecyclerView.Adapter<AdapterViewHolder<T>> {
    private final Class<?> holderClass;
    private final int layout;
    private final List<T> items;
    private AdapterItemClickListener<T> itemClickListener;
    private AdapterDataListener dataListener;

    RecyclerAdapter(Class<?> holderClass, int layout, List<T> items) {
        this.holderClass = holderClass;
        this.layout = layout;
        this.items = items == null ? new ArrayList<>() : items;
    }

    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        changed();
    }

    public void clear() {
        items.clear();
        changed();
    }

    public List<T> getItems() {
        return items;
    }

    private void changed() {
        notifyDataSetChanged();
        if (dataListener != null) dataListener.onDataChanged(items.size());
    }

    public void setItemClickListener(AdapterItemClickListener<T> listener) {
        itemClickListener = listener;
    }

    public void setDataListener(AdapterDataListener listener) {
        dataListener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    @SuppressWarnings("unchecked")
    public AdapterViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        try {
            return (AdapterViewHolder<T>) holderClass.getConstructor(View.class).newInstance(view);
        } catch (ReflectiveOperationException | ClassCastException e) {
            throw new IllegalStateException("Cannot make a row holder of " + holderClass.getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(AdapterViewHolder<T> holder, int position) {
        T item = items.get(position);
        holder.bind(item);
        holder.itemView.setOnClickListener(itemClickListener == null ? null
                : v -> itemClickListener.onItemClick(item, holder));
    }
}
