/*
 * Combines the cached aliases with the SDK configuration and keeps only names listed in
 * `config.D()`. It turns them into a name-to-alias map and switches to `provider.a` for it. Every
 * resulting map goes to a replaying relay that observers read, and only API-sourced results are
 * also persisted. Nothing flows until `process` is subscribed.
 */
package app.segments

import app.alias.db.PlaylistCache
import com.welredor.android.thirdparty.ThirdPartyDataProvider
import app.welredor.config.SdkConfigProvider
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.rxkotlin.Observables
import io.reactivex.subjects.BehaviorSubject
import logging.Logger

internal class ThirdPartyDataProcessor(
    private val configProvider: SdkConfigProvider,
    private val provider: ThirdPartyDataProvider,
    private val thirdPartyDataTracker: ThirdPartyDataSink,
    private val dao: PlaylistCache,
    private val logger: Logger
) : ThirdPartyDataSource {

    /**
     * Replays the latest map to each new observer. It holds nothing until `process` emits or
     * `clear` runs.
     */
    private val thirdPartyDataRelay = BehaviorSubject.create<Map<String, List<String>>>()

    /**
     * `distinctUntilChanged` compares the filtered list, so a configuration change that keeps the
     * same identities does not restart `provider.a`. A change that does alter the list cancels the
     * previous inner stream via `switchMap`.
     */
    fun process(): Completable = Observables
        .combineLatest(dao.aliases().toObservable(), configProvider.observeConfiguration())
        .map { (identities, config) -> identities.filter { config.D().contains(it.name) } }
        .distinctUntilChanged()
        .map { identities -> identities.associate { it.name to it.alias } }
        .switchMap { aliases -> provider.a(aliases) }
        .doOnNext { (thirdPartyData, source) ->
            thirdPartyDataRelay.onNext(thirdPartyData)
            // Results from other sources are relayed to observers but not persisted.
            if (source == ThirdPartyDataProvider.Source.API) {
                thirdPartyDataTracker.persist(thirdPartyData)
            }
        }
        .ignoreElements()

    /**
     * `hide` stops callers from casting back to the subject and emitting into it.
     */
    override fun observeThirdPartyData(): Observable<Map<String, List<String>>> =
        thirdPartyDataRelay.hide()

    /**
     * Emits an empty map instead of completing the relay, so existing observers stay subscribed.
     */
    override fun clear(): Completable = Completable.fromAction { thirdPartyDataRelay.onNext(emptyMap()) }
}
