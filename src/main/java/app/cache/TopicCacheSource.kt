/*
 * Stores topics locally, returning them sorted by ordenation and replacing the stored set on save.
 */
package app.cache

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Topic
import com.galtetro.app.util.runInTransaction
import app.ext.logForEach
import logging.Logger
import io.reactivex.Single
import app.datasource.ItemCacheSource

class TopicCacheSource : ItemCacheSource<Topic> {
  override fun getData(): Single<List<Topic>> {
    return Single.fromCallable { queryTopics() }
  }

  private fun queryTopics(): List<Topic>? {
    val data =
      Select().from(Topic::class.java).orderBy("ordenation").execute<Topic>()
    Logger.debug("Get Data")
    data?.logForEach {
      "name -> ${it.name}"
    }
    return data
  }

  override fun saveData(clear: Boolean, data: List<Topic>) {
    runInTransaction {
      // Collects the ids of the saved topics so that the clear step keeps them.
      val ids = mutableListOf<Long>()
      data.forEachIndexed { index, topic ->
        topic.setOrdenation(index)
        topic.save()
        ids.add(topic.id)
      }
      // Removes every stored topic that is not part of the saved list
      if (clear) {
        // Topics are saved before this delete so that their ids exist; with saved ids 4 and 7, the
        // filter becomes _id NOT IN (4,7).
        Delete()
          .from(Topic::class.java)
          .where("_id NOT IN (${ids.joinToString(",")})")
          .execute<Topic>()
      }
    }
  }
}
