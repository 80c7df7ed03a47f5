/*
 * Declares an asynchronous lookup that builds a string-keyed property map from event properties
 * and client info.
 */
package app.events2

import com.welredor.android.EventProperties
import com.welredor.android.event.api.model.ClientInfo
import io.reactivex.Single

interface PropertiesProvider {
    fun getProperties(eventProperties: EventProperties, clientInfo: ClientInfo): Single<Map<String, Any>>
    
}
