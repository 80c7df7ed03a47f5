/*
 * Removes one recent-search entry: a with method describes it as a podcast, radio or plain search
 * item, then execute asks the last-search cache to delete it and returns success.
 */
package app.di.settings2

import com.galtetro.app.core.exception.Failure
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import app.presenter2.SuspendUseCase
import app.search.cache.LastSearchCache
import com.galtetro.app.search.data.model.LastSearchDto
import com.galtetro.app.search.data.model.LastSearchItemType
import either.Either

class LastSearchStore(private val cache: LastSearchCache) : SuspendUseCase<Unit> {

    /**
     * Each with call replaces the target; calling execute before any with call throws because this
     * is still unset.
     */
    private lateinit var lastSearch: LastSearchDto

    /**
     * No Error result is built here; any exception from deleteSearch propagates to the caller.
     */
    override suspend fun execute(): Either<Failure, Unit> {
        cache.deleteSearch(lastSearch)
        return Either.Success(Unit)
    }

    fun withPodcast(searchText: String, podcast: Podcast): LastSearchStore {
        lastSearch = LastSearchDto(searchText, podcast = podcast, type = LastSearchItemType.PODCAST)
        return this
    }

    fun withSearch(searchText: String): LastSearchStore {
        lastSearch = LastSearchDto(search = searchText, type = LastSearchItemType.SEARCH)
        return this
    }

    fun withRadio(searchText: String, radio: Radio): LastSearchStore {
        lastSearch = LastSearchDto(searchText, type = LastSearchItemType.RADIO, radio = radio)
        return this
    }
}
