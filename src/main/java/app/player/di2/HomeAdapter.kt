/*
 * Maps each item on the home screen to a view holder class and a layout, based on the item's
 * HomeItem subtype. Several carousel kinds share the carousel layout but bind it with different
 * holders, and the radio rows share the radio layout. Audio rows follow the same fans rule as the
 * audio list, so a fans audio gets the blue holder and anything else gets the orange one.
 */
package app.player.di2

import adapter.DataAdapter
import android.content.Context
import app.carousel.AudioBookCarouselViewHolder
import app.carousel.TopicSectionHolder
import app.home.HomeItem
import app.home2.CategoryItemHolder
import app.home2.HomeRadiosViewHolder
import app.home2.OriginalsViewHolder
import app.home2.PlaylistCarouselViewHolder
import app.home2.FeaturedPlaylistsViewHolder
import app.home2.PodcastCarouselViewHolder
import app.home2.RadioCarouselViewHolder
import app.home2.RecommendationsViewHolder
import app.home2.SurpriseViewHolder
import viewholder2.BlueAudioViewHolder
import viewholder2.OrangeAudioViewHolder
import app.injector.fragment.HomeGalleryViewHolder
import app.view.ViewHolderInfo
import com.galtetro.app.R

class HomeAdapter(private val context: Context, private val alternate: Boolean = false) :
  DataAdapter<HomeItem>() {

  override fun getViewHolderInfo(position: Int): ViewHolderInfo<HomeItem> =
    data[position].run {
      // The when is used as a value and has no else branch. So a new HomeItem subtype will not
      // compile until it gets a branch here.
      when (this) {
        is HomeItem.FeaturedGalleryItems -> ViewHolderInfo(
          HomeGalleryViewHolder::class, R.layout.adapter_featured_gallery)
        is HomeItem.RecommendedItems -> ViewHolderInfo(RecommendationsViewHolder::class,
          R.layout.adapter_home_feature_recommendations)
        is HomeItem.FeaturedRadios -> ViewHolderInfo(HomeRadiosViewHolder::class,
          R.layout.adapter_home_feature_radios)
        is HomeItem.FeaturedPlaylists -> ViewHolderInfo(FeaturedPlaylistsViewHolder::class,
          R.layout.adapter_home_carrousel)
        is HomeItem.SelectableAudioViewItem -> {
          val audio = audioView.audio
          // A null audio counts as not fans and falls to the orange holder.
          if (audio != null && audio.isFans) {
            ViewHolderInfo(BlueAudioViewHolder::class, R.layout.adapter_audio_new)
          } else {
            ViewHolderInfo(OrangeAudioViewHolder::class, R.layout.adapter_audio_new)
          }
        }
        is HomeItem.AudioSectionHomeItem -> ViewHolderInfo(CategoryItemHolder::class,
          R.layout.adapter_recommended_audio_section)
        is HomeItem.Footer -> ViewHolderInfo(SurpriseViewHolder::class,
          R.layout.adapter_home_surpriseme)
        is HomeItem.OriginalPodcasts -> ViewHolderInfo(OriginalsViewHolder::class,
          R.layout.adapter_home_carrousel)
        is HomeItem.CarouselPodcasts -> ViewHolderInfo(PodcastCarouselViewHolder::class,
          R.layout.adapter_home_carrousel)
        is HomeItem.CarouselRadios -> ViewHolderInfo(RadioCarouselViewHolder::class,
          R.layout.adapter_home_feature_radios)
        is HomeItem.CarouselPlaylists -> ViewHolderInfo(PlaylistCarouselViewHolder::class,
          R.layout.adapter_home_carrousel)
        is HomeItem.CarouselAudioBooks -> ViewHolderInfo(AudioBookCarouselViewHolder::class,
          R.layout.adapter_home_carrousel)
        is HomeItem.CarouselCategoryAudioBooks -> ViewHolderInfo(TopicSectionHolder::class,
          R.layout.adapter_home_carrousel)
      }
    }

}
