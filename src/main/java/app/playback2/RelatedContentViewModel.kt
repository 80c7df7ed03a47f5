/*
 * Hands a chosen related playlist or podcast to its matching service and cache, and records the
 * name of the screen now shown. Each item method first gives the service the item's url, then
 * binds the whole item to the cache. The screen name is written in a coroutine tied to the view
 * model.
 */
package app.playback2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics4.ScreenCache
import app.inject.service.RelatedItemCache
import app.inject.service.RelatedPlaylistCache
import app.inject.service.RelatedPodcastCache
import com.galtetro.app.related.presentation.model.RelatedPlaylistVo
import com.galtetro.app.related.presentation.model.RelatedPodcastVo
import kotlinx.coroutines.launch
import related.PlaylistRelatedService
import related.PodcastRelatedService
import related.RelatedContentService

class RelatedContentViewModel (
        private val screenCache: ScreenCache,
        val relatedPodcastListService: PodcastRelatedService,
        val relatedPodcastListCache: RelatedPodcastCache,
        val relatedContentService: RelatedContentService,
        val relatedContentCache: RelatedItemCache,
        val relatedPlaylistListService: PlaylistRelatedService,
        val relatedPlaylistListCache: RelatedPlaylistCache
) : ViewModel() {

    /**
     * Same two steps as for podcasts: the service receives the url before the cache is bound to
     * the item.
     */
    fun removeRelatedPlaylist(relatedPlaylistVo: RelatedPlaylistVo) {
        relatedPlaylistListService.setUrl(relatedPlaylistVo.url)
        relatedPlaylistListCache.bind(relatedPlaylistVo)
    }

    fun removeRelatedPodcast(relatedPodcastVo: RelatedPodcastVo) {
        relatedPodcastListService.setUrl(relatedPodcastVo.url)
        relatedPodcastListCache.bind(relatedPodcastVo)
    }

    /**
     * Returns at once; the write runs in viewModelScope, so it is cancelled if the view model is
     * cleared first.
     */
    fun trackCurrentScreen(screenName: String) {
        viewModelScope.launch {
            screenCache.setCurrentScreen(screenName)
        }
    }
}
