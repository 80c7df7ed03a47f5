/*
 * Builds SearchPodcastFragment instances whose arguments carry the search text and display options
 * under keys supplied by the parent class. The audiobook flag is always set.
 */
package app.explore

import android.os.Bundle

class SearchResultsFragment : SearchPodcastFragment() {

    companion object FACTORY {

        fun newInstance(
            search: String,
            numResults: Int = -1,
            showToolbar: Boolean = true,
            showLoading: Boolean = true
        ): SearchResultsFragment {
            // Keys come from the parent class so that it reads back exactly these entries.
            return Bundle().apply {
                putString(SearchPodcastFragment.getSearchKey(), search)
                putInt(SearchPodcastFragment.getNumResultsKey(), numResults)
                putBoolean(SearchPodcastFragment.getShowToolbarKey(), showToolbar)
                putBoolean(SearchPodcastFragment.getShowLoadingKey(), showLoading)
                // Always true; newInstance has no parameter to turn it off.
                putBoolean(SearchPodcastFragment.getAudiobookKey(), true)
            }.let {
                SearchResultsFragment().apply {
                    arguments = it
                }
            }
        }
    }
}
