package app.playback3

import io.reactivex.observers.DisposableMaybeObserver

/**
 * Observer implementation which just ignores [Throwable]s thrown by the source.
 */
abstract class SilentMaybeObserver<T> : DisposableMaybeObserver<T>() {
  /**
   * Errors are swallowed: on failure subclasses get neither success nor completion.
   */
  override fun onError(e: Throwable): Unit = Unit
}
