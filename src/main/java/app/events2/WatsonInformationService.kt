/*
 * Fetches Watson information for a URL from the API, subscribing on the IO scheduler so the call
 * stays off the caller's thread.
 */
package app.events2

import com.welredor.android.event.api.WatsonApi
import com.welredor.android.event.api.model.WatsonInformation
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

class WatsonInformationService(
    private val api: WatsonApi
) : WatsonInformationSource {

  override fun fetchWatsonInformation(url: String): Single<WatsonInformation> {
    return api.getWatsonInformation(url, true)
        .subscribeOn(Schedulers.io())
  }
}
