/*
 * Caches radio search results in RadioSearch rows and exposes them as a Flowable of Radio whose
 * liked flag is looked up per item. An optional categoryId, set through the chaining setter,
 * scopes reads, deletes and writes to one category; setCategoryId takes only a non-null value, so
 * once set the instance stays scoped to it. saveData can clear the rows before storing, and
 * getData's doFinally clears them unless isNewSearchFlowAbTest is on.
 */
package app.search.cache2

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.Radio
import com.galtetro.app.model.RadioLike
import com.galtetro.app.model.RadioSearch
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import io.reactivex.Flowable
import datasource.DataSource

class RadioSearchCache(
        private val userPreferences: UserPreferences
) : DataSource<Radio> {

    private var categoryId: Long? = null

    override fun getData(): Flowable<List<Radio>> {
        // Changes to likes, radios or search rows trigger a re-query.
        return observeTables(RadioLike::class, Radio::class, RadioSearch::class)
                .map {
                    if (categoryId == null) {
                        Select().from(RadioSearch::class.java).execute<RadioSearch>()
                    } else {
                        Select().from(RadioSearch::class.java)
                                .where("categoryId=?", categoryId)
                                .execute<RadioSearch>()
                    }
                }
                .map { radios -> toRadios(radios) }
                .doFinally {
                    if (!userPreferences.isNewSearchFlowAbTest) {
                        clearData()
                    }
                }
    }

    override fun saveData(clearCache: Boolean, data: List<Radio>) {
        if (clearCache) {
            clearData()
        }
        storeRadios(data)
    }

    fun setCategoryId(categoryId: Long): RadioSearchCache {
        this.categoryId = categoryId
        return this
    }

    private fun toRadios(radios: List<RadioSearch>): List<Radio> {
        // mapNotNull drops search rows whose radio is null; the liked flag then costs one
        // RadioLike query per remaining radio.
        return radios.mapNotNull { it.radio }
                .apply { forEach { radio: Radio -> radio.liked = isLiked(radio) } }
    }

    /**
     * Unlike storeRadios, the delete runs without runInTransaction; with no categoryId every
     * RadioSearch row is removed, category-tagged ones included.
     */
    fun clearData() {
        if (categoryId != null) {
            Delete()
                    .from(RadioSearch::class.java)
                    .where("categoryId=?", categoryId)
                    .execute<RadioSearch>()
        } else {
            Delete().from(RadioSearch::class.java).execute<RadioSearch>()
        }
    }

    fun isLiked(radio: Radio): Boolean {
        // radio.id!! throws for a radio that has no id, so only radios with an id can be checked.
        return Select().from(RadioLike::class.java).where("radio=?", radio.id!!).executeSingle<RadioLike>() != null
    }

    fun storeRadios(entries: List<Radio>) {
        // An empty list skips the transaction entirely, so saveData(true, emptyList()) still
        // clears but stores nothing.
        if (entries.isNotEmpty()) {
            runInTransaction {
                entries.forEach { radio: Radio ->
                    radio.save()
                    RadioSearch(radio).apply {
                        this@RadioSearchCache.categoryId?.let { categoryId: Long ->
                            this.categoryId = categoryId
                        }
                        save()
                    }
                }
            }
        }
    }
}
