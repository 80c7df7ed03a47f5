/*
 * Serves search data as RxJava streams: suggestions and suggestion-click tracking go through
 * searchService, most-searched terms are fetched from the service and written into cache, recent
 * searches are read from lastSearchCache, and a short autocomplete history lives in
 * appPreferences. All four collaborators are field-injected, so injection must happen before any
 * method is called. Most methods defer their work with fromCallable or fromAction, so nothing runs
 * until the caller subscribes.
 */
package app.search

import javax.inject.Inject

import android.annotation.SuppressLint
import app.search.cache.LastSearchCache
import app.search.cache2.SearchCache
import com.galtetro.app.data.search.api.SearchService
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.MostSearch
import com.galtetro.app.model.search.SuggestionItem
import com.galtetro.app.search.data.model.LastSearchDto
import io.reactivex.Completable
import io.reactivex.Single

class SearchRepository {
    @Inject lateinit var cache: SearchCache
    @Inject lateinit var lastSearchCache: LastSearchCache
    @Inject lateinit var searchService: SearchService
    @Inject lateinit var appPreferences: AppPreferences

    @SuppressLint("CheckResult")
    fun trackSuggestionClick(suggestion: SuggestionItem?, searched: String, currentPosition: Int) {
        // Fire-and-forget: the empty error handler keeps a failed request from surfacing as an
        // unhandled RxJava error, and the result is ignored.
        searchService.sendSuggestionClick(suggestion, searched, currentPosition)
                .subscribe({ }, { })
    }

    fun saveSuggestedSearches(): Completable {
        // Each list the service emits replaces the cached most-searched terms; the Completable
        // finishes only when the cache write finishes.
        return searchService.getSuggestedSearches().flatMapCompletable {
            cache.replaceMostSearchesAsync(it)
        }
    }

    fun getHistory(): Single<List<String>> {
        // A missing history is returned as an empty list rather than null.
        return Single.fromCallable { appPreferences.searchHistoryAutoComplete ?: mutableListOf() }
    }

    fun searchLastSearches(currentText: String): Single<List<LastSearchDto>> {
        return Single.fromCallable { lastSearchCache.getBestLastSearchMatch(currentText) }
    }

    fun getMostSearches(): Single<MutableList<MostSearch>> {
        return cache.fetchMostSearches()
    }

    fun getLastSearchList(): Single<List<LastSearchDto>> {
        return Single.fromCallable { lastSearchCache.getLastSearches() }
    }

    fun getSuggestions(word: String, isAutocomplete: Boolean): Single<List<SuggestionItem>> {
        return searchService.getSuggestionsByWord(word, isAutocomplete)
    }

    fun addToHistory(item: String): Completable {
        return Completable.fromAction {
            // Works on a copy, treating a null stored history as empty.
            val newList = (appPreferences.searchHistoryAutoComplete ?: mutableListOf()).toMutableList()
            // New item goes first, and distinct keeps the first occurrence, so a repeated term
            // moves to the front: history [b, a, c] plus a gives [a, b, a, c], then [a, b, c],
            // capped at three.
            newList.add(0, item)
            appPreferences.setSearchHistoryAutoComplete(
                    newList.asSequence().distinct().take(3).toList())
        }
    }

    fun removeHistoryItem(item: String): Completable {
        return Completable.fromAction {
            // If nothing is stored, newList stays null and null is written back; otherwise only
            // the first matching entry is removed.
            val newList = appPreferences.searchHistoryAutoComplete?.toMutableList()
            newList?.remove(item)
            appPreferences.setSearchHistoryAutoComplete(newList)
        }
    }
}
