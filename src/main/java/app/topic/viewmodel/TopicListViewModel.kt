/*
 * Loads podcast, radio, explore and audiobook category lists into LiveData for the screen, saves
 * the user's picks and reports onboarding and analytics events. Topic lists arrive through
 * use-case callbacks, while audiobook categories come from a suspend call whose Either result is
 * handled on the main thread. Failures reach the UI only as the register_error_content resource
 * id. The onboarding manager holds state shared across calls: it is cleared at construction, fed
 * category order and favourite ids by loadTopics and saveTopics, and read when the onboarding
 * event is sent.
 */
package app.topic.viewmodel

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import app.audiobook.mapping.BookBisacCategoryMapper
import app.audiobook.usecase.FetchBookBisacUseCase
import app.explore.factories.ExploreCategoriesUseCase
import app.explore.factories.ExploreTopicsUseCase
import app.explore.factories.RadioCategoriesUseCase
import app.explore.factories.SaveCategoriesUseCase
import app.explore.factories.TopicsCacheUseCase
import app.presenter2.SingleUseCase
import topic.mapper.ExploreTopicMapper
import topic.mapper.RadioCategoryMapper
import account.OnboardingCategoriesManager
import either.Either
import logging.Logger
import torvenor.bajoca.lib.pxToDp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import com.galtetro.app.R
import com.galtetro.app.audiobook.data.model.BookBisacDto
import com.galtetro.app.audiobook.presentation.model.BookBisacVo
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.topic.data.model.ExploreTopicDto
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.PredefinedEventFactory
import com.galtetro.core.user.UserPreferences

/**
 * Use an instance of this viewmodel to load the lists of topics and audiobook categories.
 */
class TopicListViewModel constructor(
    private val getTopicsUseCase: ExploreCategoriesUseCase,
    private val fetchExploreTopicsUseCase: ExploreTopicsUseCase,
    private val listenExploreTopicsUseCase: TopicsCacheUseCase,
    private val getRadioTopicsUseCase: RadioCategoriesUseCase,
    private val fetchBookBisacUseCase: FetchBookBisacUseCase,
    private val saveTopicsUseCase: SaveCategoriesUseCase,
    private val selectOnboardingCategoriesEventUseCase: OnboardingCategoriesManager,
    private val appAnalytics: AnalyticsTracker,
    private val appPreferences: AppPreferences,
    private val screenCache: ScreenCache,
    private val userPreferences: UserPreferences,
    private val context: Context
) : ViewModel() {

    /**
     * Radio, onboarding and explore loads all write here, so the callback that finishes last
     * decides what is shown.
     */
    private val categoriesLiveData = MutableLiveData<List<Category>>()
    val categories: LiveData<List<Category>> get() = categoriesLiveData

    /**
     * Holds a string resource id, not message text.
     */
    private val _errorMessage = MutableLiveData<Int>()
    val errorMessage: LiveData<Int> get() = _errorMessage
    
    /**
     * Only handleSaveTopicSuccess writes this, and it always writes true.
     */
    private val _tooManyCategoriesAlert = MutableLiveData<Boolean>()
    val tooManyCategoriesAlert: LiveData<Boolean> get() = _tooManyCategoriesAlert

    /**
     * Filled by loadAudiobookCategories on the main thread.
     */
    val audiobookCategories = MutableLiveData<List<Category>>()
    val audiobookErrorMessage = MutableLiveData<Int>()

    /**
     * Width in pixels. trackOnboardingCategoriesEvent converts it to dp before dividing by 100,
     * and the default of 0 gives a count of 0.
     */
    var screenWidth: Long = 0L
    /**
     * Passed to both setCategoriesSelectionState in saveTopics and sendEvent.
     */
    var saveEnabled: Boolean = true
    var settingsKey: String = "my_settings"

    /**
     * Clears earlier onboarding selections on the IO dispatcher, off the main thread.
     */
    init {
        viewModelScope.launch(Dispatchers.IO) {
            selectOnboardingCategoriesEventUseCase.clearOnboardingCategories()
        }
    }

    private fun handleAudiobookCategories(response: List<BookBisacDto>) {
        val bookBisacCategoryMapper = BookBisacCategoryMapper(context)
        // Setting value is main-thread only, which is why loadAudiobookCategories switches to Main
        // before calling here.
        audiobookCategories.value = bookBisacCategoryMapper.convertAll(response)
    }

    private fun handleAudiobookError(throwable: Failure) {
        Logger.error("Error retrieving or saving audiobook categories")
        // Only the generic resource id reaches the UI, and the Failure is dropped.
        audiobookErrorMessage.setValue(R.string.register_error_content)
    }

    private fun handleSaveTopicSuccess() {
        _tooManyCategoriesAlert.value = true
    }

    /**
     * Shared failure path for onboarding, radio and explore loads, for saves, and for an empty
     * explore cache.
     */
    private fun handleTopicError(e: Throwable) {
        e.printStackTrace()
        Logger.error("Error retrieving or saving topics")
        _errorMessage.setValue(R.string.register_error_content)
    }

    /**
     * Keeps only favourites, in list order. For example, [A fav, B, C fav] saves [A.id, C.id], and
     * an empty list saves an empty list.
     */
    private fun handleCategoriesSelected(topicList: List<Category>) {

        val selectedCategories = topicList.filter { it.isFavourite }
        val selectedCategoryIds = selectedCategories.map { it.id }

        selectOnboardingCategoriesEventUseCase.saveSelections(selectedCategoryIds.toList())
    }

    /**
     * The radio list replaces whatever categories were showing.
     */
    fun loadRadioTopics() {
        getRadioTopicsUseCase.execute(
            { radioTopicList ->
                categoriesLiveData.value = RadioCategoryMapper().convertAll(radioTopicList)
            },
            ::handleTopicError
        )
    }

    /**
     * The tutorial-begin tracking below runs as soon as the load starts, without waiting for its
     * result.
     */
    fun loadTopics() {

        getTopicsUseCase.execute(
            { categoryList ->
                val onboardingCategoryOriginalOrder: List<Long> = categoryList.map { it.id }
                categoriesLiveData.value = categoryList

                selectOnboardingCategoriesEventUseCase.setCurrentCategories(onboardingCategoryOriginalOrder)
                // Records the favourites that come preselected, before the user changes anything.
                handleCategoriesSelected(categoryList)

                Logger.info("SelectOnboardingCategoriesEvent SET onboardingCategoryOriginalOrder: $onboardingCategoryOriginalOrder")
            },
            ::handleTopicError
        )

        // Track onboarding begin
        appPreferences.runTutorialBegin { appAnalytics.trackEvent(PredefinedEventFactory.TutorialBegin.getEvent()) }
    }

    fun loadExploreTopics() {
        listenExploreTopicsUseCase.execute(
            {
                // An empty cache goes through the error path, so the UI gets an error message
                // instead of an empty list.
                if (it.isNotEmpty()) {
                    categoriesLiveData.setValue(ExploreTopicMapper().convertAll(it))
                } else {
                    // Empty cache case
                    handleTopicError(Throwable("Empty explore topics cache"))
                }

            },
            ::handleTopicError
        )
    }

    /**
     * If context is null the category count is not updated, but the event is still sent.
     * GlobalScope lets the send continue after this view model is cleared.
     */
    fun trackOnboardingCategoriesEvent(context: Context?) {
        GlobalScope.launch(Dispatchers.IO) {
            context?.let {
                // Screen width in dp, divided by 100
                selectOnboardingCategoriesEventUseCase.setCategoryCount(screenWidth.pxToDp(it) / 100)
            }

            //Send event
            selectOnboardingCategoriesEventUseCase.sendEvent(saveEnabled, settingsKey)
        }
    }

    fun trackExploreEvent() {
        appAnalytics.trackEvent(CustomFirebaseEventFactory.Explore.selectPodcastCategory())
    }

    fun hasSeenTutorial(): Boolean = userPreferences.isSkipOnboardingAbTest

    /**
     * Runs in GlobalScope, so the write still happens if the view model is cleared first.
     */
    fun trackScreenName(screenName: String) {
        GlobalScope.launch(Dispatchers.IO) {
            screenCache.screenName = screenName
        }
    }

    fun trackTutorialComplete() {
        appPreferences.runTutorialComplete { appAnalytics.trackEvent(PredefinedEventFactory.TutorialComplete.getEvent()) }
    }

    /**
     * Changes only the search-navigation preference and leaves the tooManyCategoriesAlert LiveData
     * as it is.
     */
    fun disableTooManyCategoriesAlert() {
        userPreferences.isFromSearchNavigation = false
    }

    /**
     * Returns the Job so a caller can wait for setOnboardingDone to finish.
     */
    fun enableTooManyCategoriesAlertProperty(): Job = viewModelScope.launch(Dispatchers.IO) {
        selectOnboardingCategoriesEventUseCase.setOnboardingDone()
    }

    /**
     * The fetched list goes to NoOpExploreTopicsObserver and is dropped, so no LiveData changes
     * here. forceRefresh defaults to false.
     */
    fun fetchExploreTopics(forceRefresh: Boolean = false) {
        fetchExploreTopicsUseCase.withForceRefresh(forceRefresh).execute(NoOpExploreTopicsObserver)
    }

    /**
     * Disposes the five callback-based use cases. The coroutine work in loadAudiobookCategories is
     * cancelled with viewModelScope.
     */
    override fun onCleared() {
        getTopicsUseCase.dispose()
        fetchExploreTopicsUseCase.dispose()
        listenExploreTopicsUseCase.dispose()
        getRadioTopicsUseCase.dispose()
        saveTopicsUseCase.dispose()
    }

    fun loadAudiobookCategories() {

        viewModelScope.launch(Dispatchers.IO) {

            // The suspend fetch runs on IO, and the result is switched to Main because the
            // handlers call setValue.
            fetchBookBisacUseCase.execute().also { either ->
                withContext(Dispatchers.Main) {
                    // Success maps the DTOs into audiobookCategories. Error posts the generic
                    // message to audiobookErrorMessage.
                    when (either) {
                        is Either.Success -> {
                            handleAudiobookCategories(either.data)
                        }
                        is Either.Error -> {
                            handleAudiobookError(either.failure)
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the audiobook request value with the category's localized title, its id and a fixed
     * "popularity" sort.
     */
    fun toBookBisacVo(topic: Category): BookBisacVo {
        return BookBisacVo(
            topic.getLocalizedTitle(context),
            topic.id,
            "popularity"
        )
    }

    /**
     * Runs on IO. Selection state and favourite ids are recorded before the save starts, so they
     * are set even if the save fails.
     */
    fun saveTopics(currentList: List<Category>) {
        viewModelScope.launch(Dispatchers.IO) {
            selectOnboardingCategoriesEventUseCase.setCategoriesSelectionState(saveEnabled)
            handleCategoriesSelected(currentList)

            saveTopicsUseCase.setCategories(currentList)
                .execute(
                ::handleSaveTopicSuccess,
                ::handleTopicError
            )
        }
    }

    /**
     * A stateless singleton callback that ignores the explore topics list it receives.
     */
    private object NoOpExploreTopicsObserver : (List<ExploreTopicDto>) -> Unit {
        override fun invoke(it: List<ExploreTopicDto>) {
            // Do nothing
        }
    }
}
