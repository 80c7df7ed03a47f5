package events

import io.reactivex.Flowable

/**
 * A view of the events of one type posted to the EventTracker bus.
 */
class SimpleRelay<T> private constructor(private val type: Class<T>) {

    private var backpressure = false

    /** With backpressure, events wait in a buffer for slow observers instead of failing them. */
    fun withBackpressure(enabled: Boolean): SimpleRelay<T> {
        backpressure = enabled
        return this
    }

    fun asFlowable(): Flowable<T> {
        val events = EventTracker.getInstance().observe(type)
        return if (backpressure) events.onBackpressureBuffer() else events
    }

    fun toFlowable(): Flowable<T> = asFlowable()

    companion object {
        @JvmStatic
        fun <T> create(type: Class<T>): SimpleRelay<T> = SimpleRelay(type)
    }
}
