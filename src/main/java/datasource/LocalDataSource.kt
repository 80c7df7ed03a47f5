package datasource

import com.vicpin.cleanrecycler.repository.datasource.CacheDataSource

/**
 * A local cache of one kind of item: [data] watches the stored list, [saveData] stores a new one
 * (clearing the old rows first when forced).
 */
interface LocalDataSource<T> : CacheDataSource<T>
