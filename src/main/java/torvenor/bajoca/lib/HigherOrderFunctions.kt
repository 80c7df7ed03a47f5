/*
 * Handler-based helpers for delayed, main-thread and repeating work, plus null-check wrappers, an
 * ABI lookup and a try that prints exceptions. after and repeatWhile bind to the calling thread's
 * looper, afterMainLooper and mainThread target the main looper, and repeatEvery uses getLooper.
 * getLooper falls back to one lazily started background thread. The returned Handlers let callers
 * cancel pending callbacks.
 */
package torvenor.bajoca.lib

import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Process

inline fun after(delay: Long, crossinline lambda: () -> Unit): Handler {
    // Handler() binds to the current thread's looper, so calling this on a thread without one
    // throws.
    val handler = Handler()
    handler.postDelayed({ lambda() }, delay)
    return handler
}

inline fun afterMainLooper(delay: Long, crossinline lambda: () -> Unit): Handler {
    val handler = Handler(Looper.getMainLooper())
    handler.postDelayed({ lambda() }, delay)
    return handler
}

/**
 * The thread is created and started on first access only, then reused by every later caller.
 */
private val backgroundLooper: Looper by lazy {
    val t = HandlerThread("Looper-BackgroundThread", Process.THREAD_PRIORITY_BACKGROUND)
    t.start()
    t.looper
}

/**
 * Reuses the caller's looper. Otherwise a single shared background HandlerThread is used.
 */
fun getLooper(): Looper {
    return if (Looper.myLooper() == null) {
        return backgroundLooper
    } else Looper.myLooper()
}

fun getProcessor(): String {
    // On Lollipop and later, the first SUPPORTED_ABIS entry is the preferred ABI; older releases
    // use the single CPU_ABI value.
    return if (isLollipop()) Build.SUPPORTED_ABIS[0] else Build.CPU_ABI
}

inline fun <T : Any> ifNotNull(data: T?, lambda: T.() -> Unit) {
    data?.let {
        it.lambda()
    }
}

/** Runs [block] with both values when neither is null; its result, or null when one is. */
inline fun <A : Any, B : Any, R> ifNotNull(a: A?, b: B?, block: (A, B) -> R): R? =
    if (a != null && b != null) block(a, b) else null

inline fun <A : Any, B : Any, C : Any, R> ifNotNull(a: A?, b: B?, c: C?, block: (A, B, C) -> R): R? =
    if (a != null && b != null && c != null) block(a, b, c) else null

/** Receiver form of the two-value [ifNotNull]. */
@JvmName("ifNotNullWith")
inline fun <A : Any, B : Any, R> A?.ifNotNull(b: B?, block: (A, B) -> R): R? = ifNotNull(this, b, block)

/** Receiver form of [after]: `400L.after { }`. */
@JvmName("afterDelay")
inline fun Long.after(crossinline lambda: () -> Unit): Handler = after(this, lambda)

inline fun mainThread(crossinline lambda: () -> Unit) {
    Handler(Looper.getMainLooper()).post { lambda() }
}

fun repeatEvery(ms: Long, closure: () -> Unit): Handler {
    val h = Handler(getLooper())

    // The runnable re-posts itself after each run, so it runs once at once and then keeps
    // repeating until callbacks are removed on the returned Handler. Each gap is ms plus the
    // closure's own run time.
    h.post(object : Runnable {
        override fun run() {
            closure()
            h.postDelayed(this, ms)
        }
    })

    return h
}

inline fun repeatWhile(crossinline condition: () -> Boolean, delay: Long = 10, crossinline block: () -> Unit) {
    var mHandler: Handler? = Handler()
    mHandler?.post(object : Runnable {

        override fun run() {
            // block runs at least once before condition is checked, as in a do-while loop. A false
            // condition stops the re-posting.
            block()
            if (condition.invoke()) {
                mHandler?.postDelayed(this, delay)
            } else
                mHandler?.removeCallbacks(this)
        }
    })
}

fun safeTry(block: () -> Unit) {
    try {
        block()
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
