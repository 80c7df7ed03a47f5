package app.segments

import io.reactivex.Completable
import io.reactivex.Observable

/**
 * Interface defines clients who can observer data from third party data provider
 */
interface ThirdPartyDataSource {
    /**
     * Notifies about latest changes of third party data which is map of provider to list of segments
     */
    fun observeThirdPartyData(): Observable<Map<String, List<String>>>

    /**
     * Clears third party data
     */
    fun clear(): Completable
}
