/*
 * Stores radio categories locally and reads them back sorted by their stored ordenation value.
 */
package app.cache

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.RadioCategory
import com.galtetro.app.util.runInTransaction
import torvenor.bajoca.lib.toSingle
import io.reactivex.Single
import app.datasource.ItemCacheSource

class RadioCategoryCacheSource : ItemCacheSource<RadioCategory> {
  override fun getData(): Single<List<RadioCategory>> {
    val sort = "ordenation"
    return Select()
      .from(RadioCategory::class.java)
      .orderBy(sort)
      .execute<RadioCategory>().toSingle()
  }

  override fun saveData(clear: Boolean, data: List<RadioCategory>) {
    runInTransaction {
      if (clear) {
        Delete().from(RadioCategory::class.java).execute<RadioCategory>()
      }
      // Each category's position in the incoming list becomes its ordenation, so the third item
      // gets 2 and getData returns them in the order they were saved.
      data.forEachIndexed { index, radioCategory ->
        radioCategory.setOrdenation(index)
        radioCategory.save()
      }
    }
  }
}
