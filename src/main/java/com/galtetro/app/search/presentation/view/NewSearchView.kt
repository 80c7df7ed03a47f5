/*
 * Implements a search box on top of an autocomplete text field, turning each text change into a
 * debounced reactive stream. Empty text loads recent and popular searches, and non-empty text
 * starts a suggestion request whose results go to the SearchListener. Editor actions, suggestion
 * picks and taps on the clear icon send analytics and last-search use cases through
 * executeCoroutineDelegate. All subscriptions are made in onAttachedToWindow and released in
 * onDetachedFromWindow. Those callbacks share currentText, lastKeywordsProduceSuggestion and the
 * searchPending flag, so the order in which they update these fields matters.
 */
package com.galtetro.app.search.presentation.view

import app.analytics3.AnalyticsTracker
import app.analytics3.FacebookAnalytics
import android.content.Context
import android.os.Handler
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.TextView
import androidx.appcompat.widget.AppCompatAutoCompleteTextView
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.SearchType
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.model.search.SuggestionItemType
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.getAppComponent
import com.galtetro.app.util.AppUtils.hideKeyboardForView
import com.galtetro.core.user.UserPreferences
import app.playback3.ExecuteCoroutineDelegate
import torvenor.bajoca.lib.after
import torvenor.bajoca.lib.hideKeyboard as hideEditTextKeyboard
import torvenor.bajoca.lib.util.cancel
import extensions.concatSingles
import torvenor.bajoca.lib.ifNotNull
import extensions.mergeDistinctSingles
import imageloader.ImageLoader
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import app.di.settings2.LastSearchCacheStore
import logging.Logger
import search2.LastSearchSuggestionMapper
import app.search.SearchRepository
import analytics2.ClearCacheUseCase
import analytics2.ClearEventCacheUseCase
import analytics2.PodcastPlayEvent
import analytics2.RadioPlayEvent
import analytics2.SaveSearchUseCase
import analytics2.SearchSuggestionsTask
import analytics2.SearchTextSaver
import analytics2.SendAudioEventUseCase
import analytics2.SendPlaylistEventUseCase
import selection.SearchSelection
import app.search.suggestion.SearchSuggestion
import app.presenter2.SuspendUseCase

/**
 * Acts as its own editor-action, touch and click listener, and registers these only when attached
 * to a window.
 */
class NewSearchView: AppCompatAutoCompleteTextView, TextView.OnEditorActionListener, View.OnTouchListener, View.OnClickListener {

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
    lateinit var saveLastSearchUseCase: LastSearchCacheStore

    @Inject
    lateinit var resetSearchAttemptUseCase: ClearEventCacheUseCase

    @Inject
    lateinit var imageLoader: ImageLoader

    private var handler: Handler? = null
    private var suggestionCount: Int = 0

    /**
     * The mapper is created lazily on first use and turns stored searches into SuggestionItem
     * values for history matches and history rows.
     */
    private val suggestionMapper: LastSearchSuggestionMapper by lazy { LastSearchSuggestionMapper() }

    /**
     * Throttle flag for sendStartSearch: while it is true, further start-search events are
     * dropped.
     */
    private var searchPending: Boolean = false
    private var searchListener: SearchListener? = null
    /**
     * Invoked after a tap on the clear icon has emptied the text.
     */
    var clearSearchListener: (() -> Unit)? = null
    /**
     * Passed to the remote suggestion request to limit results to podcasts.
     */
    var showOnlyPodcast = false
    /**
     * Trimmed text, updated on every edit before the debounce. The fetch routines and the
     * selection and submit handlers read it.
     */
    var currentText = ""
    var disposables = CompositeDisposable()
    /**
     * Holds only the newest suggestion request and is disposed apart from disposables, so a slow
     * older response cannot overwrite newer results.
     */
    var suggestionsDisposable: Disposable? = null
    /**
     * Last non-empty debounced query, or null once the text is empty. onSuggestionSelected uses it
     * as the keywords of the query it builds.
     */
    var lastKeywordsProduceSuggestion: String? = null
    /**
     * Only the first focus after construction clears the text and resets the search attempt. After
     * that it stays false.
     */
    private var resetOnFocus = true

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {

        // Injection has to run before any lateinit field is read, and userPreferences is read on
        // the next line.
        context.getAppComponent()?.injectNewSearchView(this)
        userPreferences.isSearchClearedByUser = false

        this.currentText = ""

        this.disposables = CompositeDisposable()
        this.resetOnFocus = true
    }

    fun setSearchListener(searchListener: SearchListener) {
        this.searchListener = searchListener
    }

    /**
     * Together with threshold 0, this lets filtering run even when the field is empty.
     */
    override fun enoughToFilter(): Boolean {
        return true
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        setOnEditorActionListener(this)
        setOnTouchListener(this)
        setOnClickListener(this)
        threshold = 0

        // Fire-and-forget cache warm-up on the io scheduler: failures are only logged, and the
        // subscription is tied to the attach lifetime.
        searchRepository.saveSuggestedSearches()
                .subscribeOn(Schedulers.io())
                .subscribeBy(onError = {
                    Logger.e(it, "GetSuggestedSearches failure")
                }, onComplete = {
                    Logger.d("GetSuggestedSearches sucessfully items save in cache")
                }).addTo(disposables)

        // Pipeline: every change first updates currentText and the saved term. A 400 ms debounce
        // then lets only the last value of a quick burst through, so typing "r","ro","roc","rock"
        // quickly yields one "rock".
        getTextChangeObserver()
                .doOnNext { text ->
                    currentText = text
                    saveSearchTerm(text)
                }.debounce(400, TimeUnit.MILLISECONDS)
                .doOnNext { text ->
                    if (text.isNotEmpty()) {
                        // Recorded before the request starts, so a selection made while the
                        // request is pending still sees the typed keywords.
                        lastKeywordsProduceSuggestion = text
                        //Clear old observer
                        suggestionsDisposable?.dispose()
                        // The suggestion request runs as a separate subscription, which is why the
                        // flatMapSingle below emits only an empty list for non-empty text.
                        suggestionsDisposable = fetchSuggestionByWord()
                    }
                }
                .flatMapSingle { text ->
                    val initDataSingle = if(text.isEmpty()){
                        // Empty text means nothing typed produced the suggestions, so a later
                        // selection falls back to the suggestion's own text.
                        lastKeywordsProduceSuggestion = null
                        fetchInitData().doOnSuccess { items ->
                            showInitData(items)
                        }.doOnError {
                            // The inner onErrorReturn keeps an init-data failure from reaching the
                            // outer stream. On an error, the outer onErrorReturn would emit one
                            // list and then complete.
                            Logger.e(it, "Search error GetInitData")
                        }.onErrorReturn { listOf() }

                    } else{
                        Single.just(listOf())
                    }

                    initDataSingle
                }
                .onErrorReturn { listOf() }
                .subscribeBy(onError = {
                    Logger.e(it, "Search failure")
                }, onNext = {
                    Logger.d("Search success")
                }).addTo(disposables)

        // Set after the text stream is subscribed, so the setText("") in the focus handler is seen
        // by the stream.
        onFocusChangeListener = View.OnFocusChangeListener { view, hasFocus -> onSearchFocusChanged(view, hasFocus) }
    }

    private fun onSearchFocusChanged(view: View, hasFocus: Boolean) {

        // Runs only once: clearing the text goes through the watcher, so the debounced stream then
        // loads the initial recent and popular data.
        if (hasFocus and resetOnFocus){
            this.setText("")
            executeCoroutineDelegate.execute(resetSearchAttemptUseCase)
            resetOnFocus = false
            sendStartSearch(currentText)
        }
    }

    override fun onClick(v: View?) {

        // Tracks the tap only when the adapter's filter exists.
        if(filter != null){
            appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.startTypingSearchKeyboard())
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        hideEditTextKeyboard()
        // handler is cancelled before the listeners are cleared.
        handler?.cancel()

        searchListener = null
        clearSearchListener = null
        suggestionsDisposable?.dispose()
        // clear() rather than dispose() keeps the composite usable, so a later re-attach can add
        // new subscriptions.
        disposables.clear()
    }

    override fun onEditorAction(v: TextView?, actionId: Int, event: KeyEvent?): Boolean {
        currentText = currentText.trim()
        // A search action needs non-empty text, but any Enter or Home key event submits
        // regardless. For example, Enter with empty text still submits and tracks an empty query;
        // it only skips saving.
        if ((currentText.isNotEmpty() && actionId == EditorInfo.IME_ACTION_SEARCH) || event?.keyCode == KeyEvent.KEYCODE_ENTER || event?.keyCode == KeyEvent.KEYCODE_HOME) {
            handler?.cancel()
            // Tracked with a null item and position 0, because a typed submission has no
            // suggestion behind it.
            searchRepository.trackSuggestionClick(null, currentText, 0)

            if (currentText.isNotEmpty()) {
                executeCoroutineDelegate.execute(saveLastSearchUseCase.withSearch(currentText))
            }
            hideKeyboardForView(context, this)
            searchListener?.onSearchSubmitted()
            clearFocus()
            // Returning true consumes the action so the default IME handling does not run.
            return true
        }

        return false
    }

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent): Boolean {
        // Focus is cleared for every key that reaches the view before the IME.
        clearFocus()
        if (keyCode == KeyEvent.KEYCODE_BACK && isPopupShowing) {
            val manager = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // Back is consumed only when the soft keyboard was actually hidden. Otherwise the
            // default handling runs, for example to dismiss the popup.
            return if ((manager.hideSoftInputFromWindow(findFocus().windowToken, InputMethodManager.HIDE_NOT_ALWAYS))) {
                true
            } else {
                super.onKeyPreIme(keyCode, event)
            }
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun onTouch(v: View?, event: MotionEvent): Boolean {
        // compoundDrawables is ordered left, top, right, bottom, so index 2 is the clear icon that
        // the text watcher sets.
        val drawableRight = compoundDrawables[2]

        if (event.action == MotionEvent.ACTION_UP) {
            // A touch counts as hitting the icon when its x lies within the icon's width of the
            // right edge. For example, with right = 1000 and a 48 px icon, rawX >= 952 matches.
            if (drawableRight != null && event.rawX >= right - drawableRight.bounds.width()) {
                if (hasFocus()) {
                    clearFocus()
                    // When focused, the focus is cleared first and the text clearing is handed to
                    // after(100). Without focus, the text is cleared at once.
                    after(100) { this.setText("") }
                } else {
                    this.setText("")
                }
                clearSearchListener?.invoke()
                // Returning false leaves the touch unconsumed, so normal click and focus handling
                // still runs.
                return false
            }
        } else if (event.action == MotionEvent.ACTION_DOWN) {
            if (drawableRight != null && event.rawX >= right - drawableRight.bounds.width()) {
                // This flag makes showSuggestions send a start-search event for later result sets.
                userPreferences.isSearchClearedByUser = true
            }

            if(filter != null){
                appAnalytics.trackEvent(CustomFirebaseEventFactory.ExploreSearch.startTypingSearchKeyboard())
                facebookEvents.logSearch()
            }
        }
        return false
    }

    fun onSuggestionSelected(selectedSuggestion: SearchSelection, item: SearchSuggestion, position: Int?) {
        val searchType = item.searchType ?: SearchType.FULL_SEARCH
        val text = item.text
        // Prefers what the user typed over the chosen item's text. For example, typing "jaz" and
        // picking "Jazz FM" gives keywords "jaz".
        val keywords = lastKeywordsProduceSuggestion ?: text.orEmpty()
        val searchQuery = SearchQuery(
            keywords,
            searchType,
            position
        )

        // The previous start-search state is cleared before the new init search is executed.
        clearStartSearch()
        executeInitSearch(searchQuery)

        // Selection tracking needs a concrete item type. Typeless picks such as plain text
        // searches are not tracked.
        selectedSuggestion.type?.let { trackSuggestionSelection(selectedSuggestion, searchQuery.order) }

        var textToSearch = selectedSuggestion.searchText ?: text.orEmpty()
        // The search text falls back to the item text, and an empty result skips all text updates
        // and saving.
        if (!textToSearch.isNullOrEmpty()) {

            if (searchType == SearchType.POPULAR_SEARCHES || searchType == SearchType.LAST_SEARCHES) {
                // Text is appended only when nothing typed led to this pick, so a popular or last
                // search chosen from the empty state fills the field.
                if (lastKeywordsProduceSuggestion.isNullOrEmpty()) {
                    append(textToSearch)
                }
                // Both fields are set before the save below, so the popular branch saves the
                // chosen text rather than any typed text.
                currentText = textToSearch
                lastKeywordsProduceSuggestion = textToSearch
                clearFocus()
            }
            when (searchType) {
                SearchType.POPULAR_SEARCHES -> executeCoroutineDelegate.execute(saveLastSearchUseCase.withSearch(currentText))
                SearchType.LAST_SEARCHES, SearchType.SUGGESTIONS -> {
                    when(selectedSuggestion.type){
                        // A typeless pick saves currentText, which for SUGGESTIONS is still the
                        // typed text and for LAST_SEARCHES is the chosen text.
                        null -> executeCoroutineDelegate.execute(saveLastSearchUseCase.withSearch(currentText))
                        // Podcast and radio picks are saved paired with the suggestion's own text,
                        // not with currentText.
                        SuggestionItemType.PODCAST -> ifNotNull(selectedSuggestion.podcast, text) { podcast, word ->
                            executeCoroutineDelegate.execute(saveLastSearchUseCase.withPodcast(word, podcast))
                        }
                        SuggestionItemType.RADIO -> ifNotNull(selectedSuggestion.radio, text) { radio, word ->
                            executeCoroutineDelegate.execute(saveLastSearchUseCase.withRadio(word, radio))
                        }
                        else -> Logger.d("last_search or suggestion type:${selectedSuggestion.type}")
                    }
                }
                else -> Logger.d("search type:${searchType}")
            }
        }
    }

    fun showKeyboard() {
        if (!hasFocus()) {
            hideKeyboardForView(context, this@NewSearchView)
        }
    }

    /**
     * Hides display keyboard
     */
    fun hideKeyboard() {
        // Acts only while focused: the keyboard is hidden and focus is dropped so the field stops
        // editing.
        if (hasFocus()) {
            hideKeyboardForView(context, this@NewSearchView)
            clearFocus()
        }
    }

    private fun bindTextWatcher(subscriber: FlowableEmitter<String>) {
        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Text containing the SuggestionItem class name leaves the clear icon unchanged.
                if (text.contains(SuggestionItem::class.java.name)) return
                if (text.isNotEmpty()) {
                    // The clear icon is shown for non-empty text and removed when the text is
                    // empty, which keeps onTouch's hit test in step with the text.
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close_icon_search, 0)
                } else {
                    setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                }
            }

            override fun afterTextChanged(text: Editable?) {
                // Emits the view's full text, trimmed of spaces and control characters at both
                // ends. For example, "  rock \n" becomes "rock".
                subscriber.onNext(this@NewSearchView.text.toString().trim { it <= ' ' })
            }
        })
    }

    /**
     * Sends at most one start-search event per 500 ms window. For calls at 0, 300 and 600 ms, only
     * the first and the last send. The result is always false.
     */
    private fun sendStartSearch(word: String): Boolean {
        if (!searchPending) {
            val searchTerm = word
            searchPending = true
            // Allow a new start-search event only after 500 ms
            after(500) {
                searchPending = false
            }
            sendStartSearchUseCase.setSearchText(searchTerm).invoke()
        }
        return false
    }

    private fun executeInitSearch(searchQuery: SearchQuery) {
        executeCoroutineDelegate.execute(initSearchContentUseCase.withSearchQuery(searchQuery))
    }

    private fun showSuggestions(list: List<SuggestionItem>) {
        // suggestionCount records the size of the list just received.
        suggestionCount = list.size

        // The query always uses FULL_SEARCH with the trimmed currentText, whatever sources filled
        // the list.
        val searchQuery = SearchQuery(
            currentText.trim(),
            SearchType.FULL_SEARCH
        )

        if (userPreferences.isSearchClearedByUser) {
            sendStartSearch(currentText)
        }

        // Same order as in onSuggestionSelected: the start-search state is cleared, then the init
        // search is executed, then the listener is notified.
        clearStartSearch()
        executeInitSearch(searchQuery)
        searchListener?.onSuggestionsUpdated(searchQuery, list)
    }

    private fun showInitData(list: List<SearchSuggestion>) {
        suggestionCount = list.size
        searchListener?.onInitDataUpdated(list)
    }

    private fun trackSuggestionSelection(selection: SearchSelection, position: Int?) {
        // Each branch builds at most one analytics use case with "explore" as the previous screen.
        // A missing payload or any other type executes nothing.
        var useCase: SuspendUseCase<*>? = null
        when (selection.type) {
            SuggestionItemType.PODCAST -> {
                selection.podcast?.let { podcast ->
                    useCase = selectSearchResultPodcast
                        .setPodcast(podcast)
                        .markSuggested()
                        .setPosition(position)
                        .setPreviousScreen("explore")
                }
            }
            SuggestionItemType.RADIO -> {
                selection.radio?.let { radio ->
                    useCase = selectSearchResultRadio
                        .setRadio(radio)
                        .markSuggested()
                        .setPosition(position)
                        .setPreviousScreen("explore")
                }
            }
            SuggestionItemType.AUDIO -> {
                selection.audio?.let { audio ->
                    useCase = selectSearchResultAudio.withAudio(audio)
                        .markFromSuggestion()
                        .withPosition(position)
                        .withPreviousScreen("explore")
                }
            }
            SuggestionItemType.LIST -> {
                selection.playlist?.let { list ->
                    useCase = selectSearchResultPlaylist.withPlaylist(list)
                        .markFromSuggestion()
                        .withPosition(position)
                        .withPreviousScreen("explore")
                }
            }
            else -> {}
        }

        useCase?.let { executeCoroutineDelegate.execute(it) }
    }

    /** Empties the search text. */
    fun clearText() {
        setText("")
    }

    private fun clearStartSearch() {
        // Runs the injected clear use case as is, with no arguments.
        executeCoroutineDelegate.execute(clearStartSearchUseCase)
    }

    /**
     * Called for every raw text change before the debounce, so every intermediate term is passed
     * to the saver.
     */
    private fun saveSearchTerm(word: String) {
        executeCoroutineDelegate.execute(setLastSearchUseCase.setSearchText(word))
    }

    private fun getTextChangeObserver(): Flowable<String> {
        // The watcher is attached when the flowable is subscribed. LATEST keeps only the newest
        // unprocessed text if the consumer lags.
        return Flowable.create({ subscriber: FlowableEmitter<String> ->
            bindTextWatcher(subscriber)
        }, BackpressureStrategy.LATEST)
    }

    private fun getBestHistoryMatch(): Single<List<SuggestionItem>> {
        // Reads currentText when called, which right after the debounce is the debounced text.
        return searchRepository.searchLastSearches(currentText).subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread()).map { suggestions ->
                suggestionMapper.convertAll(suggestions)
            }
    }

    private fun fetchInitData(): Single<List<SearchSuggestion>>{
        // History rows are passed before popular rows.
        return concatSingles(
            getSuggestedHistory(),
            getTopPodcast()
        )
    }

    private fun getTopPodcast(): Single<List<SearchSuggestion>> {
        return searchRepository.getMostSearches().subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { searches ->
                SearchSuggestion.SuggestedTopPodcast.createList(searches, searchRepository, appAnalytics).toMutableList().apply {
                    // The header is added only when there are results, so an empty source yields
                    // an empty list rather than a lone header.
                    if (isNotEmpty()) add(0, SearchSuggestion.SuggestedHeader(getContext().getString(R.string.popular_searches)))
                }
            }
    }

    private fun getSuggestedHistory(): Single<List<SearchSuggestion>> {
        return searchRepository.getLastSearchList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .map { list ->
                list.map { suggestionDto ->
                    val suggestionItem = suggestionMapper.transform(suggestionDto)
                    // Items of a known type become rich rows with images. UNKNOWN ones fall back
                    // to plain history rows built from the raw search text.
                    if (suggestionItem.type != SuggestionItemType.UNKNOWN) {
                        SearchSuggestion.SuggestedSearch.createOne(suggestionItem,
                            searchRepository,
                            appAnalytics,
                            imageLoader,
                            true,
                            userPreferences.useWebpImages)
                    } else {
                        SearchSuggestion.SuggestedHistoryView.create(suggestionDto.search, searchRepository, appAnalytics)
                    }
                }.toMutableList().apply { if (isNotEmpty()) add(0, SearchSuggestion.SuggestedHeader(getContext().getString(R.string.last_search))) }
            }
    }

    private fun fetchSuggestionByWord(): Disposable {

        // Local history matches and remote suggestions are combined. An error from either becomes
        // an empty list, so the listener still gets an update that replaces stale results.
        return mergeDistinctSingles(getBestHistoryMatch(), searchRepository.getSuggestions(currentText, showOnlyPodcast))
                .onErrorReturn { listOf() }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSuccess { suggestions: List<SuggestionItem> -> showSuggestions(suggestions) }
                .doOnError { throwable: Throwable? ->
                    showSuggestions(emptyList())
                    Logger.e(throwable, "Search error getSuggestionByWord")
                }
                .subscribeBy(onError = {
                    Logger.e(" getSuggestion ERROR")
                }, onSuccess = {
                    Logger.d(" getSuggestion success $currentText")
                })
    }

    /**
     * onInitDataUpdated serves empty text, onSuggestionsUpdated serves typed text, and
     * onSearchSubmitted fires on an editor submit.
     */
    interface SearchListener {

        fun onInitDataUpdated(items: List<SearchSuggestion>)
        fun onSuggestionsUpdated(searchQuery: SearchQuery, suggestions: List<SuggestionItem>)
        fun onSearchSubmitted()
    }
}
