package com.galtetro.app.listener;

import com.galtetro.app.model.Podcast;

/** The subscribe button of a podcast row: unsubscribe is true when the user is subscribed. */
public interface PodcastItemListener {
    void onSubscriptionClick(Podcast podcast, boolean unsubscribe);
}
