/*
 * A LifecycleOwner that also exposes a SavedStateRegistry.
 */
package app.savedstate

import androidx.lifecycle.LifecycleOwner
import androidx.savedstate.SavedStateRegistry

interface SavedStateOwner : LifecycleOwner {
  val savedStateRegistry: SavedStateRegistry
}
