package app.statesync

import com.welredor.android.engine.model.Event

/**
 * Callback that receives events
 */

interface EventListener2 {

    /**
     * Takes a batch of events per call, not one at a time.
     */
    fun onEvents(list: List<Event>)

}
