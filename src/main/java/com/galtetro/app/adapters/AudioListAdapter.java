package com.galtetro.app.adapters;

import android.os.Parcelable;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.galtetro.app.R;
import com.galtetro.app.model.AudioView;
import com.galtetro.app.ui.audio.AudioAdapterView;
import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.vicpin.presenteradapter.PresenterAdapter;
import com.vicpin.presenteradapter.ViewHolder;
import com.vicpin.presenteradapter.listeners.OnLoadMoreListener;
import com.vicpin.presenteradapter.model.ViewInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The episode lists of the podcast and playlist screens: header rows the screen adds, then one
 * {@link AudioAdapterView} row per audio. While a page loads no further page is asked for. Once a
 * reorder handle's view id is set, an audio row can be dragged by that handle (through a
 * RecyclerViewDragDropManager's wrapper) to another place among the audios.
 */
public class AudioListAdapter extends PresenterAdapter<AudioView> implements DraggableItemAdapter<ViewHolder<AudioView>> {

    private boolean loading;
    private Integer handleViewId;
    private int headerCount;

    @Override
    public ViewInfo<AudioView> getViewInfo(int position) {
        return ViewInfo.with(AudioAdapterView.class).setLayout(R.layout.adapter_audio_row);
    }

    @Override
    public void addHeader(ViewInfo<AudioView> header) {
        super.addHeader(header);
        headerCount++;
    }

    /** The audios shown (without the headers). */
    public List<AudioView> getItems() {
        return getData();
    }

    /** Replaces the audios and keeps the list where the user had scrolled it. */
    public void setDataKeepScroll(List<AudioView> data, RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView != null ? recyclerView.getLayoutManager() : null;
        Parcelable state = layoutManager != null ? layoutManager.onSaveInstanceState() : null;
        setData(new ArrayList<>(data));
        if (state != null) layoutManager.onRestoreInstanceState(state);
    }

    /** Binds the visible rows again (their audio's state changed), the headers too. */
    public void refreshViews(RecyclerView recyclerView) {
        notifyItemRangeChanged(0, getItemCount());
    }

    /** Binds the header rows again. */
    public void updateHeaders() {
        notifyItemRangeChanged(0, headerCount);
    }

    /** A page is loading (true) or arrived (false); no other page is asked for meanwhile. */
    public void setLoading(boolean loading) {
        this.loading = loading;
    }

    public boolean isLoading() {
        return loading;
    }

    @Override
    public void enableLoadMore(OnLoadMoreListener listener) {
        super.enableLoadMore(() -> {
            if (!loading) listener.onLoadMore();
        });
    }

    /** The view id of a row's reorder handle: rows are dragged by it. */
    public void setHandleViewId(Integer handleViewId) {
        this.handleViewId = handleViewId;
    }

    public Integer getHandleViewId() {
        return handleViewId;
    }

    /** No handle: rows can't be dragged. */
    public void resetHandle() {
        handleViewId = null;
    }

    @Override
    public boolean onCheckCanStartDrag(ViewHolder<AudioView> holder, int position, int x, int y) {
        if (handleViewId == null || position < headerCount) return false;
        View handle = holder.itemView.findViewById(handleViewId);
        if (handle == null || handle.getVisibility() != View.VISIBLE) return false;
        // x and y are relative to the row; the handle's bounds are relative to its parent.
        int left = handle.getLeft();
        int top = handle.getTop();
        for (View parent = (View) handle.getParent(); parent != null && parent != holder.itemView;
             parent = (View) parent.getParent()) {
            left += parent.getLeft();
            top += parent.getTop();
        }
        return x >= left && x < left + handle.getWidth() && y >= top && y < top + handle.getHeight();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(ViewHolder<AudioView> holder, int position) {
        return new ItemDraggableRange(headerCount, getItemCount() - 1);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) return;
        List<AudioView> data = getData();
        data.add(toPosition - headerCount, data.remove(fromPosition - headerCount));
    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return dropPosition >= headerCount;
    }

    @Override
    public void onItemDragStarted(int position) {
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        notifyDataSetChanged();
    }
}
