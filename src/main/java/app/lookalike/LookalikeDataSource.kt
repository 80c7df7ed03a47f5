/*
 * Provides a hot stream of lookalike data updates.
 */
package app.lookalike

import com.welredor.android.engine.model.LookalikeData
import io.reactivex.Observable

internal interface LookalikeDataSource {
    // Hot observable
    fun observe(): Observable<LookalikeData>
}
