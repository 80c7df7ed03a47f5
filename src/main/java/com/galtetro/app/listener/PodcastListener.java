package com.galtetro.app.listener;

import com.galtetro.app.model.FeaturedRecommend;

/**
 * A tap on a recommended podcast or playlist of a list. The rows report onRecommendClicked; a
 * host that lists them as items implements onItemClick instead.
 */
public interface PodcastListener {
    default void onRecommendClicked(FeaturedRecommend recommend) {
        onItemClick(recommend);
    }

    default void onItemClick(FeaturedRecommend item) {
    }
}
