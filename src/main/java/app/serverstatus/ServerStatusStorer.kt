/*
 * Turns a status response into a Completable that stores it on the application when subscribed.
 */
package app.serverstatus

import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.ServerStatusResponse
import io.reactivex.Completable
import io.reactivex.CompletableSource

/**
 * Hands each [ServerStatusResponse] over to [GaltetroApplication]
 */
internal object ServerStatusStorer : (ServerStatusResponse) -> CompletableSource {

    /**
     * fromAction defers the store until subscription, so nothing is written when the Completable
     * is only created.
     */
    override fun invoke(status: ServerStatusResponse) =
            Completable.fromAction { storeStatus(status) }

    private fun storeStatus(status: ServerStatusResponse) {
        GaltetroApplication.setServerStatus(status)
    }
}
