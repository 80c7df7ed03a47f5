/*
 * Defines the row types of an explore search suggestion list, each pairing a row layout with how
 * to fill it and what a tap on it does. A list adapter binds each row through bindView and routes
 * taps to onItemClick, passing a callback that receives the resulting SearchSelection. Popular
 * searches and history rows always hand back a free-text selection, while typed suggestions first
 * navigate to or start playing the chosen item and then hand back a selection naming it. Headers
 * are inert labels. Each companion createItems wraps a source list one row per element, in the
 * same order.
 */
package com.galtetro.app.ui.explore.view

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.analytics3.AnalyticsTracker
import app.playback3.PlayerManager
import app.search.SearchRepository
import app.ui.audiolist.PlaylistFragment
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.MostSearch
import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.model.search.SuggestionItemType
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import app.di.podcast.PodcastFragment
import torvenor.bajoca.lib.setVisible
import selection.SearchSelection
import logging.Logger
import io.reactivex.rxkotlin.subscribeBy

/**
 * Common contract for a suggestion row; the layout, bindView and onItemClick of each
 * implementation must agree on the view ids used.
 */
interface ExploreSuggestion {
    /**
     * Layout resource id of the row view; bindView looks up its child views by ids from this
     * layout.
     */
    val layout: Int
    /**
     * Nullable because a typed suggestion with no nameable item (empty, loading or unknown type)
     * has no text.
     */
    fun getDisplayText(): String?
    fun onItemClick(
        context: Context,
        currentText: String,
        position: Int,
        search: (query: SearchSelection) -> Unit
    )
    /**
     * Fills an already inflated row view; the adapter is passed so a row can change the list
     * itself, as history deletion does.
     */
    fun bindView(context: Context, view: View, adapter: SearchSuggestionAdapter)
    /**
     * False only for headers, which also ignore taps.
     */
    fun isSelectable(): Boolean

    /**
     * Row for a popular search term; tapping it reruns that term as a plain text search.
     */
    data class SuggestedTopPodcast(
        private val suggestedItem: MostSearch,
        private val searchRepository: SearchRepository,
        private val appAnalytics: AnalyticsTracker
    ) : ExploreSuggestion {

        companion object {
            /**
             * Empty input gives an empty list; the same repository and tracker instances are
             * shared by every created row.
             */
            fun createItems(
                suggestedItems: List<MostSearch>,
                searchRepository: SearchRepository,
                appAnalytics: AnalyticsTracker
            ): List<ExploreSuggestion> = suggestedItems.map {
                SuggestedTopPodcast(it, searchRepository, appAnalytics)
            }
        }

        override val layout = R.layout.row_adapter_autocomplete_suggested_top_podcast

        override fun getDisplayText(): String {
            return suggestedItem.search
        }

        override fun onItemClick(
            context: Context,
            currentText: String,
            position: Int,
            search: (query: SearchSelection) -> Unit
        ) {
            // Position is the tapped row's index as given by the caller and is logged before the
            // search callback runs.
            appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.clickPopularSearches(position))
            // A null type marks a free-text search rather than a selection of a specific podcast,
            // radio, list or audio.
            search.invoke(SearchSelection(searchText = suggestedItem.search, type = null))
        }

        override fun bindView(context: Context, view: View, adapter: SearchSuggestionAdapter) {
            view.findViewById<TextView>(R.id.tvTitle).text = suggestedItem.search
        }

        override fun isSelectable(): Boolean {
            return true
        }
    }

    /**
     * Row for a previous search string, with a delete icon that removes it from stored history.
     */
    data class SuggestedHistoryView(
        private val suggested: String,
        private val searchRepository: SearchRepository,
        private val appAnalytics: AnalyticsTracker
    ) : ExploreSuggestion {

        companion object {
            fun createItems(
                suggesteds: List<String>,
                searchRepository: SearchRepository,
                appAnalytics: AnalyticsTracker
            ): List<ExploreSuggestion> = suggesteds.map {
                SuggestedHistoryView(it, searchRepository, appAnalytics)
            }
        }

        override val layout = R.layout.row_adapter_autocomplete_suggested_history

        override fun getDisplayText(): String? {
            return suggested
        }

        override fun onItemClick(
            context: Context,
            currentText: String,
            position: Int,
            search: (query: SearchSelection) -> Unit
        ) {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.clickLastSearches(position))
            search.invoke(SearchSelection(searchText = suggested, type = null))
        }

        override fun bindView(context: Context, view: View, adapter: SearchSuggestionAdapter) {
            view.findViewById<TextView>(R.id.tvTitle).text = suggested
            // Attached on every bind; a view holds one click listener, so rebinding replaces the
            // old one.
            view.findViewById<ImageView>(R.id.ivDelete).setOnClickListener { onDeleteClicked(adapter, it) }
        }

        /**
         * Deletion is asynchronous: the row leaves the adapter only once the repository call
         * completes, and on error it stays visible and the error is only logged. The row passes
         * itself, and as a data class it compares equal to any row with the same string,
         * repository and tracker.
         */
        private fun onDeleteClicked(adapter: SearchSuggestionAdapter, view: View) {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.deleteLastSearches())
            searchRepository
                .removeHistoryItem(suggested)
                .subscribeBy(
                    onError = {
                        Logger.error(it, "An error has ocurred when try to delete history")
                    },
                    onComplete = {
                        adapter.removeSuggestedHistory(this)
                        Logger.debug("SuggestedHistory has deleted")
                    }
                )
        }

        override fun isSelectable(): Boolean {
            return true
        }
    }

    /**
     * Row for a typed autocomplete result (podcast, radio, list or audio), plus the EMPTY and
     * LOADING placeholder states.
     */
    data class SuggestedSearch(
        private val suggestedItem: SuggestionItem,
        private val searchRepository: SearchRepository,
        private val appAnalytics: AnalyticsTracker
    ) : ExploreSuggestion {

        companion object {
            fun createItems(
                suggestedItems: List<SuggestionItem>,
                searchRepository: SearchRepository,
                appAnalytics: AnalyticsTracker
            ): List<ExploreSuggestion> = suggestedItems.map {
                SuggestedSearch(it, searchRepository, appAnalytics)
            }
        }

        override val layout = R.layout.row_adapter_autocomplete_suggested_search

        /**
         * Podcast, radio and list rows show their item's name, audio shows its title; EMPTY,
         * LOADING and a null type give null.
         */
        override fun getDisplayText(): String? =
            when(suggestedItem.type) {
                SuggestionItemType.PODCAST -> suggestedItem.podcast.name
                SuggestionItemType.RADIO -> suggestedItem.radio.name
                SuggestionItemType.LIST -> suggestedItem.playlist.name
                SuggestionItemType.AUDIO -> suggestedItem.audio.title
                else -> null
            }

        override fun onItemClick(
            context: Context,
            currentText: String,
            position: Int,
            search: (query: SearchSelection) -> Unit
        ) {
            // With a null type nothing happens: no tracking, no navigation and the search callback
            // is not called.
            if (suggestedItem.type != null) {
                // Click tracking happens before the type switch, so EMPTY and LOADING rows are
                // also tracked even though they lead nowhere.
                searchRepository.trackSuggestionClick(suggestedItem, currentText, position)

                AppUtils.trackAnalyticsLabelValue(
                    context,
                    Analytics.SEARCH,
                    R.string.search_suggestions,
                    currentText,
                    position
                )

                // Each branch acts at once (opens a screen or starts playback) and then yields the
                // selection to report. Example: tapping a LOADING row passes the tracking above,
                // falls to else, logs a warning and yields null, so the callback is skipped.
                val selection = when (suggestedItem.type) {
                    SuggestionItemType.PODCAST -> {
                        // A missing title is sent as an empty string, so the event always gets a
                        // non-null value.
                        appAnalytics.trackEvent(
                            PredefinedEventFactory.Search.podcastView(
                                suggestedItem.itemId.toString(),
                                suggestedItem.podcast.title ?: "",
                                currentText
                            )
                        )
                        appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.clickPodcastSuggestions(position))
                        // If no MainActivity instance is available, navigation is skipped silently
                        // but the selection is still reported.
                        MainActivity.getInstance()?.replaceFragment(
                            PodcastFragment.create(suggestedItem.podcast, strategy = PodcastFragmentStrategyDefault())
                        )
                        SearchSelection(searchText = null, type = suggestedItem.type, podcast = suggestedItem.podcast)
                    }
                    SuggestionItemType.RADIO -> {
                        appAnalytics.trackEvent(
                            PredefinedEventFactory.Search.radioView(
                                suggestedItem.itemId.toString(),
                                suggestedItem.radio.title ?: "",
                                currentText
                            )
                        )
                        appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.clickRadioSuggestions(position))
                        // The resource string travels with the play request as the description of
                        // where playback started.
                        PlayerManager
                            .getInstance(context)
                            .playRadio(
                                suggestedItem.radio,
                                context.resources.getString(R.string.play_radio_from_search)
                            )
                        SearchSelection(searchText = null, type = suggestedItem.type, radio = suggestedItem.radio)
                    }
                    SuggestionItemType.LIST -> {
                        appAnalytics.trackEvent(
                            PredefinedEventFactory.Search.listView(
                                suggestedItem.itemId.toString(),
                                suggestedItem.playlist.title ?: "",
                                currentText
                            )
                        )
                        appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.clickListSuggestions(position))
                        MainActivity.getInstance()?.replaceFragment(PlaylistFragment.newInstanceWithFollow(suggestedItem.playlist))
                        SearchSelection(searchText = null, type = suggestedItem.type, playlist = suggestedItem.playlist)
                    }
                    SuggestionItemType.AUDIO -> {
                        // Marked as a manual user play before playback begins; unlike the other
                        // branches this one tracks no per-type event.
                        suggestedItem.audio.playAuthor = PlayAuthor.USER_MANUAL
                        PlayerManager
                            .getInstance(context)
                            .playAudio(context, suggestedItem.audio)
                        SearchSelection(searchText = null, type = suggestedItem.type, audio = suggestedItem.audio)
                    }
                    else -> {
                        Logger.warn("The SuggestedSearch received element that not supported onItemClick element ------ $suggestedItem")
                        null
                    }
                }
                // Only non-null selections reach the caller, which matches the null returned by
                // the else branch.
                selection?.let { search.invoke(it) }
            }
        }

        /**
         * The type label and arrow are made visible first so that only the EMPTY branch hides
         * them; without this reset a view last bound as EMPTY would keep them hidden if bound
         * again for another type.
         */
        override fun bindView(context: Context, view: View, adapter: SearchSuggestionAdapter) {
            val ivArrow = view.findViewById<ImageView>(R.id.arrow)
            val tvName = view.findViewById<TextView>(R.id.name)
            val tvType = view.findViewById<TextView>(R.id.type)
            tvType.setVisible(true)
            ivArrow.setVisible(true)
            when(suggestedItem.type) {
                SuggestionItemType.PODCAST -> {
                    tvName.text = suggestedItem.podcast.name
                    tvType.setText(R.string.programm)
                }
                SuggestionItemType.RADIO -> {
                    tvName.text = suggestedItem.radio.name
                    tvType.setText(R.string.menu_radio)
                }
                SuggestionItemType.LIST -> {
                    tvName.text = suggestedItem.playlist.name
                    tvType.setText(R.string.list_type)
                }
                SuggestionItemType.AUDIO -> {
                    tvName.text = suggestedItem.audio.title
                    tvType.setText(R.string.audio)
                }
                SuggestionItemType.EMPTY -> {
                    tvName.text = context.getString(R.string.no_suggestions_placeholder)
                    tvType.setVisible(false)
                    ivArrow.setVisible(false)
                }
                SuggestionItemType.LOADING -> {
                    // The type label stays visible here, but its text is not set, so it keeps
                    // whatever text it already had.
                    tvName.text = context.getString(R.string.search_loading)
                }
                else -> {
                    // Reached for a null type; the name and type views keep their previous
                    // contents.
                    Logger.warn("The SuggestedSearch received element that not be supported element ------ $suggestedItem")
                }
            }
        }

        override fun isSelectable(): Boolean {
            return true
        }
    }

    /**
     * Non-selectable section title. The padding arguments are dimension resource ids, not pixel
     * values, and are resolved in bindView.
     */
    data class SuggestedHeader(
        val title: String,
        private val paddingTop: Int = R.dimen.large_padding,
        private val paddingBottom: Int = R.dimen.large_padding
    ) : ExploreSuggestion {
        override val layout = R.layout.row_adapter_autocomplete_suggested_header

        override fun getDisplayText(): String? {
            return title
        }

        override fun onItemClick(
            context: Context,
            currentText: String,
            position: Int,
            search: (query: SearchSelection) -> Unit
        ) {
            // Do nothing
        }

        override fun bindView(context: Context, view: View, adapter: SearchSuggestionAdapter) {
            view.findViewById<TextView>(R.id.header).apply {
                text = title
                with(context.resources) {
                    getDimensionPixelSize(R.dimen.normal_padding).apply {
                        // Left and right padding both use normal_padding, held in this as the Int
                        // receiver. The this@SuggestedHeader qualifier is needed because inside
                        // TextView.apply a bare paddingTop or paddingBottom would resolve to the
                        // TextView's current padding in pixels, not the stored resource id.
                        setPadding(this, getDimensionPixelSize(this@SuggestedHeader.paddingTop), this, getDimensionPixelSize(this@SuggestedHeader.paddingBottom))
                    }
                }
            }
        }

        /**
         * Headers are labels only, matching their empty onItemClick.
         */
        override fun isSelectable(): Boolean {
            return false
        }
    }
}
