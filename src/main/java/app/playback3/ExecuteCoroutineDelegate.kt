/*
 * Launches suspend use cases on an IO-dispatched scope, so callers never wait for them to finish.
 */
package app.playback3

import app.presenter2.SuspendUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.Dispatchers

open class ExecuteCoroutineDelegate {

    /**
     * A supervisor job keeps one failed launch from cancelling the scope or its other launches;
     * subclasses can reach it to cancel all work.
     */
    protected val job: Job by lazy { SupervisorJob() }

    private val scope by lazy { CoroutineScope(Dispatchers.IO + job) }

    fun execute(delegated: SuspendUseCase<*>) {
        scope.launch { delegated.execute() }
    }
}
