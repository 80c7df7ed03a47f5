/*
 * Stores liked radios in the local database and streams them back. saveData writes each radio and
 * a RadioLike row for it in one transaction, and getData turns RadioLike rows back into radios
 * marked as liked.
 */
package app.context.di

import datasource.DataSource
import com.activeandroid.query.Delete
import com.activeandroid.rx.RxSelect
import com.galtetro.app.model.Radio
import com.galtetro.app.model.RadioLike
import com.galtetro.app.util.toFlowable
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable

class RadioLikeRepository : DataSource<Radio> {

    override fun saveData(hasMoreItems: Boolean, data: List<Radio>) {
        runInTransaction {
            // When hasMoreItems is true, every existing like row is deleted first, so the table
            // then holds only this batch.
            if (hasMoreItems) {
                Delete().from(RadioLike::class.java).execute<RadioLike>()
            }
            data.forEach {
                it.save()
                RadioLike(it).save()
            }
        }
    }

    override fun getData(): Flowable<List<Radio>> {
        return toFlowable(RxSelect.from(RadioLike::class.java)
            .execute<RadioLike>())
            .map {
                // mapNotNull drops like rows whose radio resolves to null.
                return@map it.mapNotNull { it.radio }
            }
            .doOnNext { radio ->
                radio.forEach { it.isLiked = true }
            }
    }
}
