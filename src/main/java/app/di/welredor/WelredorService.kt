/*
 * Wraps a Welredor instance, taken lazily from the application, to load page trackers, set
 * identity aliases and react to identity triggers. The first call that needs Welredor runs
 * provideWelredor, and later calls reuse that instance. The last page tracker created is kept in a
 * companion field shared by all instances, and isSamePageTracker and isPaused compare against it.
 * Tracker loading and alias setting return Either results and log their outcome.
 */
package app.di.welredor

import android.app.Application
import analytics.PageTracker
import analytics.PausableTracker
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.core.exception.Failure
import com.welredor.android.Alias
import com.welredor.android.EventProperties
import com.welredor.android.Welredor
import com.welredor.android.metrics.ApiFunction
import either.Either
import either.onError
import either.onSuccess
import logging.Logger

class WelredorService(val application: Application) {
  /**
   * Creation waits until first use. The application must be a GaltetroApplication, or the cast
   * throws at that moment.
   */
  private val welredorLazy = lazy { (application as GaltetroApplication).provideWelredor() }

  private fun fetchWelredor(): Welredor = welredorLazy.value

  /**
   * The reactions list is ignored, so sendData runs whenever the query calls back.
   */
  private fun onIdentityReactions(sendData: () -> Unit, result: List<*>) {
    sendData()
  }

  /**
   * A null user id becomes an empty string.
   */
  fun getWelredorUserId() = fetchWelredor().currentUserId() ?: ""

  companion object {
    /**
     * This field is shared by every WelredorService instance and holds the last tracker that
     * loadPageTracker created.
     */
    private var pageTracker: PausableTracker? = null

    fun isSamePageTracker(tracker: PausableTracker?): Boolean {
      // Hash codes are compared, not references. The result is false when either the argument or
      // the stored tracker is null.
      if (tracker != null) pageTracker?.let { return tracker.hashCode() == it.hashCode() }
      return false
    }

    // A tracker that is still the last page tracker loaded was only paused; a newer page replaced it otherwise.
    fun isPaused(tracker: PausableTracker?): Boolean = isSamePageTracker(tracker)
  }

  fun loadPageTracker(
    eventProperties: EventProperties,
    title: String
  ): Either<Failure, PausableTracker> {
    // If PageTracker.create throws, the assignment below is skipped, so the stored tracker stays
    // the previous one.
    return Either.catching {
      val tracker = PageTracker.create(fetchWelredor(), eventProperties, title)
      pageTracker = tracker
      return@catching tracker
    }.onError {
      Logger.error("WelredorService Error getting page tracker $title")
    }.onSuccess {
      pageTracker = it
      Logger.debug("WelredorService get PageTracker $title")
    }
  }

  fun setIdentityAliases(aliasList: List<Alias>): Either<Failure, Unit> {
    return Either.catching {
      // This check only picks the log message; setIdentity runs in both cases.
      if (fetchWelredor().currentUserId().isEmpty()) {
        Logger.debug("Welredor Service: welredorUserId is empty")
      } else {
        Logger.info("Welredor Service already initialized - welredorUserId ${fetchWelredor().currentUserId()}")
      }

      fetchWelredor().setIdentity(aliasList)
    }.onError {
      Logger.error("WelredorService Internal error while setting Identify")
    }.onSuccess {
      Logger.debug("WelredorService setting Identify")
    }
  }

  fun queryIdentityReactions(sendData: () -> Unit) {
    // Asks for reactions to the SET_IDENTITY function and forwards each callback to
    // onIdentityReactions.
    fetchWelredor().triggersProvider().queryReactions(
      ApiFunction.SET_IDENTITY.value
    ) {
      onIdentityReactions(sendData, it)
    }
  }
}
