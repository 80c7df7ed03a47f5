package app.view.disposal

import io.reactivex.disposables.Disposable

internal class DisposableTag {
  /**
   * Kept in insertion order; dispose walks it from the end.
   */
  private val disposables = mutableListOf<Disposable>()

  /**
   * Disposes the stored disposables, last added first.
   */
  fun dispose() {
    (disposables.lastIndex downTo 0).forEach {
      disposables[it].dispose()
    }
  }
}
