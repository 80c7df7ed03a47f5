package com.galtetro.app.ui.player;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.galtetro.app.adapters.PlayListRelatedAudioAdapter;
import com.galtetro.app.interfaces.PlayerCallbacks;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;

/**
 * Drag and remove controller of the player's queue list (PlaylistFragment). Only the queue rows
 * the adapter enables (above its footer, in edit mode) can be dragged; the related audios below
 * stay put. Once a row floats, the sliding panel stops taking the list's scroll; the drop
 * (PlayerCallbacks.onDrop, which the adapter reports) gives it back.
 */
public class PlaylistDragSortController extends DragSortController {

    private final DragSortListView listView;
    private final PlayListRelatedAudioAdapter adapter;
    private final PlayerCallbacks callbacks;

    public PlaylistDragSortController(Context context, DragSortListView listView,
                                      PlayListRelatedAudioAdapter adapter, PlayerCallbacks callbacks) {
        super(listView);
        this.listView = listView;
        this.adapter = adapter;
        this.callbacks = callbacks;
    }

    @Override
    public int startDragPosition(MotionEvent ev) {
        int position = super.startDragPosition(ev);
        // The list's header views come before the adapter's rows.
        int adapterPosition = position - listView.getHeaderViewsCount();
        if (position == MISS || adapterPosition < 0 || adapterPosition >= adapter.getCount()
                || !adapter.isEnabled(adapterPosition)) {
            return MISS;
        }
        return position;
    }

    @Override
    public View onCreateFloatView(int position) {
        callbacks.onScrollingDisabled();
        return super.onCreateFloatView(position);
    }
}
