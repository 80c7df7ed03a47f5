/*
 * Stand-in for vicpin's presenteradapter PresenterAdapter (com.vicpin:presenteradapter, not
 * served by any registry; own code): a RecyclerView adapter whose rows are ViewHolders made from
 * getViewInfo(position) (class + layout), optional header rows first, then the data items. Each
 * bind hands the item to the row's presenter; clicks go to the item click listener; binding the
 * last item while load-more is enabled asks the OnLoadMoreListener for more.
 */
package com.vicpin.presenteradapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vicpin.presenteradapter.listeners.ItemClickListener;
import com.vicpin.presenteradapter.listeners.OnLoadMoreListener;
import com.vicpin.presenteradapter.model.ViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Positions count header rows first: a position p below headers.size() shows headers[p] and is
 * bound with null data, and any other position shows data item p - headers.size(), which is also
 * the index passed to getViewInfo; with 2 headers, position 5 is item 3, and addData and
 * removeItem offset their notifications the same way. Each holder class and layout pair is added
 * to viewTypes once, and its index is the view type; holders are built by reflection through a
 * one-View constructor.
 */
public abstract class PresenterAdapter<T> extends RecyclerView.Adapter<ViewHolder<T>> implements ItemsAdapter<T> {
    private final List<ViewInfo<T>> headers = new ArrayList<>();
    private final List<ViewInfo<T>> viewTypes = new ArrayList<>();
    private List<T> data = new ArrayList<>();
    private Object customListener;
    private ItemClickListener<T> itemClickListener;
    private OnLoadMoreListener loadMoreListener;

    public abstract ViewInfo<T> getViewInfo(int position);

    public PresenterAdapter<T> setData(List<T> data) {
        this.data = data;
        notifyDataSetChanged();
        return this;
    }

    public void addData(List<T> items) {
        int start = headers.size() + data.size();
        data.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public int getDataSize() {
        return data.size();
    }

    public void removeItem(T item) {
        int index = data.indexOf(item);
        if (index >= 0) {
            data.remove(index);
            notifyItemRemoved(headers.size() + index);
        }
    }

    public void addHeader(ViewInfo<T> header) {
        headers.add(header);
    }

    public Object getCustomListener() {
        return customListener;
    }

    public void setCustomListener(Object customListener) {
        this.customListener = customListener;
    }

    public void setItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    public void enableLoadMore(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void disableLoadMore() {
        this.loadMoreListener = null;
    }

    public boolean isLoadMoreEnabled() {
        return loadMoreListener != null;
    }

    @Override
    public void replaceItems(List<T> items) {
        setData(new ArrayList<>(items));
    }

    @Override
    public void appendItems(List<T> items) {
        addData(items);
    }

    @Override
    public int getItemCount() {
        return headers.size() + data.size();
    }

    @Override
    public int getItemViewType(int position) {
        ViewInfo<T> info = position < headers.size() ? headers.get(position) : getViewInfo(position - headers.size());
        for (int i = 0; i < viewTypes.size(); i++) {
            ViewInfo<T> known = viewTypes.get(i);
            if (known.getViewHolderClass() == info.getViewHolderClass()
                    && known.getViewResourceId() == info.getViewResourceId()) return i;
        }
        viewTypes.add(info);
        return viewTypes.size() - 1;
    }

    @Override
    public ViewHolder<T> onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewInfo<T> info = viewTypes.get(viewType);
        View view = LayoutInflater.from(parent.getContext()).inflate(info.getViewResourceId(), parent, false);
        try {
            ViewHolder<T> holder = info.getViewHolderClass().getConstructor(View.class).newInstance(view);
            holder.setCustomListener(customListener);
            return holder;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot make " + info.getViewHolderClass().getName(), e);
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder<T> holder, int position) {
        holder.setCustomListener(customListener);
        if (position < headers.size()) {
            holder.bind(null);
            return;
        }
        T item = data.get(position - headers.size());
        holder.bind(item);
        holder.itemView.setOnClickListener(itemClickListener == null ? null
                : v -> itemClickListener.onItemClick(item, holder));
        if (position == getItemCount() - 1 && loadMoreListener != null) {
            OnLoadMoreListener listener = loadMoreListener;
            holder.itemView.post(listener::onLoadMore);
        }
    }

    @Override
    public void onViewRecycled(ViewHolder<T> holder) {
        holder.unbind();
    }
}
