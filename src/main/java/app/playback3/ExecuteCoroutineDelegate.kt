package app.playback3

import app.presenter2.SuspendUseCase
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import lu.k2_2
import lu.t0_2

open class ExecuteCoroutineDelegate {

    protected val job: Job by lazy { k2_2.b() }

    /**
     * All launched use cases share this job, so cancelling it stops every one of them.
     */
    private val scope by lazy { CoroutineScope(t0_2.b() + job) }

    fun execute(delegated: SuspendUseCase) {
        scope.launch { delegated.execute() }
    }
}
