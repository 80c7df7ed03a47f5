/*
 * Coroutine exception handler that acts only on API levels O and O_MR1. On those levels it looks
 * up Thread's uncaught-exception pre-handler through reflection and passes the exception to it; on
 * every other level it does nothing. The reflective lookup runs once, and its result, even null,
 * is cached in a volatile field.
 */
package mainthread

import android.os.Build
import kotlinx.coroutines.CoroutineExceptionHandler as ExceptionHandler
import kotlin.coroutines.AbstractCoroutineContextElement as AbstractContextElement
import kotlin.coroutines.CoroutineContext
import java.lang.reflect.Method
import java.lang.reflect.Modifier

public class AndroidUncaughtHandler : AbstractContextElement(ExceptionHandler.Key),
    ExceptionHandler {
    // Holds `this` until the pre-handler lookup has been done, then the result (possibly null).
    @Volatile
    private var _preHandler: Any? = this

    private fun findPreHandler(): Method? {
        val current = _preHandler
        if (current !== this) return current as Method?
        return runCatching {
            Thread::class.java
                .getDeclaredMethod("getUncaughtExceptionPreHandler")
                .takeIf { Modifier.isPublic(it.modifiers) && Modifier.isStatic(it.modifiers) }
        }
            .getOrNull()
            .also { _preHandler = it }
    }

    override fun handleException(context: CoroutineContext, exception: Throwable) {
        if (Build.VERSION.SDK_INT in MIN_SDK_FOR_PRE_HANDLER..MAX_SDK_FOR_PRE_HANDLER) {
            (findPreHandler()?.invoke(null) as? Thread.UncaughtExceptionHandler)
                ?.uncaughtException(Thread.currentThread(), exception)
        }
    }

    private companion object {
        const val MIN_SDK_FOR_PRE_HANDLER = Build.VERSION_CODES.O
        const val MAX_SDK_FOR_PRE_HANDLER = Build.VERSION_CODES.O_MR1
    }
}
