/*
 * Chooses a view holder class and layout for each SearchItemView in a DataAdapter, and tallies how
 * many results each category holds into a SearchQuery. The tally reads the adapter's current data,
 * so it reflects whatever list was set last.
 */
package app.adapters

import android.content.Context
import com.galtetro.app.R
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import com.galtetro.app.model.search.SearchItemView
import adapter.DataAdapter
import app.view.ViewHolderInfo
import app.home2.AdBannerViewHolder
import app.injection.view.AudioStatusViewHolder
import app.injection.view.OrangeSelectedAudioViewHolder
import app.search.suggestion.SearchBestResultsHolder
import app.search.suggestion.SkeletonHolder
import app.search.holder.CampaignCarouselViewHolder
import app.search.holder.ContainerViewHolder
import app.search.holder.PlaylistCarouselHolder
import app.search.holder.PlaylistListHolder
import app.search.holder.SearchPodcastsHolder
import app.search.holder.SearchRadiosHolder
import app.search.holder.SearchSectionHolder
import app.search.holder.SearchSectionViewHolder

class SearchAdapter(private val context: Context) : DataAdapter<SearchItemView>() {
    /**
     * Works on the passed object in place and returns that same object. Counters are zeroed first,
     * then group items add their inner size and single items add 1. For example, data holding
     * Podcasts with 3 items and two Audio rows gives firstCount 3, fifthCount 2 and every other
     * counter 0. fourthCount is only ever reset here.
     */
    fun updateSearchQueryCounts(searchQuery: SearchQuery): SearchQuery {
        searchQuery.firstCount = 0
        searchQuery.fifthCount = 0
        searchQuery.secondCount = 0
        searchQuery.thirdCount = 0
        searchQuery.fourthCount = 0
        for (item in data) {
            // Audiobooks must be tested before Podcasts because it is a kind of Podcasts, as the
            // check in getViewHolderInfo shows. Testing Podcasts first would add audiobooks to
            // firstCount. Audiobooks and single Audio rows both add to fifthCount.
            if (item is SearchItemView.Audiobooks) {
                // The !! cannot throw here, because every counter was set to 0 above.
                searchQuery.fifthCount = searchQuery.fifthCount!! + item.items.size
            } else if (item is SearchItemView.Podcasts) {
                searchQuery.firstCount = searchQuery.firstCount!! + item.items.size
            } else if (item is SearchItemView.Audio) {
                searchQuery.fifthCount = searchQuery.fifthCount!! + 1
            } else if (item is SearchItemView.Radios) {
                searchQuery.thirdCount = searchQuery.thirdCount!! + item.items.size
            } else if (item is SearchItemView.Playlist) {
                searchQuery.secondCount = searchQuery.secondCount!! + 1
            } else if (item is SearchItemView.PlaylistCarousel) {
                searchQuery.secondCount = searchQuery.secondCount!! + item.items.size
            }
        }
        return searchQuery
    }

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<SearchItemView> {
        // The when has no else branch, so SearchItemView must be sealed. Adding a new subtype will
        // not compile until it is mapped here.
        return when (val item = getItem(position)) {
            is SearchItemView.BestResults -> ViewHolderInfo(
                SearchBestResultsHolder::class, R.layout.adapter_search_best_results
            )
            is SearchItemView.Podcasts ->
                if (item is SearchItemView.Audiobooks) {
                    // Audiobooks keep the shared carousel layout but bind through
                    // ContainerViewHolder rather than the podcast holder.
                    ViewHolderInfo(
                        ContainerViewHolder::class,
                        R.layout.adapter_home_carrousel
                    )
                } else {
                    ViewHolderInfo(
                        SearchPodcastsHolder::class,
                        R.layout.adapter_home_carrousel
                    )
                }
            is SearchItemView.Radios -> ViewHolderInfo(
                SearchRadiosHolder::class, R.layout.adapter_home_carrousel)
            is SearchItemView.AdBanner -> ViewHolderInfo(
                AdBannerViewHolder::class, R.layout.new_adapter_ad)
            is SearchItemView.Audio -> {
                // A null audio, or a false or null isFans, falls through to the orange-selection
                // holder. Both holders share the same row layout.
                if (item.audioView.audio?.isFans == true) {
                    ViewHolderInfo(
                        AudioStatusViewHolder::class,
                        R.layout.adapter_audio_new
                    )
                } else {
                    ViewHolderInfo(
                        OrangeSelectedAudioViewHolder::class,
                        R.layout.adapter_audio_new
                    )
                }
            }
            is SearchItemView.AudioSection -> ViewHolderInfo(
                SearchSectionViewHolder::class, R.layout.adapter_audio_section)
            is SearchItemView.PlaylistSection -> ViewHolderInfo(
                SearchSectionHolder::class, R.layout.adapter_audio_section)
            is SearchItemView.Playlist -> ViewHolderInfo(
                PlaylistListHolder::class, R.layout.adapter_search_playlist_item)
            is SearchItemView.PlaylistCarousel -> ViewHolderInfo(
                PlaylistCarouselHolder::class, R.layout.adapter_home_carrousel)
            is SearchItemView.CampaignCarousel -> ViewHolderInfo(
                CampaignCarouselViewHolder::class, R.layout.adapter_home_carrousel)
            is SearchItemView.Skeleton -> ViewHolderInfo(
                SkeletonHolder::class, item.layout)
        }
    }
}
