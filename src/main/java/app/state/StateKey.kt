/*
 * Names persisted state entries and, for most of them, builds a typed Preference bound to that
 * name. Each nested object fixes a key string and a value type. Its create method passes the name
 * to RepositoryPreference, together with either the factory's string repository or a repository
 * built from a Moshi reflective Type. Callers obtain a Preference by calling a key's create with
 * the StoreFactory.
 */
package app.state

import com.welredor.android.engine.model.LookalikeData
import com.welredor.android.engine.model.QueryState
import com.welredor.android.state.PersistedState
import com.squareup.moshi.Types
import core.Pair2
import java.lang.reflect.Type
import java.util.Date

/**
 * Sealed, so the full set of keys is fixed here. name is the storage key that each Preference is
 * created with.
 */
internal sealed class StateKey(val name: String) {
    /**
     * Casts the factory's string repository to TypedRepository<String>. Every key here whose value
     * is a plain String uses it.
     */
    protected fun createStringProperty(dataFactory: StoreFactory): Preference<String> =
        RepositoryPreference(name, dataFactory.stringRepository() as TypedRepository<String>)

    /**
     * T is not checked against type, so the compiler cannot catch a mismatch. Each caller must
     * pass a Type that describes exactly the T it declares.
     */
    protected fun <T : Any?> createProperty(dataFactory: StoreFactory, type: Type): Preference<T> =
        RepositoryPreference(name, dataFactory.typedRepository(type))

    /**
     * Has no create method here; only its name is defined.
     */
    object VersionKey : StateKey("version")

    object UserIdKey : StateKey("userId") {
        fun create(dataFactory: StoreFactory): Preference<String> = createStringProperty(dataFactory)
    }

    object ScriptKey : StateKey("script") {
        fun create(dataFactory: StoreFactory): Preference<String> = createStringProperty(dataFactory)
    }

    object SessionIdKey : StateKey("sessionId") {
        fun create(dataFactory: StoreFactory): Preference<String> = createStringProperty(dataFactory)
    }

    /**
     * The timestamp is held as a String, not a number, so readers must parse it themselves.
     */
    object LastActivityTimestampKey : StateKey("lastActivityTimestamp") {
        fun create(dataFactory: StoreFactory): Preference<String> = createStringProperty(dataFactory)
    }

    /**
     * Like VersionKey, this defines a name only.
     */
    object ConfigurationKey : StateKey("configuration")

    /**
     * Int::class.javaObjectType gives java.lang.Integer, because a generic type argument must be a
     * boxed class. The result describes List<Integer>.
     */
    object CachedSegmentsKey : StateKey("cachedSegments") {
        fun create(dataFactory: StoreFactory): Preference<List<Int>> =
            createProperty(dataFactory, Types.newParameterizedType(List::class.java, Int::class.javaObjectType))
    }

    /**
     * The nested parameterized type Map<String, List<Integer>> is built inside out.
     */
    object CachedReactionsKey : StateKey("cachedReactions") {
        fun create(dataFactory: StoreFactory): Preference<Map<String, List<Int>>> =
            createProperty(dataFactory, Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java, Int::class.javaObjectType)))
    }

    /**
     * The Type mirrors the declared Pair2<String, Date> argument for argument.
     */
    object UserIdToLatestFetchedEventTimeKey : StateKey("userIdToLatestFetchedEventTime") {
        fun create(dataFactory: StoreFactory): Preference<Pair2<String, Date>> =
            createProperty(dataFactory, Types.newParameterizedType(Pair2::class.java, String::class.java, Date::class.java))
    }

    /**
     * Long::class.javaObjectType boxes to java.lang.Long, for the same reason Integer is used
     * above.
     */
    object UserIdToLastEventFetchMillisKey : StateKey("userIdToLastEventFetchMillis") {
        fun create(dataFactory: StoreFactory): Preference<Pair2<String, Long>> =
            createProperty(dataFactory, Types.newParameterizedType(Pair2::class.java, String::class.java, Long::class.javaObjectType))
    }

    /**
     * A plain class type needs no ParameterizedType.
     */
    object LookalikeDataKey : StateKey("lookalikeData") {
        fun create(dataFactory: StoreFactory): Preference<LookalikeData> =
            createProperty(dataFactory, LookalikeData::class.java)
    }

    /**
     * Describes Pair2<Map<String, String>, Map<String, List<String>>>. Each map type is built
     * separately and passed as one of Pair2's arguments.
     */
    object ThirdPartyDataKey : StateKey("thirdPartyData") {
        fun create(dataFactory: StoreFactory): Preference<Pair2<Map<String, String>, Map<String, List<String>>>> =
            createProperty(
                dataFactory,
                Types.newParameterizedType(
                    Pair2::class.java,
                    Types.newParameterizedType(Map::class.java, String::class.java, String::class.java),
                    Types.newParameterizedType(Map::class.java, String::class.java, Types.newParameterizedType(List::class.java, String::class.java))
                )
            )
    }

    /**
     * Same shape as UserIdToLastEventFetchMillisKey, but the second element is a boxed Integer.
     */
    object UserIdToMetricChanceKey : StateKey("userIdToMetricChance") {
        fun create(dataFactory: StoreFactory): Preference<Pair2<String, Int>> =
            createProperty(dataFactory, Types.newParameterizedType(Pair2::class.java, String::class.java, Int::class.javaObjectType))
    }

    /**
     * The second element maps String to QueryState.EventSyncQueryState.
     */
    object QueryStatesKey : StateKey("queryStates") {
        fun create(dataFactory: StoreFactory): Preference<Pair2<String, Map<String, QueryState.EventSyncQueryState>>> =
            createProperty(
                dataFactory,
                Types.newParameterizedType(
                    Pair2::class.java,
                    String::class.java,
                    Types.newParameterizedType(Map::class.java, String::class.java, QueryState.EventSyncQueryState::class.java)
                )
            )
    }

    /**
     * Mirrors QueryStatesKey but with QueryState.StateSyncQueryState values, so the two keys store
     * different value types.
     */
    object InternalQueryStatesKey : StateKey("internalQueryStates") {
        fun create(dataFactory: StoreFactory): Preference<Pair2<String, Map<String, QueryState.StateSyncQueryState>>> =
            createProperty(
                dataFactory,
                Types.newParameterizedType(
                    Pair2::class.java,
                    String::class.java,
                    Types.newParameterizedType(Map::class.java, String::class.java, QueryState.StateSyncQueryState::class.java)
                )
            )
    }

    /**
     * Stores Pair2<String, String>. MigratedLegacyQueryStatesKey uses the same Type under a
     * different name.
     */
    object ExternalQueryStatesKey : StateKey("externalQueryStates") {
        fun create(dataFactory: StoreFactory): Preference<Pair2<String, String>> =
            createProperty(
                dataFactory,
                Types.newParameterizedType(
                    Pair2::class.java,
                    String::class.java,
                    String::class.java
                )
            )
    }

    object MigratedLegacyQueryStatesKey : StateKey("migratedLegacyQueryStates") {
        fun create(dataFactory: StoreFactory): Preference<Pair2<String, String>> =
            createProperty(
                dataFactory,
                Types.newParameterizedType(
                    Pair2::class.java,
                    String::class.java,
                    String::class.java
                )
            )
    }

    /**
     * A single class type, like LookalikeDataKey.
     */
    object LastSentStateKey : StateKey("lastSentState") {
        fun create(dataFactory: StoreFactory): Preference<PersistedState> =
            createProperty(dataFactory, PersistedState::class.java)
    }

    object DeviceIdKey : StateKey("deviceId") {
        fun create(dataFactory: StoreFactory): Preference<String> =
            createStringProperty(dataFactory)
    }

    /**
     * Uses the boxed Integer class to match the Int type argument of Preference.
     */
    object StateSyncChanceKey : StateKey("stateSyncChance") {
        fun create(dataFactory: StoreFactory): Preference<Int> =
            createProperty(dataFactory, Int::class.javaObjectType)
    }

    object StateSyncScriptKey : StateKey("stateSyncScript") {
        fun create(dataFactory: StoreFactory): Preference<String> =
            createStringProperty(dataFactory)
    }
}
