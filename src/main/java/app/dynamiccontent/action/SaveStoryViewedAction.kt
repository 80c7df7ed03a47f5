/*
 * Use case that marks a story as viewed in the story cache, keyed by group id, story timestamp and
 * story type. setGroupAndStory must be called before run, or reading the lateinit fields throws.
 */
package app.dynamiccontent.action

import app.presenter2.ScopedUseCase
import com.galtetro.app.dynamiccontent.data.cache.StoryViewedCache
import com.galtetro.app.stories.presentation.model.StoryVo

class SaveStoryViewedAction(
  private val storyViewedCache: StoryViewedCache,
) : ScopedUseCase<Unit>() {

  private lateinit var groupId: String
  private lateinit var story: StoryVo

  fun setGroupAndStory(groupId: String, story: StoryVo): SaveStoryViewedAction {
    this.story = story
    this.groupId = groupId

    return this
  }

  override suspend fun run() =
    storyViewedCache.saveStoryAsViewed(groupId, story.timestamp, story.type)
}
