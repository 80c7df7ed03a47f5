/*
 * Copies a search query's keyword, type and order, plus the tracked search start time, into the
 * search-content and search-result trackers. withSearchQuery must be called first. execute then
 * resets both trackers before filling them, and it has no Failure path.
 */
package analytics2

import app.analytics4.SearchContentEvent
import app.analytics4.SearchResultEventTracker
import app.analytics4.StartSearchEventTracker
import app.presenter2.SuspendUseCase
import com.galtetro.app.amplitude.data.model.SearchType
import com.galtetro.app.amplitude.domain.search.model.SearchQuery
import com.galtetro.app.core.exception.Failure
import either.Either

class SaveSearchUseCase(
    private val searchResultCache: SearchResultEventTracker,
    private val searchContentCache: SearchContentEvent,
    private val startSearchEventCache: StartSearchEventTracker
) : SuspendUseCase<Unit> {

    /**
     * lateinit: calling execute before withSearchQuery throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var searchQuery: SearchQuery

    override suspend fun execute(): Either<Failure, Unit> {
        // Both trackers are reset before any setter runs, so the fields below start from the reset
        // state for each search.
        searchContentCache.reset()
        searchResultCache.reset()

        val keyword = searchQuery.query
        searchContentCache.setKeyword(keyword)
        searchResultCache.setKeyword(keyword)

        val type = searchQuery.type
        searchContentCache.setSearchType(type)

        // order is used as the result count for last searches and as the result position for
        // popular ones. Other types ignore it, and a null order sets nothing.
        if (type == SearchType.LAST_SEARCHES) {
            searchQuery.order?.toInt()?.let { searchContentCache.setResultCount(it) }
        }

        if (type == SearchType.POPULAR_SEARCHES) {
            searchQuery.order?.toInt()?.let { searchContentCache.setResultPosition(it) }
        }

        searchResultCache.setSearchType(type)

        // The same start time goes to both trackers: the content tracker gets it as search time
        // and the result tracker as elapsed.
        val time = startSearchEventCache.getSearchStartTime()
        searchContentCache.setSearchTime(time)
        searchResultCache.setElapsed(time)

        return Either.Success(Unit)
    }

    fun withSearchQuery(searchQuery: SearchQuery): SaveSearchUseCase {
        this.searchQuery = searchQuery
        return this
    }

}
