package base

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import playback.BasePlayer

/**
 * Base of the playlist screen presenters: a [BasePlayer] whose start work ([reset2]) is [create]
 * and whose release first runs [destroy]. [scope] (BasePlayer's) runs on the main thread, [ioScope] off it; the
 * work of both still running is cancelled on release.
 */
abstract class BasePresenter<V> : BasePlayer<V>() {

    val ioScope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    open fun create() {
    }

    open fun destroy() {
    }

    override fun reset2() {
        create()
    }

    override fun release() {
        destroy()
        ioScope.coroutineContext.cancelChildren()
        super.release()
    }
}
