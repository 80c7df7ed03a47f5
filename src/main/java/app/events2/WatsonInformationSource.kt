/*
 * Declares the single operation for fetching Watson information by URL.
 */
package app.events2

import com.welredor.android.event.api.model.WatsonInformation
import io.reactivex.Single

/** Source of Watson information  */
interface WatsonInformationSource {
    fun fetchWatsonInformation(url: String): Single<WatsonInformation>
}
