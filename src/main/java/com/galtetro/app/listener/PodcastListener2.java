package com.galtetro.app.listener;

import com.galtetro.app.model.FeaturedRecommend;

/** A tap on a featured recommendation (a podcast, playlist or original). */
public interface PodcastListener2 {
    void onClick(FeaturedRecommend recommend);
}
