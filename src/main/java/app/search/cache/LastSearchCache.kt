/*
 * Keeps a local history of searches in an ActiveAndroid table, one row per search text and item
 * type, each with a use counter and a last-update time. Saving bumps the counter of a matching row
 * or stores a new row with counter 1, and the lookup and the write run together inside
 * runInTransaction. Both read methods fill in the liked flag of each radio from the RadioLike
 * table and the subscribed flag of each podcast from the subscription repository before returning.
 */
package app.search.cache

import android.content.Context
import app.subscription.SubscriptionRepository
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.model.RadioLike
import com.galtetro.app.search.data.model.LastSearchDto
import com.galtetro.app.search.data.model.LastSearchItemType
import com.galtetro.app.util.runInTransaction
import logging.Logger
import java.util.Locale
import java.util.NoSuchElementException

class LastSearchCache(private val context: Context,
                      private val subscriptionCache: SubscriptionRepository) {

    fun saveSearch(lastSearchDto: LastSearchDto) {
        runInTransaction {
            val lastSearch = findLastSearch(lastSearchDto.search, lastSearchDto.type)
            if (lastSearch != null) {
                updateExistingSearch(lastSearch)
            } else {
                saveNewSearch(lastSearchDto)
            }
        }
    }

    fun deleteSearch(lastSearchDto: LastSearchDto) {
        // Deletes every row with this search text and type, not just the row this object was
        // loaded from.
        Delete().from(LastSearchDto::class.java)
                .where("search=? AND type=?", lastSearchDto.search, lastSearchDto.type).execute<Model>()
    }

    fun getLastSearches(): List<LastSearchDto> {
        //Getting last 'element' elements, ordered those in descending last update date order
        val result = Select().from(LastSearchDto::class.java)
                .orderBy("last_update DESC").execute<LastSearchDto>()?.take(element)
        // The liked and subscribed flags are worked out again on every call, so they follow the
        // current likes and subscriptions rather than the state when the search was saved.
        result?.forEach { it ->
            it.radio?.run {
                liked = isRadioLiked(id.toLong())
            }
            it.podcast?.run {
                subscribed = subscriptionCache.isSubscribed(this)
            }
        }
        Logger.log("Getting LastSearchCache elements ${result?.size}")
        return result.orEmpty()
    }

    fun getBestLastSearchMatch(currentText: String): List<LastSearchDto> {

        val specialTypes = listOf(LastSearchItemType.PODCAST, LastSearchItemType.RADIO)

        // Only searches saved at least twice pass here, because a new row starts at counter 1.
        val lastSearches = Select().from(LastSearchDto::class.java)
                .where("counter>?", 1)
                .orderBy("counter DESC")
                .execute<LastSearchDto>()
                .orEmpty()
        Logger.log("getBestLastSearchMatch elements before filter $lastSearches")

        val filteredElements = lastSearches
                .filter { specialTypes.contains(it.type) }
                .filter {
                    // Both sides are lowercased with the default locale and trimmed, so typing
                    // "Jazz " matches a stored "Smooth jazz"; blank text becomes an empty string,
                    // which matches every row.
                    val search = it.search.lowercase(Locale.getDefault()).trim()
                    val text = currentText.lowercase(Locale.getDefault()).trim()
                    Logger.log("getBestLastSearchMatch $search(${search.length}) contains? $text(${text.length})")
                    search.contains(text)
                }

        filteredElements.forEach {
            it.radio?.run { liked = isRadioLiked(id.toLong()) }
            it.podcast?.run { subscribed = subscriptionCache.isSubscribed(this) }
        }

        Logger.log("getBestLastSearchMatch elements filtered $filteredElements")
        // Only the first match is logged; the whole filtered list is returned, ordered by counter
        // from highest to lowest.
        Logger.log("getBestLastSearchMatch best result  ${if (filteredElements.isNotEmpty()) filteredElements.take(1) else emptyList<LastSearchDto>()}")
        return filteredElements
    }

    private fun saveNewSearch(lastSearchDto: LastSearchDto) {
        when (lastSearchDto.type) {
            // Only podcast and radio searches save a linked item; other types store just the
            // search row.
            LastSearchItemType.PODCAST -> lastSearchDto.podcast?.save()
            LastSearchItemType.RADIO -> lastSearchDto.radio?.save()
            else -> { }
        }
        lastSearchDto.setLastUpdate(System.currentTimeMillis())
        lastSearchDto.setCounter(1)
        Logger.log("saveData new search $lastSearchDto")
        lastSearchDto.save()
    }

    private fun updateExistingSearch(lastSearch: LastSearchDto) {
        lastSearch.setLastUpdate(System.currentTimeMillis())
        // A row at counter 3 becomes 4, and the new timestamp moves it to the front of
        // getLastSearches.
        lastSearch.setCounter(lastSearch.getCounter() + 1)
        Logger.log("saveData Existing search $lastSearch")
        lastSearch.save()
    }

    private fun findLastSearch(search: String?, type: LastSearchItemType): LastSearchDto? {
        return try {
            val lastSearchItem = Select().from(LastSearchDto::class.java)
                    .where("search=?", search).execute<LastSearchDto>()?.first { it.type == type }
            Logger.log("Getting getLastSearchItem elements $lastSearchItem")
            lastSearchItem
        } catch (e: NoSuchElementException) {
            Logger.log("Getting getLastSearchItem NoSuchElementException")
            null
        }
    }

    private fun isRadioLiked(radioId: Long): Boolean {
        // A radio counts as liked when any RadioLike row references its id.
        return Select().from(RadioLike::class.java).where("radio=?", radioId).executeSingle<Model>() != null
    }

    /**
     * element caps getLastSearches at the three most recently updated rows.
     */
    companion object {
        //Number of elements to return
        const val element = 3
    }
}
