/*
 * Builds TypedRepository views over one KeyValueStore. typedRepository hands the store, a
 * reflective type, Moshi and the error reporter to MoshiTypedRepository, while stringRepository
 * passes strings through unchanged.
 */
package app.state

import com.squareup.moshi.Moshi
import reporting.ErrorReporter
import java.lang.reflect.Type

class StoreFactory(
        private val repository: KeyValueStore,
        private val moshi: Moshi,
        private val errorReporter: ErrorReporter
) {

    internal fun <T> typedRepository(type: Type): TypedRepository<T> {
        return MoshiTypedRepository(
                repository, type, moshi, errorReporter
        )
    }

    fun stringRepository(): TypedRepository<String?> {

        // get and getString return the same stored string, and put forwards null as it is.
        return object : TypedRepository<String?> {
            override fun getString(key: String): String? {
                return repository.get(key)
            }

            override fun get(key: String): String? {
                return repository.get(key)
            }

            override fun put(key: String, t: String?) {
                repository.put(key, t)
            }
        }
    }
}
