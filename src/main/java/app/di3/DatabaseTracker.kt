/*
 * Watches the download and playlist tables and pushes derived values to BatchHelper. start
 * subscribes both table observers into one CompositeDisposable, and stop clears it. Each table
 * change is debounced for three seconds before the matching use cases run, and only successful
 * results are forwarded, so failures are dropped silently.
 */
package app.di3

import app.audio.usecase.GetPlaylistsUseCase
import app.audio.usecase.HasPlaylistAudiosUseCase
import app.audio.usecase.IsCacheEmptyUseCase
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.util.BatchHelper
import com.galtetro.app.util.BatchType
import com.galtetro.app.util.observeTables
import either.Either
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import logging.Logger
import java.util.concurrent.TimeUnit

class DatabaseTracker(
    thereAreFollowedPlaylistCase: GetPlaylistsUseCase,
    thereAreDownloadsCase: IsCacheEmptyUseCase,
    thereAreListenLaterEpisodesCase: HasPlaylistAudiosUseCase
) {
    val followedPlaylistCase = thereAreFollowedPlaylistCase
    val downloadsCase = thereAreDownloadsCase
    val listenLaterEpisodesCase = thereAreListenLaterEpisodesCase

    /**
     * Holds both table subscriptions. clear disposes them but leaves the container usable, so
     * start can run again after stop.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    /**
     * A burst of download changes within 3000 ms yields one cache query, whose result is sent as a
     * string under the DOWNLOADS key.
     */
    private fun trackDownloadsTable() {
        observeTables(AudioDownload::class)
            .debounce(3000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.newThread())
            .subscribeBy(onNext = {
                downloadsCase(IsCacheEmptyUseCase.Params()) {
                    if (it is Either.Success) {
                        BatchHelper.sendEventWithData(BatchType.DOWNLOADS.getKey(), it.data.toString())
                    }
                }
            })
            .addTo(disposables)
    }

    /**
     * One playlist-table change triggers two independent use cases. The followed playlist ids
     * become a Batch array, and the listen-later result is sent as a string event.
     */
    private fun trackPlaylistsTable() {
        observeTables(AudioPlaylist::class)
            .debounce(3000, TimeUnit.MILLISECONDS)
            .subscribeOn(Schedulers.newThread())
            .subscribeBy(onNext = {
                followedPlaylistCase(GetPlaylistsUseCase.Params()) {
                    if (it is Either.Success) {
                        BatchHelper.setBatchArray(
                            BatchType.FOLLOWED_PLAYLISTS,
                            it.data.map { playlist -> playlist.id.toString() }
                        )
                    }
                }

                listenLaterEpisodesCase(HasPlaylistAudiosUseCase.Params()) {
                    if (it is Either.Success) {
                        BatchHelper.sendEventWithData(BatchType.LISTEN_LATER.getKey(), it.data.toString())
                    }
                }
            })
            .addTo(disposables)
    }

    /**
     * Calling start twice without stop adds a second pair of subscriptions, so each change is then
     * reported twice.
     */
    fun start() {
        Logger.log("Init database tracker")

        trackPlaylistsTable()
        trackDownloadsTable()
    }

    fun stop() {
        Logger.log("Disposing database tracker")
        disposables.clear()
    }
}
