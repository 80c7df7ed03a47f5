/*
 * Records a story group as shown and reports its play as an analytics event through the API
 * service. Call withStoryGroup before run; without it no group is recorded and the event is typed
 * STORY.
 */
package app.stories

import app.analytics4.StoryGroupShownEventTracker
import app.service2.ApiService
import app.presenter2.ScopedUseCase
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.galtetro.app.stories.presentation.model.StoryGroupVo
import either.Either

class PlayStoryUseCase(
    private val service: ApiService,
    private val cache: StoryGroupShownEventTracker) : ScopedUseCase<Any?>() {

  private var storyGroup: StoryGroupVo? = null

  fun withStoryGroup(storyGroup: StoryGroupVo): PlayStoryUseCase {
    this.storyGroup = storyGroup
    return this
  }

  override suspend fun run(): Either<Failure, Any?> {
    storyGroup?.groupId?.let { cache.addGroup(it) }

    val playEvent = cache.buildEvent().apply {
      storyGroup?.run {
        // A positive timestamp fills both podcastId and mediaId, together with the title; zero or
        // less clears all three fields.
        if (timestamp > 0) {
          podcastId = timestamp
          mediaId = timestamp
          podcastTitle = title
        } else {
          podcastId = null
          mediaId = null
          podcastTitle = null
        }
      }
      mediaType = if (storyGroup?.isAd == true) DynamicItemType.STORY_AD else DynamicItemType.STORY
      screenName = "home"
      source = "story"
    }

    // Only the event name and media type are sent.
    return service.sendEvent(playEvent.eventName, playEvent.mediaType)
  }
}
