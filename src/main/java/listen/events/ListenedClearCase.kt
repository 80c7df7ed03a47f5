/*
 * Wraps the repository's sendEvents call as the completable this use case runs.
 */
package listen.events

import android.content.Context
import app.events.EventRepository
import app.presenter2.UseCase

class ListenedClearCase(private val repository: EventRepository,
                        private val context: Context) : UseCase() {

    override fun createCompletable() = repository.sendEvents()
}
