/*
 * Ties a SavedStateRegistry to a SavedStateOwner's lifecycle. attach must run while the lifecycle
 * is still INITIALIZED; it adds a Recreator observer and attaches the registry. performRestore
 * attaches lazily if needed and must run before STARTED, and performSave writes registry state
 * into the given bundle.
 */
package app.savedstate

import android.os.Bundle
import androidx.lifecycle.Lifecycle
import androidx.savedstate.Recreator
import androidx.savedstate.SavedStateRegistry

class SavedStateController private constructor(
  private val owner: SavedStateOwner
) {
  val savedStateRegistry = SavedStateRegistry()

  /**
   * Marks that attach has run, so performRestore attaches only once.
   */
  private var restored = false

  companion object {
    @JvmStatic
    fun create(owner: SavedStateOwner): SavedStateController {
      return SavedStateController(owner)
    }
  }

  fun attach() {
    val lifecycle: Lifecycle = owner.lifecycle
    check(lifecycle.currentState == Lifecycle.State.INITIALIZED) {
      "Restarter must be created only during owner's initialization stage"
    }
    lifecycle.addObserver(Recreator(owner))
    savedStateRegistry.performAttach(lifecycle)
    restored = true
  }

  fun performRestore(bundle: Bundle?) {
    if (!restored) {
      attach()
    }
    val lifecycle: Lifecycle = owner.lifecycle
    // Restoring is rejected once the owner has reached STARTED or later.
    check(!lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
      "performRestore cannot be called when owner is ${lifecycle.currentState}"
    }
    savedStateRegistry.performRestore(bundle)
  }

  fun performSave(outBundle: Bundle) {
    savedStateRegistry.performSave(outBundle)
  }
}
