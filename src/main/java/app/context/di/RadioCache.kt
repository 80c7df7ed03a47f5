/*
 * Local ActiveAndroid store for radios. RadioSearch rows hold the current search list, RadioLike
 * rows mark liked radios, and FeaturedRadio rows hold featured ones. Liking or unliking changes
 * both a radio's recommend count and the RadioLike table. The observe methods re-run their queries
 * on each emission of observeTables for the listed tables and set the liked flag from RadioLike.
 * observeAll instead forwards the player manager's radio stream.
 */
package app.context.di

import app.playback3.PlayerManager
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.FeaturedRadio
import com.galtetro.app.model.Radio
import com.galtetro.app.model.RadioLike
import com.galtetro.app.model.RadioSearch
import com.galtetro.app.util.AppLog
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import datasource.DataSource

class RadioCache : DataSource<Radio> {


    /**
     * A null radio is ignored. Otherwise the count rises by one and a new RadioLike row is saved
     * for it.
     */
    fun addLike(radio: Radio?) {
        if (radio != null) {
            radio.setNumrecommends(radio.getNumrecommends() + 1)
            radio.save()
            val radioLike = RadioLike(radio)
            AppLog.debug("radio adding like for " + radio.getName())
            radioLike.save()
        }
    }

    fun removeLike(radio: Radio?) {
        // A null radio is ignored. Otherwise the count drops by one, and the first RadioLike row
        // referencing this radio is deleted if one exists.
        if (radio != null) {
            radio.setNumrecommends(radio.getNumrecommends() - 1)
            radio.save()
            AppLog.debug("radio deleting like for " + radio.getName())
            val like = Select().from(RadioLike::class.java).where("radio =?", radio.id).executeSingle<RadioLike>()
            like?.delete()
        }
    }

    override fun getData(): Flowable<List<Radio>> {
        // Emits the radios of all RadioSearch rows on each table emission, and the liked flag is
        // not set here.
        return observeTables(RadioSearch::class, RadioLike::class)
                .map {
                    Select().from(RadioSearch::class.java).execute<RadioSearch>()
                }
                .map { list ->
                    list.map { item ->
                        item.radio
                    }
                }
    }

    fun getLikedRadios(): Single<List<Radio>?> {
        // The result is null when the select returns null, and the nullable type carries that
        // through.
        return Single.just(Select().from(RadioLike::class.java).execute<RadioLike>()?.map { it.radio })
    }

    override fun saveData(clearFirst: Boolean, data: List<Radio>) {
        runInTransaction {
            // Clearing drops only RadioSearch rows, while the Radio rows stay stored.
            if (clearFirst) {
                Delete().from(RadioSearch::class.java).execute<RadioSearch>()
            }
            for (item in data) {
                // Each radio is saved before the RadioSearch row that wraps it.
                item.save()
                RadioSearch(item).save()
            }
        }
    }

    fun observeAll(): Flowable<Radio> {
        return PlayerManager.getInstance(GaltetroApplication.getInstance()).radioFlowable
    }

    fun findById(id: Long): Radio? {
        return Select().from(Radio::class.java).where("_id=?", id).executeSingle<Radio>()
    }

    fun observeRadio(id: Long): Flowable<Radio?> {
        return observeTables(Radio::class, RadioLike::class)
                .debounce(500, TimeUnit.MILLISECONDS)
                .map {
                    val radio = findById(id)
                    if (radio != null) {
                        radio.liked = isLiked(radio)
                    }
                    radio
                }

    }

    fun observeRecommended(): Flowable<List<Radio>> {
        return observeTables(FeaturedRadio::class, RadioLike::class)
                .map {
                    // Favourites that are not featured come first, then all featured radios. Each
                    // favourite is inserted at index 0, so favourites appear in reverse select
                    // order: likes A and B with featured F give [B, A, F].
                    val featuredRadios = Select().from(FeaturedRadio::class.java).execute<FeaturedRadio>()?.map { it.radio }?.toMutableList()
                    featuredRadios?.forEach { it.liked = isLiked(it) }
                    val favoriteRadios = Select().from(RadioLike::class.java).execute<RadioLike>()?.map { it.radio }
                    val recommended = ArrayList<Radio>()
                    val featuredIds = featuredRadios?.map { it.id }
                    favoriteRadios?.forEach {
                        // If featuredIds is null, the comparison is null == false, which is false,
                        // so no favourites are added.
                        if (featuredIds?.contains(it?.id) == false) {
                            it.liked = true
                            recommended.add(0, it)
                        }
                    }
                    featuredRadios?.let {
                        recommended.addAll(it)
                    }
                    return@map recommended
                }
    }

    fun isLiked(radio: Radio): Boolean {
        // radio.id must be non-null, because !! throws otherwise. The radio counts as liked when
        // any RadioLike row references its id.
        return Select().from(RadioLike::class.java).where("radio=?", radio.id!!).executeSingle<RadioLike>() != null
    }

}
