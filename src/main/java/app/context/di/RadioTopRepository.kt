/*
 * Caches top radios and builds a similar-items list for the radio that is playing now. saveData
 * writes radios and RadioTop rows in one transaction. getData re-reads RadioTop after changes to
 * the RadioTop, RadioLike or Radio tables, debounced by 500 ms. It then sets like flags, keeps
 * entries from the current radio's subcategory and may put the current radio first. context must
 * be set before the stream emits.
 */
package app.context.di

import android.content.Context
import datasource.DataSource
import app.playback3.PlayerManager
import app.radio3.RadioSimilarItem
import com.activeandroid.ActiveAndroid
import com.activeandroid.query.Select
import com.galtetro.app.model.Radio
import com.galtetro.app.model.RadioLike
import com.galtetro.app.model.RadioTop
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

class RadioTopRepository : DataSource<RadioSimilarItem> {

    lateinit var context: Context
    var showCurrentRadio = true

    override fun saveData(hasMoreItems: Boolean, data: List<RadioSimilarItem>) {
        runInTransaction {
            // hasMoreItems true empties RadioTop first, so it then holds only this batch.
            if (hasMoreItems) {
                RadioTop.clearTable()
            }
            data.map { it.radio }.forEach {
                it.save()
                RadioTop(it).save()
            }
        }
    }

    override fun getData(): Flowable<List<RadioSimilarItem>> {
        return observeTables(RadioTop::class, RadioLike::class, Radio::class)
            .debounce(500, TimeUnit.MILLISECONDS)
            .map {
                Select().from(RadioTop::class.java).execute<RadioTop>()
            }
            .doOnNext { data ->
                data?.forEach { it.radio.isLiked = isRadioLiked(it.radio) }
            }
            .map { topRadios ->
                val playerManager = PlayerManager.getInstance(context)
                // If no radio is playing, the comparison is null == subcategoryid, so only entries
                // whose subcategoryid is also null are kept.
                val currentRadio = playerManager.currentRadio
                // Only top radios of the current radio's subcategory; the current radio goes first
                topRadios.filter { currentRadio?.subcategoryid == it.radio.subcategoryid }
                    .map { RadioSimilarItem(it.radio, true) }.let {
                        return@map mutableListOf<RadioSimilarItem>().apply {
                            // The current radio, flagged false, is added only when there is at
                            // least one match. For example, 3 matches give 4 items and 0 matches
                            // give an empty list.
                            if (it.isNotEmpty() && showCurrentRadio && currentRadio != null) {
                                add(RadioSimilarItem(currentRadio, false))
                            }
                            this.addAll(it)
                        }.toList()
                    }
            }.doFinally {
                // Clears ActiveAndroid's model cache when the stream ends or is disposed.
                ActiveAndroid.clearCache()
            }
    }

    fun isRadioLiked(radio: com.galtetro.app.model.Radio): Boolean {
        // One query per radio, and radio.id!! throws for a radio without an id.
        Select().from(RadioLike::class.java).where("radio=?", radio.id!!).executeSingle<RadioLike>().let {
            return it != null
        }
    }

}
