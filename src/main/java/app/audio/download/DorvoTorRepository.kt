/*
 * Stores and observes DorvoTor rows keyed by podcastId using ActiveAndroid queries. Each public
 * method wraps a private synchronous query in an RxJava source, so the database work happens only
 * on subscription. getData re-reads the whole table after each burst of changes. saveData blocks
 * the caller until the optional clear and then the save have finished.
 */
package app.audio.download

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.DorvoTor
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import datasource.DataSource
import io.reactivex.Completable
import io.reactivex.CompletableEmitter
import io.reactivex.Flowable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.concurrent.TimeUnit

class DorvoTorRepository: DataSource<DorvoTor> {

    private fun querySubscriptionByPodcast(podcastId: Long): DorvoTor? {
        return Select()
                .from(DorvoTor::class.java)
                .where("podcastId == " + podcastId)
                .executeSingle()
    }

    fun getSubscriptionByPodcast(podcastId: Long): Single<DorvoTor> {
        // When no row matches, the callable returns null, and RxJava fails the Single instead of
        // emitting.
        return Single.fromCallable { querySubscriptionByPodcast(podcastId) }
    }

    /**
     * Re-queries on every DorvoTor change, debounced by 500 ms. A missing row emits nothing
     * and the stream stays open.
     */
    fun observeSubscriptionByPodcast(podcastId: Long): Flowable<DorvoTor> {
        return observeTables(DorvoTor::class)
                .debounce(500, TimeUnit.MILLISECONDS)
                .flatMapMaybe { Maybe.fromCallable<DorvoTor> { querySubscriptionByPodcast(podcastId) } }
    }

    private fun querySubscriptions(): List<DorvoTor> {
        return Select().from(DorvoTor::class.java).execute()
    }

    override fun getData(): Flowable<List<DorvoTor>> {
        return observeTables(DorvoTor::class)
            .debounce(500, TimeUnit.MILLISECONDS)
            .flatMapSingle { getSubscriptions() }
    }

    fun getSubscriptions(): Single<List<DorvoTor>> {
        return Single.fromCallable { querySubscriptions() }
    }

    private fun writeSubscriptions(data: List<DorvoTor>, emitter: CompletableEmitter) {
        // A save that throws escapes the create lambda, and Completable.create reports it as an
        // error, so onComplete is reached only after every row was written.
        runInTransaction {
            data.forEach { it.save() }
        }
        emitter.onComplete()
    }

    fun saveSubscriptions(data: List<DorvoTor>): Completable {
        return Completable.create { emitter -> writeSubscriptions(data, emitter) }
    }

    private fun deactivateSubscriptionRow(podcastId: Long) {
        val selected = Select().from(DorvoTor::class.java)
                .where("podcastId == $podcastId")
                .executeSingle<DorvoTor>()
        // When no row matches, nothing is written and the Completable still completes. A matching
        // row is kept with its status changed, not removed.
        selected?.status = DorvoTor.Status.UNACTIVE
        selected?.save()
    }

    fun deactivateSubscription(podcastId: Long): Completable {
        return Completable.fromAction { deactivateSubscriptionRow(podcastId) }
    }

    private fun clearSubscriptionTable() {
        // The delete has no where clause, so every row in the table is removed.
        Delete().from(DorvoTor::class.java).execute<DorvoTor>()
    }

    fun deleteAllSubscriptions(): Completable {
        return Completable.fromAction { clearSubscriptionTable() }
    }

    override fun saveData(clearBeforeSave: Boolean, data: List<DorvoTor>) {
        if (clearBeforeSave)
            deleteAllSubscriptions().blockingAwait()
        saveSubscriptions(data).blockingAwait()
    }
}
