/*
 * Saves one recent-search entry: a with method builds it as a podcast, radio or plain search item,
 * then execute stores it in the last-search cache and returns success.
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

class LastSearchCacheStore(private val cache: LastSearchCache) : SuspendUseCase<Unit> {

    /**
     * Each with call replaces the entry; calling execute before any with call throws because this
     * is still unset.
     */
    private lateinit var lastSearch: LastSearchDto

    override suspend fun execute(): Either<Failure, Unit> {
        cache.saveSearch(lastSearch)
        return Either.Success(Unit)
    }

    fun withPodcast(searchText: String, podcast: Podcast): LastSearchCacheStore {
        lastSearch = LastSearchDto(searchText, podcast = podcast, type = LastSearchItemType.PODCAST)
        return this
    }

    fun withSearch(searchText: String): LastSearchCacheStore {
        // Plain search entries hold only the text.
        lastSearch = LastSearchDto(search = searchText, type = LastSearchItemType.SEARCH)
        return this
    }

    fun withRadio(searchText: String, radio: Radio): LastSearchCacheStore {
        lastSearch = LastSearchDto(searchText, type = LastSearchItemType.RADIO, radio = radio)
        return this
    }
}
