/*
 * One shared bus: post, track and send push into one processor, and observe filters it by class.
 * Events reach only subscribers present when posted; nothing is replayed.
 */
package events

import io.reactivex.Flowable
import io.reactivex.processors.FlowableProcessor
import io.reactivex.processors.PublishProcessor

/**
 * The app's event bus: what is posted reaches every SimpleRelay observing its type.
 */
class EventTracker private constructor() {

    /**
     * Serialized so posts from several threads reach subscribers one at a time.
     */
    private val bus: FlowableProcessor<Any> = PublishProcessor.create<Any>().toSerialized()

    fun post(event: Any) {
        bus.onNext(event)
    }

    fun track(event: Any) = post(event)

    fun send(event: Any) = post(event)

    internal fun <T> observe(type: Class<T>): Flowable<T> = bus.ofType(type)

    companion object {
        private val instance = EventTracker()

        @JvmStatic
        fun getInstance(): EventTracker = instance
    }
}
