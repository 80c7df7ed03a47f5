/*
 * Polls the server status once at subscription and then every five minutes, passing each response
 * to ServerStatusStorer.
 */
package app.serverstatus

import app.presenter2.UseCase
import com.galtetro.app.data.server.api.ServerStatusService
import io.reactivex.Completable
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit

/**
 * Poll the server status at fixed intervals
 */
class ServerStatusPoller(val service: ServerStatusService) : UseCase() {

    override fun createCompletable(): Completable =
            Flowable.interval(0, 5, TimeUnit.MINUTES)
                    .flatMapCompletable {
                        // An error from any fetch or store ends the whole completable, so no
                        // further polls run.
                        service.fetchStatus()
                                .flatMapCompletable(ServerStatusStorer)
                    }

}
