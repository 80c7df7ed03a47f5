/*
 * Lays out each home recommendation as either a podcast or a playlist item. The bigger flag swaps
 * in the larger layout but keeps the same holder.
 */
package app.player.di2

import adapter.DataAdapter
import app.home2.PlaylistViewHolder
import app.home2.PodcastItemHolder
import app.view.ViewHolderInfo
import com.galtetro.app.R
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.HomeRecommendation
import com.galtetro.app.model.Podcast

class HomeRecommendationAdapter(private val bigger:Boolean = false) : DataAdapter<HomeRecommendation>() {

  override fun getViewHolderInfo(position: Int): ViewHolderInfo<HomeRecommendation> {
    data[position].run {
      // Any other HomeRecommendation type throws IllegalArgumentException when its row is laid
      // out. So the data must hold only Podcast and AudioPlaylist items.
      return when (this) {
        is Podcast -> if (bigger) ViewHolderInfo(
            PodcastItemHolder::class, R.layout.bigger_home_podcast_item
        ) else ViewHolderInfo(
            PodcastItemHolder::class, R.layout.home_podcast_item
        )
        is AudioPlaylist -> if (bigger) ViewHolderInfo(
            PlaylistViewHolder::class, R.layout.bigger_adapter_playlist_item
        ) else ViewHolderInfo(
            PlaylistViewHolder::class, R.layout.adapter_playlist_item
        )
        else -> throw IllegalArgumentException("Home recommendations should be either a podcast or a audioplaylist")
      }
    }
  }

}
