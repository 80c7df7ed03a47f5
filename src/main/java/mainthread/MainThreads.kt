/*
 * Builds Android Handlers, preferring asynchronous ones where the platform allows. main is created
 * once from the main looper with an async handler. Any exception while building it, including one
 * from the reflection in createHandler, leaves main null.
 */
package mainthread

import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.Choreographer

public object MainThreads {
    @JvmField
    public val main: MainDispatcher? = runCatching { HandlerContext(createHandler(Looper.getMainLooper(), true)) }.getOrNull()

    @JvmStatic
    public fun createHandler(looper: Looper, async: Boolean): Handler =
        when {
            async ->
                when {
                    // From P onward the static createAsync factory is called through reflection; a
                    // failure here throws rather than falling back to a plain Handler.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ->
                        Handler::class.java
                            .getDeclaredMethod("createAsync", android.os.Looper::class.java)
                            .invoke(null, looper) as Handler

                    else ->
                        (
                            try {
                                // Below P the three-argument constructor is looked up through
                                // reflection and given true; if it is missing, a plain Handler is
                                // returned instead.
                                Handler::class.java
                                    .getDeclaredConstructor(
                                        Looper::class.java,
                                        Handler.Callback::class.java,
                                        Boolean::class.javaPrimitiveType!!,
                                    )
                            } catch (e: NoSuchMethodException) {
                                null
                            }
                        )
                            ?.newInstance(looper, null as Handler.Callback?, true)
                            ?: Handler(looper)
                }

            else -> Handler(looper)
        }

    @Volatile
    private var choreographer: Choreographer? = null
}
