/*
 * Records which stories the user has viewed in ActiveAndroid rows, keyed by group id, item id and
 * story type together. Saving runs the same lookup first, so a story already recorded is not
 * inserted twice.
 */
package com.galtetro.app.dynamiccontent.data.cache

import com.activeandroid.query.Select
import com.galtetro.app.core.exception.Failure
import com.galtetro.app.dynamiccontent.data.model.StoryViewed
import com.galtetro.app.stories.presentation.model.StoryType
import either.Either
import logging.Logger

class StoryViewedCache {

    private fun setStoryAsViewed(groupId: String, itemId: Long, type: StoryType) {
        if (!isStoryViewed(groupId, itemId, type)) {
            val newStory = StoryViewed(groupId, itemId, type)
            newStory.save()
            Logger.log("Save story as viewed $newStory")
        }
    }

    /**
     * A query error is logged and reported as not viewed, which also lets setStoryAsViewed go on
     * to insert a row.
     */
    fun isStoryViewed(groupId: String, itemId: Long, type: StoryType): Boolean {
        return try {
            val viewedStory =
                Select().from(StoryViewed::class.java).where("groupId=? AND itemId=? AND itemType=?", groupId, itemId, type)
                    .executeSingle<StoryViewed>()
            Logger.log("IS Story Viewed? viewed $viewedStory")
            viewedStory != null
        } catch (ex: Exception) {
            Logger.log("Story NOT viewed $groupId, $itemId $type (ERROR)")
            ex.printStackTrace()
            false
        }
    }

    suspend fun saveStoryAsViewed(groupId: String, itemId: Long, type: StoryType): Either<Failure, Unit> =
        Either.fromFunction { setStoryAsViewed(groupId, itemId, type) }
}
