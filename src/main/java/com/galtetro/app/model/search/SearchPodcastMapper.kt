/*
 * Wraps each Podcast in a FeaturedRecommend, giving BaseTransformer a one-to-one conversion from
 * search podcasts.
 */
package com.galtetro.app.model.search

import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.Podcast
import transformer.BaseTransformer

class SearchPodcastMapper : BaseTransformer<FeaturedRecommend, Podcast>() {

    override fun transform(dataEntity: Podcast): FeaturedRecommend {
        return FeaturedRecommend(dataEntity)
    }
}
