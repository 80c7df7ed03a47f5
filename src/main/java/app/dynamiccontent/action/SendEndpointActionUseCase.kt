/*
 * Use case that asks the dynamic content repository to send an action to a configured endpoint and
 * logs whether it succeeded. setEndpoint must be called first. run logs the success value or the
 * error, then returns the result of the chain to the caller.
 */
package app.dynamiccontent.action

import logging.Logger
import app.presenter2.ScopedUseCase
import premium.EndpointEvent
import com.galtetro.app.dynamiccontent.data.DynamicContentRepository
import either.onError
import either.onSuccess

class SendEndpointActionUseCase(
  private val repository: DynamicContentRepository,
) : ScopedUseCase<EndpointEvent>() {

  private lateinit var endpoint: String

  fun setEndpoint(endpoint: String): SendEndpointActionUseCase {
    this.endpoint = endpoint

    return this
  }

  override suspend fun run() =
    repository.sendEndpointAction(endpoint)
      .onSuccess {
        Logger.log("SendEndpointActionUseCase success ${it.value}")
      }.onError {
        Logger.log("SendEndpointActionUseCase error")
      }
}
