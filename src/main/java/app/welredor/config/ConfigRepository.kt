/*
 * Puts a per-workspace cache in front of the remote API: successful fetches are stored, and a
 * retryable failure is answered with the cached value when one exists.
 */
package app.welredor.config

import app.state.TypedRepository
import com.welredor.android.config.api.ConfigApi
import com.welredor.android.config.api.model.SdkConfiguration
import io.reactivex.Single
import tuple.None
import tuple.OptionFactory
import tuple.Some

/**
 * Stores configuration information for Welredor SDK configuration.
 */
class ConfigRepository(private val api: ConfigApi,
                       private val repository: TypedRepository<SdkConfiguration>) : ConfigApi {

    // Clears the cached configuration of the workspace
    fun evictConfiguration(workspaceId: String) {
        // Once the entry is emptied, later failures have nothing to fall back on.
        repository.put(workspaceId, null)
    }

    override fun getConfiguration(workspaceId: String): Single<SdkConfiguration> {
        return api.getConfiguration(workspaceId)
            .doOnSuccess { repository.put(workspaceId, it) }
            .onErrorResumeNext { handleError(workspaceId, it) }
    }

    private fun handleError(workspaceId: String, e: Throwable): Single<SdkConfiguration> {
        // The error is kept only if it is retryable, and is then replaced by the cached value if
        // there is one; None at either step re-emits the original error.
        return OptionFactory
            .some(e)
            .filter { isRetryable(e) }
            .flatMap { OptionFactory.fromNullable(repository.get(workspaceId)) }
            .let {
                when(it) {
                    None -> Single.error(e)
                    is Some -> Single.just(it.value)
                }
            }

    }
}
