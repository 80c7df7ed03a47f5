/*
 * Builds the ordered rows of the search screen from raw search items. An optional best-results
 * block comes first, then podcast, campaign, radio and audiobook carousels, and then playlist and
 * audio sections with their headers. Callers set the query and best results with with() before
 * transform runs, because transform reads both. transform also rebuilds the section-title list
 * that getResourceSectionTitles copies out. Audio rows are matched by position against
 * currentData, so progress, status and selection carry over between runs. userPreferences and
 * displayAdsCache are injected and must be set before transform.
 */
package com.galtetro.app.model.search

import app.data.audio.DisplayAdsProvider
import com.galtetro.app.R
import com.galtetro.app.data.ads.model.AdWrapper
import com.galtetro.app.data.search.api.models.Campaign
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import app.home.SelectableAudioView
import transformer.ListTransformer
import javax.inject.Inject

class SearchItemMapper : ListTransformer<SearchItemView, SearchItem>() {

    private var results: List<SearchItemView> = emptyList()

    /**
     * Starts with every title. transform replaces it with only the titles whose sections have
     * content, and the "all" title always comes first.
     */
    private var sectionTitleResourceList: MutableList<Int> =
        mutableListOf(
            R.string.search_chip_list_view_item_all,
            R.string.programs,
            R.string.search_item_collections,
            R.string.podcast_audios,
            R.string.search_chip_list_view_item_radios,
            R.string.audiobooks_category_tag,
            R.string.myGaltetro_lists
        )

    /**
     * Adds a title only once. A given position inserts it there and shifts later titles, so the
     * position must be within 0..size. Without a position the title is appended.
     */
    private fun addSectionTitle(resourceId: Int, position: Int? = null) {
        val contains: Boolean = sectionTitleResourceList.contains(resourceId)
        if (!contains) {
            if (position != null) {
                sectionTitleResourceList.add(position, resourceId)
            } else {
                sectionTitleResourceList.add(resourceId)
            }
        }
    }

    /**
     * Collects the audio ids of selected audio rows in currentData and drops rows that have no
     * audio.
     */
    private fun getSelectedAudiosIds(): List<Long> = currentData
        .filterIsInstance<SelectableAudioView>()
        .filter { it.audioView.isSelected }
        .map { it.audioView.audio?.id }
        .filterNotNull()

    var query: String = ""

    private var bestResults: List<SuggestionItem> = emptyList()

    @Inject lateinit var userPreferences: UserPreferences

    @Inject lateinit var displayAdsCache: DisplayAdsProvider

    /**
     * Stores the values for the next transform and returns this for chaining. Leaving out
     * bestResults clears any earlier ones.
     */
    fun with(query: String, bestResults: List<SuggestionItem> = emptyList()): SearchItemMapper {
        this.query = query
        this.bestResults = bestResults
        return this
    }

    /**
     * Builds the audio row for the slot at viewItems.size and compares it with the row that held
     * the same slot in currentData. itemPosition is stored as positionAdjustment.
     */
    fun addAudioView(audio: Audio, viewItems: MutableList<SearchItemView>, itemPosition: Int) {
        val newAudioView = AudioView(audio)
        newAudioView.apply {
            positionAdjustment = itemPosition
            customFirebaseEventFactory = CustomFirebaseEventFactory.SRS
        }

        var updatedAudioView = false
        (currentData.getOrNull(viewItems.size) as? SelectableAudioView)?.let {
            // When the same slot held the same audio id, the new view keeps its progress, status
            // and selection.
            if (it.audioView.audio?.id == audio.id) {
                newAudioView.apply {
                    previousProgress = it.audioView.previousProgress
                    previousStatus = it.audioView.previousStatus
                    isSelected = it.audioView.isSelected
                }
                updatedAudioView = true
            }
        }

        // Keep the selection of an audio already selected elsewhere in the current data
        if (!updatedAudioView && getSelectedAudiosIds().contains(audio.id)) {
            newAudioView.isSelected = true
        }

        // Reuses the earlier row object when its AudioView equals the new one. Otherwise it wraps
        // the new view in a fresh row.
        val selectableAudioView: SearchItemView =
            currentData.getOrNull(viewItems.size).takeIf {
                it is SelectableAudioView && newAudioView == it.audioView
            } ?: SearchItemView.Audio(newAudioView)
        viewItems.add(selectableAudioView)
    }

    /**
     * Returns a copy, so callers can't change the mapper's list. The copy reflects the last
     * transform.
     */
    fun getResourceSectionTitles(): List<Int> {
        val categories: MutableList<Int> = mutableListOf()
        categories.addAll(sectionTitleResourceList)
        return categories
    }

    override fun transform(newData: List<SearchItem>): List<SearchItemView> {
        // Reset so the titles come only from this result set.
        sectionTitleResourceList = mutableListOf()
        addSectionTitle(R.string.search_chip_list_view_item_all)

        val viewItems: MutableList<SearchItemView> = mutableListOf()
        // Counts the rows placed before the playlist and audio items, and those items store the
        // count as positionAdjustment. For example, best results plus podcasts and radios gives 3.
        var itemPosition = 0
        // Shows at most three suggestions but passes the full count.
        if (bestResults.isNotEmpty()) {
            viewItems.add(
                SearchItemView.BestResults(
                    bestResults.take(3), query, bestResults.size
                )
            )
            itemPosition++
        }

        val programs: List<Podcast> = newData.mapNotNull { it.podcast }
        val radios: List<Radio> = newData.mapNotNull { it.radio }
        val audios: List<Audio> = newData.mapNotNull { it.audio }
        val audiobooks = newData.mapNotNull { it.audioBook }
        val campaigns = newData.mapNotNull { it.campaign }
        val playlists = newData.mapNotNull { it.playlist }

        val maxResultsSize = 5
        // Both branches cap the sample at five: 7 audios give 5 and 4 audios give 4.
        val audiosSample = if (audios.size >= 6) audios.subList(0, maxResultsSize) else audios
        val playlistsSample =
            if (playlists.size >= 6) playlists.subList(0, maxResultsSize) else playlists

        // Each total comes from numResults of the first item of that kind, or 0 if there is none.
        // A header flags more results when the total exceeds its sample, so 12 audios with 5 shown
        // gives true.
        val totalPodcasts = newData.find { it.podcast != null }?.numResults ?: 0
        val totalRadios = newData.find { it.radio != null }?.numResults ?: 0
        val totalAudios = newData.find { it.audio != null }?.numResults ?: 0
        val totalPlaylists = newData.find { it.playlist != null }?.numResults ?: 0
        val totalAudiobooks = newData.find { it.audioBook != null }?.numResults ?: 0
        val totalCampaigns = newData.find { it.campaign != null }?.numResults ?: 0

        // Titles are added in this order, which differs from the row order below, where audios
        // come last.
        if (programs.isNotEmpty()) addSectionTitle(R.string.programs)
        if (campaigns.isNotEmpty()) addSectionTitle(R.string.search_item_collections)

        if (audiosSample.isNotEmpty()) addSectionTitle(R.string.podcast_audios)
        if (radios.isNotEmpty()) addSectionTitle(R.string.search_chip_list_view_item_radios)
        if (audiobooks.isNotEmpty()) addSectionTitle(R.string.audiobooks_category_tag)
        if (playlistsSample.isNotEmpty()) addSectionTitle(R.string.myGaltetro_lists)
        if (programs.isNotEmpty()) {
            itemPosition++
            viewItems.add(SearchItemView.Podcasts(programs, query, totalPodcasts))
        }
        if (campaigns.isNotEmpty()) {
            itemPosition++
            viewItems.add(
                SearchItemView.CampaignCarousel(
                    campaigns.map { Campaign.toCustomItemDto(it) }, query, totalCampaigns
                )
            )
        }
        if (radios.isNotEmpty()) {
            itemPosition++
            viewItems.add(SearchItemView.Radios(radios, query, totalRadios))
        }
        if (audiobooks.isNotEmpty()) {
            itemPosition++
            viewItems.add(SearchItemView.Audiobooks(audiobooks, query, totalAudiobooks))
        }
        if (playlistsSample.isNotEmpty()) {
            // With the flag on, all playlists share one carousel row. Otherwise a header row comes
            // first, and then one row per playlist carries the position counted after the header.
            if (userPreferences.isNewSearchFlowAbTest) {
                itemPosition++
                viewItems.add(
                    SearchItemView.PlaylistCarousel(
                        playlistsSample, query, totalPlaylists
                    )
                )
            } else {
                viewItems.add(
                    SearchItemView.PlaylistSection(
                        query, totalPlaylists > playlistsSample.size, totalPlaylists
                    )
                )
                itemPosition++

                playlistsSample.forEach {
                    it.positionAdjustment = itemPosition
                    viewItems.add(SearchItemView.Playlist(it))
                }
            }
        }
        if (audiosSample.isNotEmpty()) {
            viewItems.add(
                SearchItemView.AudioSection(
                    query, totalAudios > audiosSample.size, totalAudios
                )
            )

            // The header is counted before the optional ad, so audio positions include the header
            // and, when it is active, the ad row.
            itemPosition++

            val displayAd = displayAdsCache.getSingleDisplayAd().toList().firstOrNull()?.second

            displayAd?.let {
                if (it.active) {
                    itemPosition++

                    viewItems.add(
                        SearchItemView.AdBanner(AudioView(AdWrapper(displayAd, null)))
                    )
                }
            }

            // Every audio gets the same itemPosition.
            audiosSample.forEach {
                addAudioView(it, viewItems, itemPosition)
            }
        }

        // When best results are the only row, a skeleton row is added after them.
        if (viewItems.size == 1 && viewItems[0] is SearchItemView.BestResults) {
            viewItems.add(
                SearchItemView.Skeleton(
                    query = query, skeletonLayout = R.layout.skeleton_adapter_search
                )
            )
        }

        results = viewItems
        return viewItems
    }
}
