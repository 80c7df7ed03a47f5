/*
 * Turns an auto-complete text field into the explore screen's search box. When
 * userPreferences.isNewSearchFlowAbTest is off, attaching the view wires the listeners and a text
 * pipeline. Each edit is trimmed, debounced and switched to one of two sources: history plus
 * popular lists when the text is under 3 characters, and word suggestions otherwise. Results fill
 * suggestionAdapter and resize the dropdown. Keyboard submit and suggestion taps run use cases
 * through executeCoroutineDelegate and report to searchListener. When the flag is on, the field is
 * non-focusable and a click only asks searchListener for an empty full search. Subscriptions live
 * in disposables until detach.
 */
package com.galtetro.app.ui.explore.view

import android.content.Context
import android.content.res.Configuration
import android.graphics.drawable.Drawable
import android.os.Handler
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AdapterView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatAutoCompleteTextView

import app.analytics3.AnalyticsTracker
import app.analytics3.FacebookAnalytics
import app.playback3.ExecuteCoroutineDelegate
import crash.CrashReporter
import extensions.concatSingles
import app.search.SearchRepository
import selection.SearchSelection

import analytics2.ClearCacheUseCase
import analytics2.ClearEventCacheUseCase
import analytics2.SaveSearchUseCase
import analytics2.SendAudioEventUseCase
import analytics2.SendPlaylistEventUseCase
import analytics2.PodcastPlayEvent
import analytics2.RadioPlayEvent
import analytics2.SearchSuggestionsTask
import analytics2.SearchTextSaver

import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.SearchType
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.model.search.SuggestionItemType
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getAppComponent
import com.galtetro.app.util.getScreenHeightPx
import com.galtetro.core.user.UserPreferences

import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.hideKeyboard
import torvenor.bajoca.lib.util.cancel

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * The view is its own editor-action, item-click, touch and click listener. onAttachedToWindow
 * registers these only in the old flow.
 */
class SearchView(context: Context, attrs: AttributeSet) : AppCompatAutoCompleteTextView(context, attrs), TextView.OnEditorActionListener,
        AdapterView.OnItemClickListener, View.OnTouchListener, View.OnClickListener {

    /**
     * Filled by injectSearchView in init. The init block reads userPreferences on the very next
     * line, so injection must have completed by then.
     */
    @Inject
    lateinit var searchRepository: SearchRepository

    @Inject
    lateinit var appAnalytics: AnalyticsTracker

    @Inject
    lateinit var facebookEvents: FacebookAnalytics

    @Inject
    lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var executeCoroutineDelegate: ExecuteCoroutineDelegate

    @Inject
    lateinit var initSearchContentUseCase: SaveSearchUseCase

    @Inject
    lateinit var sendStartSearchUseCase: SearchSuggestionsTask

    @Inject
    lateinit var clearStartSearchUseCase: ClearCacheUseCase

    @Inject
    lateinit var setLastSearchUseCase: SearchTextSaver

    @Inject
    lateinit var selectSearchResultPodcast: PodcastPlayEvent

    @Inject
    lateinit var selectSearchResultRadio: RadioPlayEvent

    @Inject
    lateinit var selectSearchResultPlaylist: SendPlaylistEventUseCase

    @Inject
    lateinit var selectSearchResultAudio: SendAudioEventUseCase

    @Inject
    lateinit var resetSearchAttemptUseCase: ClearEventCacheUseCase

    /**
     * showOnlyPodcast is passed to getSuggestions. removeTextAfterSearch decides whether a submit
     * clears the text or only empties the adapter and closes the dropdown.
     */
    var showOnlyPodcast = false
    var removeTextAfterSearch = true

    /**
     * Cleared, not disposed, on detach, so the same composite can take new subscriptions if the
     * view is attached again.
     */
    var disposables: CompositeDisposable = CompositeDisposable()
    /**
     * True for 500 ms after startSearch sends, so repeated calls inside that window send nothing.
     */
    private var searchStarted = false
    /**
     * resetText sets this to false so the watcher emission from its own setText("") is not stored
     * as the last search. The next emission sets it back to true.
     */
    private var searchEnabled = true
    /**
     * Latest trimmed text from SearchTextWatcher, written before the debounce.
     * getSuggestionByWord, onEditorAction and onItemClick all read it.
     */
    private var searchText = ""
    /**
     * Text of at least 3 characters that produced the current word suggestions, or null while
     * history and popular lists are shown. onItemClick prefers it over the tapped item's text.
     */
    private var lastSearch: String? = null

    private val suggestionAdapter = SearchSuggestionAdapter(context)
    private var handler: Handler? = null

    /**
     * Size of the last list given to updateSuggestions, headers included. updateDropDownHeight
     * reads it.
     */
    private var itemCount = 0

    var searchListener: ((SearchQuery) -> Unit)? = null
    var clearSearchListener: (() -> Unit)? = null

    /**
     * Clearing isSearchClearedByUser here means startSearch is not called on every text emission
     * until the user taps the clear icon.
     */
    init {
        context.getAppComponent()?.injectSearchView(this)
        userPreferences.isSearchClearedByUser = false
    }

    private fun observeTextChanges(emitter: FlowableEmitter<String>) {
        addTextChangedListener(SearchTextWatcher(emitter, this))
    }

    /**
     * Example: focus at 0 ms sends the text; a clear-triggered call at 300 ms is dropped; a call
     * at 600 ms sends again.
     */
    private fun startSearch(text: String) {

        if (!searchStarted) {
            searchStarted = true
            after(500) {
                searchStarted = false
            }
            sendStartSearchUseCase.setSearchText(text).invoke()
        }
    }

    private fun executeInitSearch(query: SearchQuery) {
        executeCoroutineDelegate.execute(initSearchContentUseCase.withSearchQuery(query))
    }

    /**
     * Only gaining focus does anything. In the old flow it resets the search attempt and then
     * sends the current text.
     */
    private fun onFocusChanged(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            CrashReporter.log("OnFocusChangeListener HAS FOCUS")
            if (!userPreferences.isNewSearchFlowAbTest) resetSearchAttempt()
            startSearch(searchText)
        }
    }

    /**
     * The adapter here is suggestionAdapter, set on attach. The dropdown opens only if it already
     * holds items.
     */
    private fun onAnchorClick(v: View) {
        if (!adapter.isEmpty) {
            showDropDown()
        }
    }

    /**
     * The event builder is chosen by selection.type and fed the matching payload, the position as
     * order and "explore" as previous screen. A missing payload or any other type gives null, and
     * nothing is executed.
     */
    private fun handleSuggestionSelected(selection: SearchSelection, order: Int?) {
        val selectedUseCaseEvent = when (selection.type) {
            SuggestionItemType.PODCAST -> selection.podcast?.let {
                selectSearchResultPodcast
                        .setPodcast(it)
                        .setPosition(order)
                        .setPreviousScreen("explore")
            }

            SuggestionItemType.AUDIO -> selection.audio?.let {
                selectSearchResultAudio
                        .withAudio(it)
                        .withPosition(order)
                        .withPreviousScreen("explore")
            }
            SuggestionItemType.RADIO -> selection.radio?.let {
                selectSearchResultRadio
                        .setRadio(it)
                        .setPosition(order)
                        .setPreviousScreen("explore")
            }
            SuggestionItemType.LIST -> selection.playlist?.let {
                selectSearchResultPlaylist
                        .withPlaylist(it)
                        .withPosition(order)
                        .withPreviousScreen("explore")
            }
            else -> null
        }

        selectedUseCaseEvent?.let {
            executeCoroutineDelegate.execute(it)
        }
    }

    /**
     * The keyboard is hidden before the blank check, so a blank submit still hides it. Clearing
     * the text makes the watcher emit "", which the pipeline answers with history and popular
     * lists again.
     */
    private fun onSearchSubmitted(text: String, query: SearchQuery) {
        val currentText = text.trim()

        AppUtils.hideKeyboardForView(context, this)

        if (TextUtils.isEmpty(currentText)) return

        if (removeTextAfterSearch) {
            setText("")
        } else {
            suggestionAdapter.setItems(listOf())
            dismissDropDown()
        }


        if (!userPreferences.isNewSearchFlowAbTest) {
            searchListener?.invoke(query)
        }

    }

    /**
     * Combines the history list and the popular list through concatSingles. Each part carries its
     * own header only when it is non-empty.
     */
    private fun getInitData(): Single<List<ExploreSuggestion>> {
        return concatSingles(getSuggestedHistory(),
                getTopPodcast())
    }

    /**
     * Fetched on the io scheduler and mapped on the main thread, because the header needs context
     * resources. Empty history gives an empty list with no header.
     */
    private fun getSuggestedHistory(): Single<List<ExploreSuggestion>> {
        return searchRepository.getHistory()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { suggestedSearches ->
                    ExploreSuggestion.SuggestedHistoryView.createItems(suggestedSearches, searchRepository, appAnalytics)
                            .toMutableList().apply {
                                if (isNotEmpty()) {
                                    ExploreSuggestion.SuggestedHeader(context.getString(R.string.last_search), R.dimen.normal_padding, R.dimen.normal_padding).let {
                                        add(0, it)
                                    }
                                }
                            }
                }
    }

    /**
     * There is no subscribeOn here. The repository call is subscribed on whatever thread delivers
     * the debounced item to switchMapSingle.
     */
    private fun getSuggestionByWord(): Single<List<ExploreSuggestion>> {
        // Reads the searchText field at subscription time, not the debounced value passed to
        // switchMapSingle.
        return searchRepository.getSuggestions(searchText, showOnlyPodcast)
                .observeOn(AndroidSchedulers.mainThread())
                .map { suggestedSearches ->
                    ExploreSuggestion.SuggestedSearch.createItems(suggestedSearches, searchRepository, appAnalytics)
                            .toMutableList().apply {
                                if (isNotEmpty()) {
                                    ExploreSuggestion.SuggestedHeader(context.getString(R.string.suggestions_search)).let {
                                        add(0, it)
                                    }
                                }
                            }
                }
    }

    /**
     * Each subscription adds a new SearchTextWatcher. LATEST keeps only the newest text when the
     * downstream falls behind.
     */
    private fun getTextChangeObserver(): Flowable<String> {
        return Flowable.create({ emitter -> observeTextChanges(emitter) }, BackpressureStrategy.LATEST)
    }

    /**
     * Same shape as getSuggestedHistory, with the popular-searches header.
     */
    private fun getTopPodcast(): Single<List<ExploreSuggestion>> {
        return searchRepository.getMostSearches()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map { mostSearch ->
                    ExploreSuggestion.SuggestedTopPodcast.createItems(mostSearch, searchRepository, appAnalytics)
                            .toMutableList().apply {
                                if (isNotEmpty()) {
                                    ExploreSuggestion.SuggestedHeader(context.getString(R.string.popular_searches), R.dimen.normal_padding, R.dimen.normal_padding).let {
                                        add(0, it)
                                    }
                                }
                            }
                }
    }

    /**
     * itemCount must be set before updateDropDownHeight, which sizes the popup from it.
     */
    private fun updateSuggestions(suggestions: List<ExploreSuggestion>) {
        itemCount = suggestions.size
        suggestionAdapter.setItems(suggestions)
        suggestionAdapter.notifyDataSetChanged()
        updateDropDownHeight()
    }

    /**
     * Loads history and popular lists whatever the current text is. An error is only logged and
     * leaves the old items in place.
     */
    private fun subscribeInitData() {
        getInitData().subscribeBy(
            onError = { CrashReporter.log(it, "Get History or popular error received") },
            onSuccess = {
                updateSuggestions(it)
                CrashReporter.log("History received") }
        ).addTo(disposables)
    }

    private fun resetSearchAttempt() {
        executeCoroutineDelegate.execute(resetSearchAttemptUseCase)
    }

    private fun setLastSearchForStartSearch(value: String) {
        executeCoroutineDelegate.execute(setLastSearchUseCase.setSearchText(value))
    }

    private fun clearStartSearch() {
        executeCoroutineDelegate.execute(clearStartSearchUseCase)
    }

    /**
     * Focus is cleared first, and searchEnabled is set false before setText so the resulting empty
     * emission is not saved through setLastSearchForStartSearch.
     */
    fun resetText() {
        clearFocus()
        searchEnabled = false
        setText("")
    }

    /**
     * In the old flow this puts back the plain background that showDropDown swaps out.
     */
    override fun dismissDropDown() {
        super.dismissDropDown()
        if (!userPreferences.isNewSearchFlowAbTest)
            setBackgroundResource(R.drawable.explore_search_bg)
    }

    // Suggestions are shown even when the field is empty
    override fun enoughToFilter(): Boolean {
        return true
    }

    /**
     * Only the old flow builds the pipeline. The new flow just turns the field into a
     * non-focusable button.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (!userPreferences.isNewSearchFlowAbTest) {
            setAdapter(suggestionAdapter)
            onItemClickListener = this
            setOnEditorActionListener(this)
            setOnTouchListener(this)
            setOnClickListener(this)
            // Together with enoughToFilter returning true, this lets the dropdown open with no
            // text typed.
            threshold = 0

            setBackgroundResource(R.drawable.explore_search_bg)
            setDropDownBackgroundResource(R.drawable.explore_search_popup)

            updateDropDownHeight()

            // Refreshes the cached suggested searches in the background. Failure is only logged.
            searchRepository.saveSuggestedSearches()
                    .subscribeOn(Schedulers.io())
                    .subscribeBy(
                            onError = { CrashReporter.log(it, "GetSuggestedSearches failure") },
                            onComplete = { CrashReporter.log("GetSuggestedSearches sucessfully items save in cache") }
                    ).addTo(disposables)

            // Example: typing "rock" quickly runs doOnNext four times. After 400 ms of quiet only
            // "rock" passes; its length is 4, so lastSearch becomes "rock" and word suggestions
            // are fetched. With "ro" instead, lastSearch is null and history plus popular lists
            // load. switchMapSingle drops a pending fetch when newer text arrives. An error
            // reaching subscribeBy ends this stream until the next attach.
            getTextChangeObserver()
                    .doOnNext { text ->
                        searchText = text
                        if (searchEnabled) setLastSearchForStartSearch(text)
                        searchEnabled = true

                        // After the user taps the clear icon, every emission calls startSearch,
                        // which its 500 ms gate throttles.
                        if (userPreferences.isSearchClearedByUser)
                            startSearch(searchText)
                    }
                    .debounce(400, TimeUnit.MILLISECONDS)
                    .switchMapSingle { text ->
                        if (text.length < 3) {
                            lastSearch = null
                            getInitData()
                        } else {
                            lastSearch = text
                            getSuggestionByWord()
                        }
                    }
                    .subscribeBy(
                            onError = { CrashReporter.log(it, "Search failure") },
                            onNext = {
                                updateSuggestions(it)
                            }

                    ).addTo(disposables)

            // Set after the pipeline. The click listener set just below replaces the earlier
            // setOnClickListener(this), so taps in this flow go to onAnchorClick.
            onFocusChangeListener = View.OnFocusChangeListener { v, hasFocus ->
                onFocusChanged(v, hasFocus)
            }

            // Enabling again the dropdown when clicking on search field
            setOnClickListener { v ->
                onAnchorClick(v)
            }
        } else {
            // New flow: the field cannot take focus, and a click is handled by onClick's else
            // branch.
            setHint(R.string.search_field_hint_alternative)
            setOnClickListener(this)
            isFocusable = false
        }
    }

    /**
     * filter is null until an adapter is set. In the old flow a click loads history and popular
     * lists, opens the dropdown and logs the start of typing.
     */
    override fun onClick(v: View?) {
        if (!userPreferences.isNewSearchFlowAbTest) {
            if (filter != null) {
                subscribeInitData()
                showDropDown()
                appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.startTypingSearchKeyboard())
            }
        } else {
            searchListener?.invoke(SearchQuery("", SearchType.FULL_SEARCH))
        }
    }

    /**
     * Screen height changes with rotation, so an open popup is resized.
     */
    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (isPopupShowing) {
            updateDropDownHeight()
        }
    }

    /**
     * The listeners are nulled here, so an owner that attaches the view again must assign them
     * again.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideKeyboard()
        handler?.cancel()
        searchListener = null
        clearSearchListener = null
        disposables.clear()
    }

    /**
     * The condition reads (non-empty text AND search action) OR (any ENTER or HOME key event), so
     * a key event is accepted even with empty text. In that case history is not written, and
     * onSearchSubmitted returns after hiding the keyboard. Tracking and the init search still run,
     * with empty text.
     */
    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        searchText = searchText.trim()
        return if (searchText.isNotEmpty() && actionId == EditorInfo.IME_ACTION_SEARCH ||
                        (event != null && (event.keyCode == KeyEvent.KEYCODE_ENTER ||
                                event.keyCode == KeyEvent.KEYCODE_HOME))) {
            handler?.cancel()

            // A null item at position 0 records the submit as typed text rather than a picked
            // suggestion.
            searchRepository.trackSuggestionClick(null, searchText, 0)

            if (searchText.isNotEmpty()) {
                searchRepository.addToHistory(searchText)
                        .subscribeBy(
                                onError = { CrashReporter.log(it, "Error when try to save a item into search History") },
                                onComplete = { CrashReporter.log("Search History save") })
                        .addTo(disposables)
            }

            // clearStartSearch runs before executeInitSearch, and the same order is used in
            // onItemClick.
            val searchQuery = SearchQuery(searchText, SearchType.FULL_SEARCH)
            clearStartSearch()
            executeInitSearch(searchQuery)

            clearFocus()
            onSearchSubmitted(searchText, searchQuery)
            dismissDropDown()
            true
        } else false
    }

    /**
     * Example: with "jazz" typed, lastSearch is "jazz", so the query text is "jazz" whichever item
     * is tapped. With "ja" typed, lastSearch is null and the item's display text is used. The
     * search type falls back to FULL_SEARCH when there is no item.
     */
    override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val selectedItem = suggestionAdapter.getItem(position)
        val searchType = selectedItem?.let { suggestionAdapter.getSearchType(it) }
                ?: SearchType.FULL_SEARCH
        val order = selectedItem?.let { suggestionAdapter.findPositionInType(it, searchType) }
        val searchQuery = SearchQuery(lastSearch
                ?: selectedItem?.getDisplayText() ?: "", searchType, order)

        clearStartSearch()
        executeInitSearch(searchQuery)

        // The callback submits when the selection carries searchText, and sends a result event
        // when it has a type. Both can happen for one tap.
        selectedItem?.onItemClick(context, searchText, position) {
            it.searchText?.let { url ->
                onSearchSubmitted(url, searchQuery)
            }

            if (it.type != null) {
                handleSuggestionSelected(it, searchQuery.order)
            }
        }


        // Runs after the callback. The text and searchText are emptied and the keyboard hidden
        // whether or not the callback fired.
        setText("")
        searchText = ""
        clearFocus()
        AppUtils.hideKeyboardForView(context, this)
    }

    /**
     * Back with the popup open closes the dropdown only in portrait. The event is consumed only if
     * the keyboard was actually hidden; otherwise the default handling runs.
     */
    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing) {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (context.resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                dismissDropDown()
            }
            if (imm.hideSoftInputFromWindow(findFocus().windowToken, InputMethodManager.HIDE_NOT_ALWAYS))
                return true
        }
        return super.onKeyPreIme(keyCode, event)
    }

    /**
     * Always returns false, so the default touch handling still runs. Tapping the clear icon
     * empties the field and sets isSearchClearedByUser, which makes later emissions call
     * startSearch. A press loads history and popular lists, opens the dropdown and logs analytics.
     */
    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        when (event.action) {
            MotionEvent.ACTION_UP -> {
                // Index 2 is the right compound drawable (the clear icon)
                val drawable: Drawable? = compoundDrawables[2]
                if (drawable != null && event.rawX >= (right - drawable.bounds.width())) {
                    setText("")
                    userPreferences.isSearchClearedByUser = true
                    clearSearchListener?.invoke()
                    return false
                }
            }
            MotionEvent.ACTION_DOWN -> {
                if (filter != null) {
                    subscribeInitData()
                    showDropDown()
                    appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.startTypingSearchKeyboard())
                    facebookEvents.logSearch()
                }
            }
        }
        return false
    }

    /**
     * The results background is used only when there are items to show.
     */
    override fun showDropDown() {
        super.showDropDown()
        if (!userPreferences.isNewSearchFlowAbTest)
            if (!suggestionAdapter.isEmpty) setBackgroundResource(R.drawable.explore_search_bg_results)
    }

    /**
     * Update the height of search suggestions dropdown depending on screen size
     */
    private fun updateDropDownHeight() {
        // Example: 3 items on a 1920 px screen at a density above xhigh gives 0.35 × 1920 = 672
        // px. At xhigh or lower it gives 0.3 × 1920 = 576 px. Two items or fewer wrap their
        // content.
        val dropDownHeight = if (itemCount > 0 && itemCount > 2) {
            val proportion = if (resources.displayMetrics.densityDpi <= DisplayMetrics.DENSITY_XHIGH) 0.3 else 0.35
            (context.getScreenHeightPx() * proportion).toInt()
        } else {
            WindowManager.LayoutParams.WRAP_CONTENT
        }
        setDropDownHeight(dropDownHeight)
    }

    /**
     * Feeds every edit into the Flowable created by getTextChangeObserver, and keeps the clear
     * icon in step with the text.
     */
    private class SearchTextWatcher(private val emitter: FlowableEmitter<String>, private val view: SearchView) : TextWatcher {

        /**
         * Trims characters at or below ' ' from both ends by walking inward. Example: "  ab "
         * gives startPos 2 and endPos 3, so "ab" is emitted. All-blank or empty text ends with
         * startPos past endPos and emits "".
         */
        override fun afterTextChanged(s: Editable?) {
            val value = view.text.toString()
            var startPos = 0
            var endPos = value.length - 1
            var startFound = false
            while (startPos <= endPos) {
                val char = if (!startFound) value[startPos] else value[endPos]
                val isEmptyChar = char <= ' '
                if (!startFound) {
                    if (isEmptyChar) startPos++ else startFound = true
                } else {
                    if (isEmptyChar) endPos-- else break
                }
            }
            emitter.onNext(value.subSequence(startPos, endPos + 1).toString())
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

        }

        /**
         * Text containing SuggestionItem's class name leaves the icons untouched. Otherwise the
         * close icon shows only when there is text, and it is the right drawable at index 2 that
         * onTouch tests.
         */
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            if (view.text.contains(SuggestionItem::class.java.name)) return

            if (view.text.isNotEmpty()) {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_workaround, 0,
                        R.drawable.ic_close_icon_search, 0)
            } else {
                view.setCompoundDrawablesWithIntrinsicBounds(R.drawable.search_icon_workaround, 0, 0, 0)
            }
        }
    }

}
