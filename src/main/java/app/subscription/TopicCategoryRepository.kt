/*
 * Stores topic categories with a running ordenation number and streams them sorted by ascending
 * ordenation, querying again on every change to the table.
 */
package app.subscription

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.TopicCategory
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import datasource.DataSource

class TopicCategoryRepository : DataSource<TopicCategory> {

    override fun saveData(clearBeforeSave: Boolean, data: List<TopicCategory>) {
        runInTransaction {
            // After this clear, the highest-ordenation lookup finds no row, so numbering starts
            // again from 1.
            if (clearBeforeSave) Delete().from(TopicCategory::class.java).execute<TopicCategory>()
            Select()
                .from(TopicCategory::class.java)
                .orderBy("ordenation DESC")
                .executeSingle<TopicCategory>()
                .let { it?.ordenation ?: 0 }
                .let { max ->
                    // New categories are numbered after the highest stored ordenation
                    var currentIndex = max
                    // Example: if the highest stored ordenation is 4, three new categories receive
                    // 5, 6 and 7 in list order.
                    data.forEach { it.ordenation = ++currentIndex;it.save() }
                }
        }
    }

    override fun getData() = observeTables(TopicCategory::class).map { TopicCategoriesQuery(it) }

    private object TopicCategoriesQuery {
        /**
         * The emitted value is ignored; each notification triggers a full sorted query.
         */
        operator fun invoke(it: Boolean) = Select().from(TopicCategory::class.java).orderBy("ordenation ASC").execute<TopicCategory>()
    }
}
