/*
 * Reads and writes downloaded-audio records through ActiveAndroid queries, wrapping each one in an
 * RxJava Single or Completable, or in an Either for suspend callers. getData re-runs the
 * pending-download query whenever the AudioDownload or Audio tables change. It then caps the
 * result at limit, maps each download to its audio and narrows the list by the duration and
 * subcategory selections in filters. limit and filters are read on every emission, so changing
 * them affects later emissions without resubscribing. getCategories turns all downloads into a
 * sorted, de-duplicated category list.
 */
package app.audio.download

import android.content.Context
import com.activeandroid.query.Select
import com.galtetro.app.core.exception.Failure
import app.filter.FilterFactory
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterType
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.takeFirst
import either.Either
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.concurrent.TimeUnit
import datasource.DataSource
import javax.inject.Inject

class AudioDownloadRepository : DataSource<Audio> {

    /**
     * Null means no cap; when set, getData keeps only the first limit downloads of each emission.
     */
    var limit: Int? = null

    var filters: List<Filter> = emptyList()

    @Inject lateinit var context: Context

    fun findDownloadByAudioId(audioId: Long?) =
        Single.fromCallable {
            Select().from(AudioDownload::class.java).where("audio=?", audioId)
                .executeSingle<AudioDownload>()
        }

    /**
     * Keeps downloaded audios, other than audioId, with playProgress below '91' whose licence
     * expiry (epoch seconds) is in the future or 0. Results are ordered by datevalue descending
     * and cached ones are dropped afterwards; any thrown exception becomes a Failure through
     * Either.catching.
     */
    suspend fun fetchRecentAudiosExcept(audioId: Long): Either<Failure, List<Audio>> =
        Either.catching {
            (Select().from(Audio::class.java)
                .where(
                    "_id IN (SELECT audio FROM AudioDownload) AND playProgress<'91' AND status='" + Audio.Status.DOWNLOADED.name + "' AND _id!=" + audioId + " AND " + "(licenseExpiration>${System.currentTimeMillis() / 1000} OR licenseExpiration=0)".trimIndent()
                )
                .orderBy("datevalue DESC")
                .execute<Audio>()?.toList() ?: listOf()).filter { !it.isCached }
        }

    fun getCategories(filterDuration: Int?): Single<List<Category>> = Single.fromCallable {
        Select().from(AudioDownload::class.java).execute<AudioDownload>()
    }.map {
        if (filterDuration != null) {
            // Values under 30 are upper bounds in minutes, so 10 keeps durationvalue < 600
            // seconds. Any value of 30 or more keeps durationvalue >= 1800, whatever the exact
            // number.
            if (filterDuration < 30) it.filter { download -> download.audio.durationvalue < filterDuration * 60 }
            else it.filter { download -> download.audio.durationvalue >= 30L * 60 }
        } else it
    }.map { list -> list.sortedWith(Comparator { audio1, audio2 -> compareValues(audio1.audio.subcategory, audio2.audio.subcategory) }) }
        .map { list ->
            val categories = list.map {
                Category(
                    id = it.audio.subcategoryid,
                    title = it.audio.subcategory ?: ""
                )
            }

            // contains relies on Category equality and keeps the first occurrence, so the
            // subcategory sort order survives de-duplication.
            val uniqueCategories = mutableListOf<Category>()
            categories.forEach {
                if (!uniqueCategories.contains(it)) {
                    uniqueCategories.add(it)
                }
            }

            uniqueCategories
        }

    /**
     * Selects downloads whose audio is neither ONLINE nor cached, newest downloadAt first; orEmpty
     * turns a null query result into an empty list.
     */
    fun getPendingAutoDownloads(): Single<List<AudioDownload>> = Single.fromCallable {
        Select().from(AudioDownload::class.java)
            .where("auto = '0' AND audio IN (SELECT _id FROM Audio WHERE status != '" + Audio.Status.ONLINE.name + "' AND cached = '0')")
            .orderBy("downloadAt DESC")
            .execute<AudioDownload>().orEmpty()
    }

    /**
     * Same conditions as fetchRecentAudiosExcept but with progress below '100' and no ordering.
     */
    fun getDownloadedAudiosExcept(lastAudio: Audio): Single<List<Audio>> =
        Single.fromCallable {
            (Select().from(Audio::class.java)
                .where(
                    "_id IN (SELECT audio FROM AudioDownload) AND playProgress<'100' AND status='" + Audio.Status.DOWNLOADED.name + "' AND _id!=" + lastAudio.id + " AND " + "(licenseExpiration>${System.currentTimeMillis() / 1000} OR licenseExpiration=0)".trimIndent()
                )
                .execute<Audio>()?.toList() ?: listOf()).filter { !it.isCached }
        }

    fun saveAudio(audio: Audio): Completable = Completable.fromAction { audio.save() }

    override fun saveData(clear: Boolean, data: List<Audio>) {
    }

    fun deleteDownload(download: AudioDownload): Completable =
        Completable.fromAction { download.delete() }

    fun getAutoEnabledDownloads(): Single<List<AudioDownload>> =
        Single.fromCallable {
            Select().from(AudioDownload::class.java).where("auto=?", true)
                .execute<AudioDownload>()
                ?: listOf()
        }

    override fun getData(): Flowable<List<Audio>> {
        // The 500 ms debounce collapses a burst of table writes into one re-query; flatMapSingle
        // then runs getPendingAutoDownloads for each settled change.
        return observeTables(AudioDownload::class, Audio::class)
            .debounce(500, TimeUnit.MILLISECONDS)
            .flatMapSingle { getPendingAutoDownloads() }
            .map {
                // With limit 5 and 8 pending downloads, the first 5 pass; if takeFirst returns
                // null, the full list is kept.
                if (limit == null) it else it.takeFirst(limit!!) ?: it
            }
            .map { it.map { download -> download.audio } }
            .map { list -> filterByDuration(list) }
            .map { list -> filterBySubcategory(list) }
    }

    private fun filterBySubcategory(list: List<Audio>): List<Audio> {

        // Without filters, or without a selected subcategory, the list passes unchanged.
        if (filters.isEmpty()) return list

        val subcategoryFilter = FilterFactory.getSelectedCategory(
            FilterType.SUBCATEGORY_FILTER,
            filters
        ) ?: return list

        return list.filter { it.subcategoryid == subcategoryFilter.id }
    }

    private fun filterByDuration(list: List<Audio>): List<Audio> {
        if (filters.isEmpty()) return list

        // The selected duration id is converted to Int; no selection means no duration filtering.
        val duration = FilterFactory.getSelectedItemId(
            FilterType.DURATION_FILTER,
            filters
        )?.toInt() ?: return list

        return list.filter { isWithinDuration(it.durationvalue, duration) }
    }

    // Duration presets in minutes: 10 and 29 are upper bounds, 30 is a lower bound
    private fun isWithinDuration(durationvalue: Long, duration: Int): Boolean {
        // Worked values in seconds: 10 keeps durationvalue <= 600, 29 keeps <= 1740, 30 keeps >
        // 1800, and any other id keeps everything.
        return when (duration) {
            10 -> durationvalue <= duration * 60
            29 -> durationvalue <= duration * 60
            30 -> durationvalue > duration * 60
            else -> true
        }
    }
}
