/*
 * Models the rows of a search-suggestion list as a closed set of variants: popular searches, item
 * suggestions, past searches and section headers. Each variant supplies a layout resource, display
 * text and a SearchType for analytics. It fills a view of that layout in bindView and handles a
 * tap in onClick. A tap records analytics, may open a screen or start playback, and then hands a
 * SearchSelection to the caller's search callback. Delete buttons report back through the
 * ActionListener given to bindView: SuggestedSearch calls onPlayClick and SuggestedHistoryView
 * calls onMenuClick.
 */
package app.search.suggestion

import app.analytics3.AnalyticsTracker
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.LayoutRes
import app.ui.audiolist.PlaylistFragment
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.PlayAuthor
import com.galtetro.app.amplitude.data.model.SearchType
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.MostSearch
import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.model.search.SuggestionItemType
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.podcast.fragment.PodcastFragmentStrategyDefault
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.app.util.getPlaceholderImage
import torvenor.bajoca.lib.setVisible
import imageloader.ImageLoader
import app.listener.ActionListener
import logging.Logger
import app.playback3.PlayerManager
import app.di.podcast.PodcastFragment
import app.search.SearchRepository
import selection.SearchSelection
import app.util.dimenToString

/**
 * Contract shared by every row: the view passed to bindView must come from the same variant's
 * layout, because each bindView looks up view ids that only that layout is expected to contain.
 */
sealed interface SearchSuggestion {

    @get:LayoutRes
    val layout: Int

    /**
     * Nullable because SuggestedSearch has no text for item types other than podcast, radio, list
     * and audio; the other variants return a non-null String.
     */
    val text: String?

    val searchType: SearchType?

    fun onClick(
        context: Context,
        currentText: String,
        position: Int,
        search: (SearchSelection) -> Unit
    )

    /**
     * The listener is used only by the variants with a delete button, to report which row was
     * removed.
     */
    fun bindView(context: Context, view: View, listener: ActionListener)

    /**
     * Row for a popular search term: tapping it runs a plain text search with the stored term.
     */
    data class SuggestedTopPodcast(
        private val suggestedItem: MostSearch,
        private val searchRepository: SearchRepository,
        private val appAnalytics: AnalyticsTracker,
    ) : SearchSuggestion {

        companion object Factory {
            /**
             * One row per MostSearch, in input order; an empty input gives an empty list.
             */
            fun createList(
                suggestedItems: List<MostSearch>,
                searchRepository: SearchRepository,
                appAnalytics: AnalyticsTracker,
            ): List<SearchSuggestion> =
                suggestedItems.map { SuggestedTopPodcast(it, searchRepository, appAnalytics) }
        }

        override val layout: Int = R.layout.adapter_suggestion_top_podcast

        override fun onClick(
            context: Context,
            currentText: String,
            position: Int,
            search: (SearchSelection) -> Unit
        ) {
            // position is whatever row index the caller passes, so it must match the index shown
            // to the user for the analytics to be meaningful.
            appAnalytics.trackEvent(
                event = CustomFirebaseEventFactory.ExploreSearch.clickPopularSearches(position)
            )
            // type = null marks a free-text query, so the callback searches for the string instead
            // of opening a specific item.
            search(SearchSelection(suggestedItem.search, type = null))
        }

        override fun bindView(
            context: Context,
            view: View,
            listener: ActionListener,
        ) {
            // The lazy lookup runs on first access, which is the next line, so it behaves like a
            // direct findViewById.
            val titleView by lazy<TextView> { view.findViewById(R.id.tvTitle) }
            titleView.text = suggestedItem.search
        }

        override val text: String
            get() = suggestedItem.search

        override val searchType: SearchType
            get() = SearchType.POPULAR_SEARCHES
    }

    /**
     * Row for a concrete podcast, radio, playlist or audio suggestion; withRemove adds a delete
     * button, which is how recent item selections can be shown and removed.
     */
    data class SuggestedSearch(
        val suggestedItem: SuggestionItem,
        private val searchRepository: SearchRepository,
        private val appAnalytics: AnalyticsTracker,
        private val imageLoader: ImageLoader,
        private val useWebpImages: Boolean,
        private val withRemove: Boolean = false,
    ) : SearchSuggestion {

        companion object Factory {
            fun createList(
                suggestedItems: List<SuggestionItem>,
                searchRepository: SearchRepository,
                appAnalytics: AnalyticsTracker,
                imageLoader: ImageLoader,
                useWebpImages: Boolean,
            ): List<SearchSuggestion> = suggestedItems.map {
                // withRemove is left at its default of false, so rows built here never show the
                // delete button.
                SuggestedSearch(it, searchRepository, appAnalytics, imageLoader, useWebpImages)
            }

            // The constructor takes useWebpImages before withRemove
            fun createOne(
                suggestedItem: SuggestionItem,
                searchRepository: SearchRepository,
                appAnalytics: AnalyticsTracker,
                imageLoader: ImageLoader,
                withRemove: Boolean,
                useWebpImages: Boolean
            ): SearchSuggestion = SuggestedSearch(
                suggestedItem,
                searchRepository,
                appAnalytics,
                imageLoader,
                useWebpImages,
                withRemove
            )
        }

        override val layout: Int = R.layout.adapter_suggestion_search

        override fun onClick(
            context: Context,
            currentText: String,
            position: Int,
            search: (SearchSelection) -> Unit
        ) {
            // If the item has no type, the tap does nothing: no tracking, no navigation and no
            // callback.
            suggestedItem.type?.let {
                // Reports the click together with the query typed so far and the row index, then
                // sends the same pair as a legacy label/value event.
                searchRepository.trackSuggestionClick(suggestedItem, currentText, position)
                AppUtils.trackAnalyticsLabelValue(
                    context,
                    Analytics.SEARCH,
                    R.string.search_suggestions,
                    currentText,
                    position
                )
                // Each supported type sends its view event and suggestion-click event, opens or
                // plays the item, and yields a selection with a null query and only the matching
                // item field set.
                val item: SearchSelection? = when (suggestedItem.type) {
                    SuggestionItemType.PODCAST -> {
                        appAnalytics.trackEvent(
                            event = PredefinedEventFactory.Search.podcastView(
                                suggestedItem.itemId.toString(),
                                suggestedItem.podcast.title ?: "",
                                currentText
                            )
                        )
                        appAnalytics.trackEvent(
                            event = CustomFirebaseEventFactory.ExploreSearch.clickPodcastSuggestions(
                                position
                            )
                        )
                        // If there is no MainActivity instance, no screen opens, but the selection
                        // is still returned and passed to the callback.
                        MainActivity.getInstance()?.replaceFragment(
                            PodcastFragment.create(
                                podcast = suggestedItem.podcast,
                                strategy = PodcastFragmentStrategyDefault()
                            )
                        )
                        SearchSelection(null, suggestedItem.type, suggestedItem.podcast)
                    }
                    SuggestionItemType.RADIO -> {
                        appAnalytics.trackEvent(
                            event = PredefinedEventFactory.Search.radioView(
                                suggestedItem.itemId.toString(),
                                suggestedItem.radio.title ?: "",
                                currentText
                            )
                        )
                        appAnalytics.trackEvent(
                            event = CustomFirebaseEventFactory.ExploreSearch.clickRadioSuggestions(
                                position
                            )
                        )
                        // The second argument is a localized label naming search as the source of
                        // the radio playback.
                        PlayerManager.getInstance(context)
                            .playRadio(
                                suggestedItem.radio,
                                context.resources.getString(R.string.play_radio_from_search)
                            )
                        SearchSelection(null, suggestedItem.type, radio = suggestedItem.radio)
                    }
                    SuggestionItemType.LIST -> {
                        appAnalytics.trackEvent(
                            event = PredefinedEventFactory.Search.listView(
                                suggestedItem.itemId.toString(),
                                suggestedItem.playlist.title ?: "",
                                currentText
                            )
                        )
                        appAnalytics.trackEvent(
                            event = CustomFirebaseEventFactory.ExploreSearch.clickListSuggestions(
                                position
                            )
                        )
                        MainActivity.getInstance()?.replaceFragment(
                            PlaylistFragment.newInstanceWithFollow(
                                suggestedItem.playlist
                            )
                        )
                        SearchSelection(null, suggestedItem.type, playlist = suggestedItem.playlist)
                    }
                    SuggestionItemType.AUDIO -> {
                        // Sets the play author on the shared audio object before playback starts,
                        // so the player sees it as a manual user play. Unlike the other branches,
                        // this one sends no analytics events.
                        suggestedItem.audio.playAuthor = PlayAuthor.USER_MANUAL
                        PlayerManager.getInstance(context).playAudio(context, suggestedItem.audio)
                        SearchSelection(null, suggestedItem.type, audio = suggestedItem.audio)
                    }
                    else -> {
                        // EMPTY and LOADING rows, and any other type, land here: the error is
                        // logged and no selection reaches the callback.
                        Logger.error("The SuggestedSearch received element that not supported onItemClick element ------ $suggestedItem")
                        null
                    }
                }
                // The callback runs only when a branch produced a selection.
                item?.let(search)
            }
        }

        override fun bindView(
            context: Context,
            view: View,
            listener: ActionListener,
        ) {
            // All four lookups are lazy, but each one is used on every bind, so none is actually
            // skipped.
            val deleteImage by lazy { view.findViewById<ImageView>(R.id.deleteImageView) }
            val suggestionImage by lazy { view.findViewById<ImageView>(R.id.suggestionImage) }
            val nameView by lazy { view.findViewById<TextView>(R.id.name) }
            val typeView by lazy { view.findViewById<TextView>(R.id.type) }

            // The visibility is set on both paths, so the button state always follows withRemove
            // even if the view was last bound to another row.
            if (withRemove) {
                deleteImage.visibility = View.VISIBLE
                // The row itself is passed to onDeleteClick so the listener receives the exact
                // SuggestedSearch to remove.
                deleteImage.setOnClickListener {
                    onDeleteClick(
                        this,
                        listener,
                        it
                    )
                }
            } else {
                deleteImage.visibility = View.GONE
            }

            // Shows the type label first, so that only the EMPTY branch below ends up hiding it.
            typeView.setVisible(true)
            // For the four item types, the name and type label are set and an image URL is
            // requested, using the same dimension for width and height, so the image is square.
            // The WebP flag is passed through to the model.
            val imageUrl: String? = when (suggestedItem.type) {
                SuggestionItemType.PODCAST -> {
                    nameView.text = suggestedItem.podcast.name
                    typeView.setText(R.string.programm)
                    suggestedItem.podcast?.getResizableImageUrl(
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        useWebpImages
                    )
                }
                SuggestionItemType.RADIO -> {
                    nameView.text = suggestedItem.radio.name
                    val imageUrl: String? = suggestedItem.radio?.getResizableImage(
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        useWebpImages
                    )
                    typeView.setText(R.string.menu_radio)
                    imageUrl
                }
                SuggestionItemType.LIST -> {
                    nameView.text = suggestedItem.playlist.name
                    typeView.setText(R.string.list_type)
                    suggestedItem.playlist?.getResizableImageUrl(
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        useWebpImages
                    )
                }
                SuggestionItemType.AUDIO -> {
                    nameView.text = suggestedItem.audio.title
                    typeView.setText(R.string.audio)
                    suggestedItem.audio?.getResizableImage(
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        dimenToString(R.dimen.notification_widget_image_size, context),
                        useWebpImages
                    )
                }
                // Placeholder row when a search returns nothing: it shows a fixed message with no
                // type label and no image.
                SuggestionItemType.EMPTY -> {
                    nameView.text = context.getString(R.string.no_suggestions_placeholder)
                    typeView.setVisible(false)
                    null
                }
                // Loading row: it shows a progress message and loads no image.
                SuggestionItemType.LOADING -> {
                    nameView.text = context.getString(R.string.search_loading)
                    null
                }
                else -> {
                    Logger.error("The SuggestedSearch received element that not be supported element ------ $suggestedItem")
                    null
                }
            }
            // The image is requested only when a URL was produced, which leaves out EMPTY, LOADING
            // and unsupported types.
            imageUrl?.let {
                // The placeholder drawable is shown while loading and again on error, and corners
                // are rounded using the home_corners dimension.
                imageLoader.network {
                    url { imageUrl }
                    placeholder { getPlaceholderImage() }
                    error { getPlaceholderImage() }
                    corners { R.dimen.home_corners }
                }.into(suggestionImage)
            }
        }

        /**
         * Deletion is only announced here: the row is handed to the listener, which decides what
         * removal means.
         */
        private fun onDeleteClick(
            suggestedSearch: SuggestedSearch,
            listener: ActionListener,
            view: View,
        ) {
            suggestedSearch.appAnalytics.trackEvent(
                event = CustomFirebaseEventFactory.ExploreSearch.deleteLastSearches()
            )
            // The removal is reported through onPlayClick, so whatever handles this listener has
            // to treat a SuggestedSearch arriving there as a delete request.
            listener.onPlayClick(suggestedSearch)
            Logger.debug("Suggested Search has deleted")
        }

        /**
         * Gives the same per-type name that bindView shows, for podcast, radio, list and audio;
         * any other type, including EMPTY and LOADING, gives null.
         */
        override val text: String?
            get() = when (suggestedItem.type) {
                SuggestionItemType.PODCAST -> suggestedItem.podcast.name
                SuggestionItemType.RADIO -> suggestedItem.radio.name
                SuggestionItemType.LIST -> suggestedItem.playlist.name
                SuggestionItemType.AUDIO -> suggestedItem.audio.title
                else -> null
            }

        override val searchType: SearchType
            get() = SearchType.SUGGESTIONS
    }

    /**
     * Row for a previously entered query string; tapping it runs the query again, and its delete
     * button asks the listener to remove it.
     */
    data class SuggestedHistoryView(
        val suggested: String,
        private val searchRepository: SearchRepository,
        private val appAnalytics: AnalyticsTracker,
    ) : SearchSuggestion {

        override val layout: Int = R.layout.adapter_suggestion_history

        companion object Factory {
            /**
             * Builds a single history row; searchRepository and appAnalytics are stored as given.
             */
            fun create(
                suggested: String,
                searchRepository: SearchRepository,
                appAnalytics: AnalyticsTracker,
            ): SearchSuggestion = SuggestedHistoryView(suggested, searchRepository, appAnalytics)
        }

        override fun onClick(
            context: Context,
            currentText: String,
            position: Int,
            search: (SearchSelection) -> Unit
        ) {
            appAnalytics.trackEvent(
                event = CustomFirebaseEventFactory.ExploreSearch.clickLastSearches(position)
            )
            // Re-runs the stored text as a free-text search, the same way a popular-search row
            // does.
            search(SearchSelection(suggested, type = null))
        }

        override fun bindView(
            context: Context,
            view: View,
            listener: ActionListener,
        ) {
            val deleteButton by lazy<ImageView> { view.findViewById(R.id.ivDelete) }
            val titleView by lazy<TextView> { view.findViewById(R.id.tvTitle) }
            titleView.text = suggested
            // Each bind installs a new click listener, replacing any earlier one on this view, so
            // a delete always refers to the row bound most recently.
            deleteButton.setOnClickListener { onDeleteClick(this, listener, it) }
        }

        private fun onDeleteClick(
            suggestedHistory: SuggestedHistoryView,
            listener: ActionListener,
            view: View,
        ) {
            // The same delete-last-searches event is sent as for SuggestedSearch, so both kinds of
            // deletion count the same in analytics.
            suggestedHistory.appAnalytics.trackEvent(
                event = CustomFirebaseEventFactory.ExploreSearch.deleteLastSearches()
            )
            // History deletions use onMenuClick, while SuggestedSearch deletions use onPlayClick,
            // so the listener can tell the two kinds of row apart.
            listener.onMenuClick(suggestedHistory)
            Logger.debug("SuggestedHistory has deleted")
        }

        override val text: String
            get() = suggested

        override val searchType: SearchType
            get() = SearchType.LAST_SEARCHES
    }

    /**
     * Section title row with no click behaviour and no analytics.
     */
    data class SuggestedHeader(
        val title: String,
    ) : SearchSuggestion {

        override val layout: Int = R.layout.adapter_header_suggestion

        override val text: String
            get() = title

        /**
         * Headers have no SearchType, so this is the one variant that returns null here.
         */
        override val searchType: SearchType?
            get() = null

        /**
         * Tapping a header intentionally does nothing.
         */
        override fun onClick(
            context: Context,
            currentText: String,
            position: Int,
            search: (SearchSelection) -> Unit
        ) {
        }

        override fun bindView(
            context: Context,
            view: View,
            listener: ActionListener,
        ) {
            // The view is looked up as nullable, so if the layout has no header view, the bind
            // does nothing instead of failing.
            val textView: TextView? = view.findViewById(R.id.header)
            textView?.text = title
        }
    }
}
