/*
 * Fixes one key name over a TypedRepository and forwards set, get and getString with that key, so
 * several instances can share one repository.
 */
package app.state

internal class RepositoryPreference<T>(
        private val name: String,
        private val repository: TypedRepository<T>
 ) : Preference<T> {

    override fun set(value: T) {
        repository.put(name, value)
    }

    override fun getString(): String? {
        return repository.getString(name)
    }

    override fun get(): T {
        return repository.get(name)
    }
}
