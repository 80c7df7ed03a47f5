/*
 * Stores explore topics in local ActiveAndroid tables and serves them back in their saved order.
 * Saving a list replaces both the topic and navigation tables inside one transaction. Observers
 * get a fresh query result 200 ms after the last emission of the table-change stream.
 */
package com.galtetro.app.topic.data.cache

import android.content.Context
import app.data.audio.deleteAll
import com.activeandroid.query.Select
import com.galtetro.app.topic.data.model.CategoryNavigationDto
import com.galtetro.app.topic.data.model.ExploreTopicDto
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class ExploreTopicCache(private val context: Context) {

    private fun observeTableChanges(): Flowable<Boolean> {
        return observeTables(ExploreTopicDto::class)
    }

    fun clearTables() {
        ExploreTopicDto::class.java.deleteAll()
        CategoryNavigationDto::class.java.deleteAll()
    }

    fun observeExploreTopics(): Flowable<List<ExploreTopicDto>> {
        // Debounce merges a burst of change signals, such as one bulk save, into a single
        // re-query.
        return observeTableChanges()
            .debounce(200, TimeUnit.MILLISECONDS)
            .map { getAllExploreTopics() }
    }

    fun getAllExploreTopics(): List<ExploreTopicDto> {
        return Select().from(ExploreTopicDto::class.java).orderBy("apiOrder ASC").execute<ExploreTopicDto>() ?: emptyList()
    }

    fun saveExploreTopic(topic: ExploreTopicDto) {
        topic.navigation?.save()
        topic.save()
    }

    fun saveExploreTopics(topics: List<ExploreTopicDto>) {
        runInTransaction {
            clearTables()
            // apiOrder keeps each topic's list position so getAllExploreTopics returns them in
            // that order; the third item gets 2.
            topics.foldIndexed(Unit, { index, _, item ->
                item.apiOrder = index
                saveExploreTopic(item)
            })
        }
    }
}
