/*
 * Callback contract for search suggestion taps: a plain item click with its selection, a play tap,
 * or a menu tap.
 */
package app.listener

import app.search.suggestion.SearchSuggestion
import selection.SearchSelection

interface ActionListener {
    fun onItemClick(searchSelection: SearchSelection, item: SearchSuggestion)
    fun onPlayClick(item: SearchSuggestion.SuggestedSearch)
    fun onMenuClick(item: SearchSuggestion.SuggestedHistoryView)
}
