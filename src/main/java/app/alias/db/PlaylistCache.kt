/*
 * Abstract cache of playlist entries: loadItems queries the names for an id, hands them to
 * saveNames, and then returns that same list, while subclasses supply the storage.
 */
package app.alias.db

import alias.Alias
import io.reactivex.Flowable

abstract class PlaylistCache {

    open fun loadItems(id: Long): List<String> {
        val names = queryNames(id)
        saveNames(names)
        return names
    }

    protected abstract fun saveNames(names: List<String>)

    protected abstract fun queryNames(id: Long): List<String>

    abstract fun insert(vararg alias: Alias): List<Long>

    abstract fun observeItems(): Flowable<List<Alias>>

    abstract fun deleteByName(name: String)
}
