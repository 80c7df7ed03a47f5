/*
 * Sends an endpoint action and returns the resulting event. The service call runs inside
 * Either.request with the connectivity checker, and a successful response is mapped to its event
 * field.
 */
package com.galtetro.app.dynamiccontent.data

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.dynamiccontent.data.api.EndpointActionService
import app.connectivity.ConnectivityChecker
import either.Either
import either.map
import premium.EndpointEvent

class DynamicContentRepository(val networkHandler: ConnectivityChecker, val service: EndpointActionService) {

    suspend fun sendEndpointAction(endpointAction: String): Either<Failure, EndpointEvent> = Either.request(networkHandler) {
        service.sendEndpointAction(endpointAction)
    } map { it.event }
}
