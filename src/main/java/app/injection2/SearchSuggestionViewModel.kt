/*
 * Deletes stored search suggestions through LastSearchStore. Each method builds a request with
 * withSearch, withPodcast or withRadio, then runs execute on an IO coroutine in viewModelScope.
 * The calls return at once, and the deletion finishes later. It is cancelled if the ViewModel is
 * cleared first, and nothing signals completion to the caller.
 */
package app.injection2

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.search.suggestion.SearchSuggestion
import app.di.settings2.LastSearchStore

class SearchSuggestionViewModel(private val deleteLastSearchUseCase: LastSearchStore) : ViewModel() {

    fun deleteHistorySuggestion(item: SearchSuggestion.SuggestedHistoryView) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteLastSearchUseCase.withSearch(item.suggested).execute()
        }
    }

    fun deletePodcastSuggestedSearch(search: String, podcast: Podcast) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteLastSearchUseCase.withPodcast(search, podcast).execute()
        }
    }

    fun deleteRadioSuggestedSearch(search: String, radio: Radio) {
        viewModelScope.launch(Dispatchers.IO) {
            deleteLastSearchUseCase.withRadio(search, radio).execute()
        }
    }

}
