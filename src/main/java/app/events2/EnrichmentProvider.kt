/*
 * Builds the property map for an event by replacing marker values with data from the GeoIsp and
 * Watson sources, then adds the client info under "client". getProperties creates one cached Maybe
 * per source and passes both to enrichEvent. Each source is fetched lazily, with a per-source
 * timeout read from the SDK configuration. enrichEvent walks the properties recursively, including
 * nested property objects and lists, and resolves each marker key through enrichKeyed. A key whose
 * source failed, is disabled or maps to null is left out, and source errors never reach the
 * caller.
 */
package app.events2

import app.network.ErrorLoggingTransformers
import app.welredor.config.SdkConfigProvider
import com.welredor.android.EventProperties
import com.welredor.android.config.api.model.SdkConfiguration
import com.welredor.android.event.api.model.ClientInfo
import com.welredor.android.event.api.model.GeoIspInformation
import com.welredor.android.event.api.model.WatsonInformation
import tuple.None
import tuple.f_2
import tuple.Some
import io.reactivex.Maybe
import io.reactivex.MaybeSource
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import logging.Logger
import java.util.LinkedHashMap
import java.util.concurrent.TimeUnit

class EnrichmentProvider(
    private val geoInformationProvider: GeoInformationProvider,
    private val watsonInformationProvider: WatsonInformationSource,
    private val configProvider: SdkConfigProvider,
    private val networkErrorHandler: ErrorLoggingTransformers,
    private val logger: Logger
) : PropertiesProvider {
    /**
     * Each step of the getter chain may be null, and a null anywhere yields null, which
     * enrichKeyed turns into an omitted key.
     */
    private val WatsonEmotionExtractor: ((WatsonInformation) -> Any?) = { it.b()?.a()?.a() }
    private val WatsonSentimentExtractor: ((WatsonInformation) -> Any?) = { it.e()?.a() }
    /**
     * mapNotNull drops null elements, so an all-null list is still emitted as an empty list rather
     * than omitted.
     */
    private val WatsonLcExtractor: ((WatsonInformation) -> Any?) = { it.f()?.mapNotNull { it.a() } }
    private val WatsonTrExtractor: ((WatsonInformation) -> Any?) = { it.c()?.mapNotNull { it.b() } }
    /**
     * Keys come from one map level, so they are unique and nothing is overwritten within a single
     * enrichEvent call.
     */
    private val EntryPutter: ((MutableMap<String, Any?>, Pair<String, Any?>) -> Unit) =
        { map, (key, value) -> map[key] = value }
    /**
     * Both selectors return a timeout in seconds that fetchSource reads; a negative value disables
     * that source.
     */
    private val GeoTimeoutSelector: (SdkConfiguration) -> Int = { it.o() }
    private val WatsonTimeoutSelector: (SdkConfiguration) -> Int = { it.H() }

    /**
     * These helpers bind the extractors above to enrichKeyed; the marker branches in enrichEvent
     * use them.
     */
    private fun Maybe<WatsonInformation>.getWatsonEmotion(
        key: String
    ) = enrichKeyed(key, this, WatsonEmotionExtractor)

    private fun Maybe<WatsonInformation>.getWatsonSentiment(
        key: String
    ) = enrichKeyed(key, this, WatsonSentimentExtractor)

    private fun Maybe<WatsonInformation>.getWatsonLc(
        key: String
    ) = enrichKeyed(key, this, WatsonLcExtractor)

    private fun Maybe<WatsonInformation>.getWatsonTr(
        key: String
    ) = enrichKeyed(key, this, WatsonTrExtractor)

    // Emits nothing when the mapped value is null
    private fun <T> enrichKeyed(
        key: String,
        maybe: Maybe<T>,
        mapper: (T) -> Any?
    ): Maybe<Pair<String, Any>> = maybe.flatMap { value: T ->
        when (val result = f_2.c(mapper(value))) {
            is None -> Maybe.empty()
            is Some -> Maybe.just(key to result.value)
        }
    }

    override fun getProperties(
        eventProperties: EventProperties?,
        context: ClientInfo
    ): Single<Map<String, Any?>> {
        // A null eventProperties still yields a map, holding only the "client" entry added by
        // injectClient.
        return (eventProperties?.let { properties ->
            val geoCache: Maybe<GeoIspInformation> =
                cachedFetch("GeoIsp", geoInformationProvider::get, GeoTimeoutSelector)
            // The Watson fetch is set up only when context.e() is non-null; otherwise an empty
            // Maybe makes every Watson marker key drop out.
            val watsonCache: Maybe<WatsonInformation> = context.e()
                .takeIf { it != null }
                ?.let {
                    cachedFetch(
                        "Watson",
                        { watsonInformationProvider.fetchWatsonInformation(it) },
                        WatsonTimeoutSelector
                    )
                }
                ?: Maybe.empty()

            // Both Maybes are cached, so however many marker keys or nested levels use a source,
            // it is fetched at most once per getProperties call.
            enrichEvent(properties, geoCache, watsonCache)
        } ?: Single.just<MutableMap<String, Any?>>(LinkedHashMap()))
            .subscribeOn(Schedulers.io())
            .map(injectClient(context))
    }

    /**
     * onErrorComplete turns fetch failures and timeouts into an empty result. cache then shares
     * that single result across all subscribers, so each marker does not trigger its own request.
     */
    private fun <T> cachedFetch(
        name: String,
        source: () -> Single<T>,
        timeoutSelector: (SdkConfiguration) -> Int
    ): Maybe<T> {
        /**
         * We never want an error to be thrown here.
         * Defer is used so that the configuration is only read once subscribed.
         */
        return Maybe.defer { fetchSource(timeoutSelector, source, name) }
            .onErrorComplete()
            .cache()
    }

    private fun <T> fetchSource(
        timeoutSelector: (SdkConfiguration) -> Int,
        source: () -> Single<T>,
        name: String
    ): MaybeSource<T> {
        // Wraps the fetch in the retry transformer, which is given an error message that names the
        // source.
        val applySource = {
            it:
            Single<T> ->
            it.compose(
                networkErrorHandler.retry(
                    errorMessage = { "Unable to enrich from source $name" })
            )
        }
        // Only the first configuration emission is used. If the stream completes without one,
        // firstOrError fails, and cachedFetch turns that into an empty result.
        return configProvider.observeConfiguration()
            .firstOrError()
            .map(timeoutSelector)
            .flatMapMaybe {
                // A negative timeout disables the source
                if (it < 0) {
                    // A timeout of zero is not negative, so it still runs the source, with a
                    // zero-second timeout.
                    Maybe.empty()
                } else {
                    // defer calls source only on subscription, so a disabled source never builds a
                    // request. The timeout applies after retries, so a value of 5 bounds all
                    // attempts together to 5 seconds.
                    Single.defer(source)
                        .let(applySource)
                        .timeout(it.toLong(), TimeUnit.SECONDS)
                        .toMaybe()
                }
            }
    }

    /**
     * Markers are matched by equality against the EventProperties marker values. Entries are
     * merged as they complete, so the result map's order may differ from the input's.
     */
    private fun enrichEvent(
        properties: EventProperties,
        GeoMaybe: Maybe<GeoIspInformation>,
        WatsonMaybe: Maybe<WatsonInformation>
    ): Single<MutableMap<String, Any?>> {
        return Observable.fromIterable(properties.toMutableMap().entries)
            .flatMapMaybe { (key, value) ->
                when (value) {
                    EventProperties.r() -> enrichKeyed(key, GeoMaybe) { it.c() }
                    EventProperties.p() -> enrichKeyed(key, GeoMaybe) { it.a() }
                    EventProperties.q() -> enrichKeyed(key, GeoMaybe) { it.b() }
                    EventProperties.h() -> enrichKeyed(key, WatsonMaybe) { it.a() }
                    EventProperties.k() -> enrichKeyed(key, WatsonMaybe) { it.c() }
                    EventProperties.m() -> enrichKeyed(key, WatsonMaybe) { it.d() }
                    EventProperties.n() -> enrichKeyed(key, WatsonMaybe) { it.f() }
                    // Markers needing nested extraction go through the dedicated extractor fields.
                    EventProperties.i() -> WatsonMaybe.getWatsonEmotion(key)
                    EventProperties.j() -> WatsonMaybe.getWatsonSentiment(key)
                    EventProperties.o() -> WatsonMaybe.getWatsonLc(key)
                    EventProperties.l() -> WatsonMaybe.getWatsonTr(key)
                    is EventProperties ->
                        enrichEvent(value, GeoMaybe, WatsonMaybe)
                            .map { key to it }
                            .toMaybe()
                    is List<*> ->
                        Observable.fromIterable(value)
                            .flatMapSingle {
                                // Only property objects inside a list are enriched, and the merged
                                // list order may differ from the input order.
                                if (it is EventProperties) {
                                    enrichEvent(it, GeoMaybe, WatsonMaybe)
                                } else {
                                    Single.just(it)
                                }
                            }
                            .toList()
                            .map { key to it }
                            .toMaybe()
                    else -> Maybe.just(key to value)
                }
            }.collectInto(
                mutableMapOf(),
                { map: MutableMap<String, Any?>, item -> EntryPutter(map, item) })
    }

    /**
     * The entry is written last, so it overwrites any "client" key from the event properties.
     */
    private fun injectClient(clientInfo: ClientInfo): (MutableMap<String, Any?>) -> Map<String, Any?> =
        { dest: MutableMap<String, Any?> ->
            dest["client"] = clientInfo

            dest
        }
}
