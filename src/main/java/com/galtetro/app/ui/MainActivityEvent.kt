/*
 * Lists the events the main screen reacts to. observeEvent lets a caller subscribe to one kind: it
 * takes the Flowable from the relay returned by subject, keeps only items equal to the requested
 * value and delivers them on the Android main thread.
 */
package com.galtetro.app.ui

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import events.SimpleRelay

enum class MainActivityEvent {
    PLAY_MINIPLAYER,
    CHECK_BACKGROUND_RESTRICTED;

    companion object {

        private val subject: SimpleRelay<MainActivityEvent>
            get() = SimpleRelay.create(MainActivityEvent::class.java).withBackpressure(true)

        fun observeEvent(event: MainActivityEvent): Flowable<MainActivityEvent> =
            subject.asFlowable()
                .filter { it == event }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
