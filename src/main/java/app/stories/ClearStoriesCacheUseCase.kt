/*
 * Resets the story-group shown tracker as a scoped use case, wrapping the call in an Either.
 */
package app.stories

import app.analytics4.StoryGroupShownEventTracker
import app.presenter2.ScopedUseCase
import either.Either

class ClearStoriesCacheUseCase(private val cache: StoryGroupShownEventTracker) : ScopedUseCase<Unit>() {
  override suspend fun run() = Either.fromFunction {
    cache.reset()
  }
}
