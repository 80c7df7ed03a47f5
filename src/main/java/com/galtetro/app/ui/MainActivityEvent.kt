package com.galtetro.app.ui

import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers

enum class MainActivityEvent {
    PLAY_MINIPLAYER,
    CHECK_BACKGROUND_RESTRICTED;

    companion object {

        /**
         * This is a getter, so the lookup is evaluated again on every access.
         */
        private val subject: ar.b_2<MainActivityEvent>
            get() = ar.b_2.d(MainActivityEvent::class.java).e(true)

        /**
         * Both event types share one stream; this keeps only the requested one and delivers it on
         * the main thread.
         */
        fun observeEvent(event: MainActivityEvent): Flowable<MainActivityEvent> =
            subject.b()
                .filter { it == event }
                .observeOn(AndroidSchedulers.mainThread())
    }
}
