/*
 * Exposes the repository's clearEvents call as this use case's completable.
 */
package listen.events

import app.events.EventRepository
import app.presenter2.UseCase

class PlayStartEventCase(private val repository: EventRepository) : UseCase() {

    override fun createCompletable() = repository.clearEvents()
}
