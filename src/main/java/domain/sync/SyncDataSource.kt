package domain.sync

import app.errors.ErrorEntity
import kotlinx.coroutines.flow.Flow
import java.util.Date

/**
 * SyncDataSource - Abstract base class for data sources whose items are stored locally
 * before being synchronized.
 *
 * It limits how many items are stored since a given date and deletes older ones.
 */
abstract class SyncDataSource {

    /**
     * Saves the entity and returns the generated id.
     *
     * @param entity the [ErrorEntity] to be saved
     * @return the generated id of the saved entity in the data source
     */
    protected abstract suspend fun saveItem(entity: ErrorEntity): Long

    /**
     * Counts how many items created from the given date are in the data source.
     *
     * @param createdAtFrom the date from when the items are counted
     * @return the number of items that match the filtering date criterion
     */
    protected abstract suspend fun countItems(createdAtFrom: Date): Int

    /**
     * Deletes all items older than the specified date.
     *
     * @param createdAtBefore the date before which the items are deleted
     */
    protected abstract suspend fun deleteOlderThan(createdAtBefore: Date)

    /**
     * Deletes all items whose id is within the received list
     */
    abstract suspend fun deleteByIds(ids: LongArray)

    /**
     * Observes all items.
     */
    abstract fun observeItems(): Flow<List<ErrorEntity>>

    /**
     * Deletes items older than [createdAtFrom] and saves [errorEntity] unless the number of
     * remaining items already reached [maxItems].
     *
     * @param errorEntity the item to be saved
     * @param createdAtFrom the date from which a limit validation is performed on previous items
     * @param maxItems the number of stored items that prevents adding a new one
     * @return the id of the saved item or null if the item is not saved
     */
    open suspend fun syncSince(
        errorEntity: ErrorEntity,
        createdAtFrom: Date,
        maxItems: Int
    ): Long? {
        // Older items are deleted first, so the count below sees only items created from
        // createdAtFrom onward.
        deleteOlderThan(createdAtFrom)
        val count = countItems(createdAtFrom)
        // The limit is checked before saving, so at most maxItems items are stored since
        // createdAtFrom. With maxItems 3 and count 3, nothing is saved and null is returned. A
        // maxItems of zero or less never saves.
        return when {
            (count >= maxItems) -> null
            else -> saveItem(errorEntity)
        }
    }
}
