package app.amplitude.events2

/**
 * Base of the Amplitude events of this package: the shared fields (EventContext) and the event's
 * name, which each event gives as a constant.
 */
abstract class AnalyticsEvent : EventContext() {

    @Transient
    open val eventName: String? = null
}
