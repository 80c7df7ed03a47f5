package bus

import de.greenrobot.event.EventBus
import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable

/**
 * The app's event bus (EventBus 2's default bus) seen as an Rx stream: observe(type) emits every
 * event of that type posted while it is subscribed. Written from its caller (TrackPlayer).
 */
object RxBus {

    @JvmStatic
    fun <T : Any> observe(type: Class<T>): Flowable<T> = Flowable.create({ emitter ->
        val receiver = Receiver { event -> if (type.isInstance(event)) emitter.onNext(type.cast(event)!!) }
        EventBus.getDefault().register(receiver)
        emitter.setCancellable { EventBus.getDefault().unregister(receiver) }
    }, BackpressureStrategy.BUFFER)

    /** EventBus 2 delivers every posted event to onEvent(Object). */
    class Receiver(private val sink: (Any) -> Unit) {
        fun onEvent(event: Any) = sink(event)
    }
}
