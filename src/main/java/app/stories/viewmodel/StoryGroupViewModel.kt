/*
 * Backs a story-group screen. It fetches one podcast by id into LiveData that the view observes,
 * exposes the image loader and a user-preference flag, and forwards viewed-story and group-shown
 * notifications to their actions. Each action is configured with its arguments and then executed.
 * No state is held besides the podcast LiveData, so observers get nothing until loadPodcast
 * succeeds.
 */
package app.stories.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.dynamiccontent.action.SaveStoryViewedAction
import app.stories.PlayStoryUseCase
import app.usecase2.PodcastByIdUseCase
import com.galtetro.app.model.Podcast
import com.galtetro.app.stories.presentation.model.StoryGroupVo
import com.galtetro.app.stories.presentation.model.StoryVo
import com.galtetro.core.user.UserPreferences
import imageloader.ImageLoader

class StoryGroupViewModel(
    private val getPodcastCase: PodcastByIdUseCase,
    private val imageLoader: ImageLoader,
    private val userPreferences: UserPreferences,
    private val saveStoryViewedUseCase: SaveStoryViewedAction,
    private val sendStoryGroupShownEventUseCase: PlayStoryUseCase
) : ViewModel() {

    private val podcastData = MutableLiveData<Podcast>()

    fun loadPodcast(id: Long) {
        val maybe = getPodcastCase.configure(id, false)
        // The success callback uses setValue rather than postValue, and LiveData only allows
        // setValue on the main thread, so this callback must be delivered there.
        maybe.execute({ podcastData.value = it })
    }

    fun getImageLoader() = imageLoader

    fun getPodcastLiveData(): LiveData<Podcast> = podcastData
    
    /**
     * Returns the storyAdStartMuted preference unchanged.
     */
    fun hasPremiumAccess() = userPreferences.storyAdStartMuted

    fun markStoryViewed(storyGroupId: String, storyVo: StoryVo) {
        saveStoryViewedUseCase.setGroupAndStory(storyGroupId, storyVo).execute()
    }

    fun markStoryGroupShown(storyGroup: StoryGroupVo) {
        sendStoryGroupShownEventUseCase.withStoryGroup(storyGroup).execute()
    }
}
