/*
 * Watches the cached alias list and, each time it changes to a non-empty value, sends every alias
 * with the current user id to the identify API. It then stores the id from the response and
 * records a success or error for each alias in the debug recorder. Errors from a request are
 * logged and turned into completion, so one failed request does not end the stream.
 */
package identify

import com.welredor.android.identify.api.IdentifyApi
import com.welredor.android.identify.api.model.AliasIdentity
import com.welredor.android.identify.api.model.IdentifyBody
import app.alias.db.PlaylistCache
import debug.AliasError
import debug.AliasSuccess
import debug.DebugActionRecorder
import entity.Alias
import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.rxkotlin.zipWith
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import logging.Logger
import app.network.ErrorLoggingTransformers
import retrofit2.HttpException
import state.logFlowableError
import state.logFlowableResult
import state.logSingleResult

class AliasPublisher(
  private val api: IdentifyApi,
  private val dao: PlaylistCache,
  private val userIdStorage: UserIdWriter,
  private val networkErrorHandler: ErrorLoggingTransformers,
  private val logger: Logger,
  private val debugActionRecorder: DebugActionRecorder,
  private val scope: CoroutineScope,
) {
  /**
   * Emits only when the list differs from the previous one and is not empty. Each emission starts
   * its own request. For example, groups 2, null and 0 get levels 1, 2 and 0.
   */
  internal fun publishAliases(): Completable = dao.observeItems()
    .distinctUntilChanged()
    .filter(List<Alias>::isNotEmpty)
    .logFlowableError(logger, "retrieving identities")
    .logFlowableResult(logger, "Attempting to publish aliases")
    .map { aliases ->
      // Each group becomes one priority level: its rank among the groups, with a null group ranked last
      aliases.groupBy { it.group }
        .toList()
        .sortedWith(compareBy(nullsLast()) { it.first })
        .flatMapIndexed { i: Int, v: Pair<Int?, List<Alias>> ->
          v.second.map { AliasIdentity(it.id, it.tag, i) }
        }
    }
    .flatMapCompletable { aliases ->
      api.identify(IdentifyBody(userIdStorage.getUserId(), aliases))
        .compose(networkErrorHandler.silentSingle())
        .compose(networkErrorHandler.withRetry { "Cannot identify aliases (userId: ${userIdStorage.getUserId()}, aliases: $aliases" })
        .zipWith(Single.just(aliases))
        .doOnSuccess { (response, _) ->
          logger.debug { "Identified alias: ${response.a()}" }
          // The value from the response replaces the stored user id, so later requests in this
          // stream read it through getUserId.
          userIdStorage.setUserId(response.a())
          for (it in aliases) {
            // Each alias gets its own coroutine on the scope, so the Rx callback does not wait for
            // recording, and records may land in any order.
            scope.launch {
              debugActionRecorder.record(it.a(), it.c(), it.b(), AliasSuccess)
            }
          }
        }
        .logSingleResult(logger) {
          "Identified user with aliases: ${it.second.joinToString(transform = AliasIdentity::c)}"
        }
        .doOnError { e ->
          logger.debug(e) { "Error publishing alias" }
          // The code stays null for errors that are not HttpException, and the message falls back
          // to an empty string.
          val code = (e as? HttpException)?.code()
          for (a in aliases) {
            scope.launch {
              debugActionRecorder.record(
                a.a(), a.c(), a.b(), AliasError(code, e.message ?: "")
              )
            }
          }
        }
        .ignoreElement()
        .onErrorComplete()
    }
}
