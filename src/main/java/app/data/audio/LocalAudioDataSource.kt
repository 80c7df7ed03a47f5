/*
 * Serves the cached Audio rows whose ids are in audioIds as a Flowable. An RxSelect query on the
 * Audio table acts only as a trigger, and each trigger re-reads the rows after the
 * isFresh-controlled debounce.
 */
package app.data.audio

import android.content.Context
import com.activeandroid.query.Select
import com.activeandroid.rx.RxSelect
import com.galtetro.app.model.Audio
import com.galtetro.app.util.toFlowable
import datasource.LocalDataSource
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Responsible of queries to local cache.
 */
class LocalAudioDataSource : LocalDataSource<Audio> {
    @Inject
    lateinit var context: Context
    /**
     * Only the id of each Audio here is used, and it is read again on every trigger.
     */
    var audioIds = emptyList<Audio>()
    // The first emission is queried at once, later ones are debounced.
    var isFresh = true

    private val queryAudioFlowable: Flowable<Audio>
        get() {
            val observable = RxSelect.from(Audio::class.java).executeSingle()
            return toFlowable(observable, Audio())
        }

    private val queryAudios: List<Audio>
        get() {
            // For example, ids 3 and 7 give "3,7", so the clause becomes _id IN (3,7).
            val ids = audioIds.joinToString(",") { it.id.toString() }
            return Select().from(Audio::class.java).where("_id IN ($ids)").execute<Audio>() ?: emptyList()
        }

    override fun getData(): Flowable<List<Audio>> {
            isFresh = true
            return queryAudioFlowable
                .debounce {
                    // The first check after getData clears the flag, so only that emission passes
                    // with zero delay.
                    if (isFresh) {
                        isFresh = false
                        Flowable.just(0L)
                    } else {
                        Flowable.timer(1, TimeUnit.SECONDS)
                    }
                }
                .map { queryAudios }
        }

    override fun saveData(force: Boolean, data: List<Audio>) {}
}
