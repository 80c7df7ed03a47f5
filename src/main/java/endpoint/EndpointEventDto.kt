package endpoint

import premium.EndpointEvent

/**
 * Written for this build (the class was missing): the answer of an endpoint action
 * (EndpointActionService), which carries the event the app dispatches.
 */
data class EndpointEventDto(
    val event: EndpointEvent
)
