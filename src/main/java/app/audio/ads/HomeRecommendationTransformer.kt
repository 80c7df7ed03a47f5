/*
 * Maps a featured recommendation to the home recommendation it holds, taking the podcast when
 * present and otherwise the playlist.
 */
package app.audio.ads

import transformer.BaseTransformer
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.HomeRecommendation

class HomeRecommendationTransformer : BaseTransformer<HomeRecommendation, FeaturedRecommend>() {
  override fun transform(dataEntity: FeaturedRecommend): HomeRecommendation =
      dataEntity.podcast ?: dataEntity.playList
}
