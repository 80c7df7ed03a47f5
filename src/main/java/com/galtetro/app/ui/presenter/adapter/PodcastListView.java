package com.galtetro.app.ui.presenter.adapter;

import com.galtetro.app.model.Podcast;

/**
 * The list (or its row) that a podcast row reports to: a tap on the podcast, on its options, and
 * the subscribe button asking to subscribe or unsubscribe. Each does nothing unless the list acts
 * on it.
 */
public interface PodcastListView {

    default void onPodcastClicked(Podcast podcast) {
    }

    default void onPodcastOptionsClicked(Podcast podcast) {
    }

    default void subscribeToPodcast(Podcast podcast) {
    }

    default void unsubscribe(Podcast podcast) {
    }
}
