/*
 * Watches the cached aliases and, each time the list changes, waits until the earliest expiry and
 * then clears aliases up to that time. Because switchMap drops the pending timer when a new list
 * arrives, only the newest earliest expiry is ever scheduled. The returned Completable emits no
 * items, and errors are logged before they end it.
 */
package identify

import app.alias.db.PlaylistCache
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import logging.Logger

internal class AliasExpiryScheduler(
    private val dao: PlaylistCache,
    private val logger: Logger,
    private val currentTimeFunc: () -> Long
) {
    fun run(): Completable {
        return dao.observeItems()
            .distinctUntilChanged()
            .switchMap { aliases ->
                // if there are no aliases, we should have nothing to schedule
                val earliestExpiry = aliases.asSequence().mapNotNull { it.expiresAt?.time }.minOrNull()
                if (earliestExpiry == null) {
                    return@switchMap Flowable.empty<Long>()
                }

                // With an expiry of 5000 and a current time of 3000, the timer fires after 2000
                // ms. An expiry already in the past gives a negative delay, which RxJava's timer
                // treats as zero.
                val delay = earliestExpiry - currentTimeFunc.invoke()

                Flowable.timer(delay, TimeUnit.MILLISECONDS)
                    .map { earliestExpiry }
            }
            .doOnNext { earliestExpiry ->
                val deleted = dao.clearAliases(earliestExpiry)

                logger.verboseInternal {
                    "Aliases deleted due to expiry: " + deleted.joinToString()
                }
            }
            .doOnError { logger.error(it) { "Error while handling alias expiry" } }
            .subscribeOn(Schedulers.io())
            .ignoreElements()
    }
}
