/*
 * Keeps the user id in a preference, an in-memory field and a BehaviorSubject, and setUserId
 * updates all three together. On construction it loads the saved id, or generates and saves a new
 * one, so getUserId has a value and new subscribers get the current id.
 */
package identify

import io.reactivex.Observable
import io.reactivex.subjects.BehaviorSubject
import logging.Logger
import app.state.Preference
import arrow.core.None
import arrow.core.Option
import arrow.core.Some

internal class UserIdRepository(
  private val repository: Preference<String>,
  private val logger: Logger,
  private val userIdGeneratorFunc: () -> String
) : UserIdWriter {

  private val userIdSubject = BehaviorSubject.create<String>()

  private lateinit var userId: String

  init {
    when (val it = Option.fromNullable(repository.get())) {
      is None -> {
        logger.debug { "USER: not found, generating" }
        generateAndStoreUserId()
      }
      is Some -> {
        userId = it.value
        userIdSubject.onNext(userId)
      }
    }
  }

  fun generateAndStoreUserId() {
    logger.debug { "USER: new user" }
    val generatedUserId = userIdGeneratorFunc()
    setUserId(generatedUserId)
  }

  override fun setUserId(id: String) {
    logger.debug { "USER: update to: $id" }
    repository.set(id)
    userId = id
    userIdSubject.onNext(id)
  }

  /**
   * Calling setUserId again with the same id emits nothing new.
   */
  override fun observeUserId(): Observable<String> = userIdSubject
    .distinctUntilChanged()

  override fun getUserId(): String = userId
}
