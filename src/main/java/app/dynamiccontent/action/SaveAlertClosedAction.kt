/*
 * Use case that records a dynamic alert as closed in its cache. setAlert must be called before
 * run, because run reads the lateinit alert and would throw if it is unset.
 */
package app.dynamiccontent.action

import app.presenter2.ScopedUseCase
import com.galtetro.app.dynamiccontent.data.cache.DynamicAlertClosedCache
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertDto

class SaveAlertClosedAction(
  private val cache: DynamicAlertClosedCache,
) : ScopedUseCase<Unit>() {

  private lateinit var alert: DynamicAlertDto

  fun setAlert(alert: DynamicAlertDto): SaveAlertClosedAction {
    this.alert = alert

    // Returning this lets callers chain setAlert straight into running the use case.
    return this
  }

  override suspend fun run() = cache.saveAlertClosed(alert)
}
