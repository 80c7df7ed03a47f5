package com.galtetro.app.listener;

import com.galtetro.app.model.AudioPlaylist;

/** A tap on a playlist of the search results. */
public interface SearchDataListener {
    void openPlaylist(AudioPlaylist list);
}
