/*
 * Debounces edits to a SimpleSearchView's text field. Each change to the trimmed text is stored in
 * lastQuery and starts a coroutine through searchView that waits 600 ms. If the text is still the
 * same after the wait, the coroutine calls the listener: onQueryChanged for text, or
 * onSearchSubmitted when the text is empty. After every edit the clear button is also shown or
 * hidden.
 */
package com.galtetro.app.ui.widget

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SearchTextWatcher(private val searchView: SimpleSearchView) : TextWatcher {

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        val query = s?.toString()?.trim() ?: ""
        // Edits that leave the trimmed text unchanged, such as adding a trailing space, start no
        // new delay.
        if (query != lastQuery) {
            lastQuery = query
            searchView.launch {
                // Debounce: only notify if the query hasn't changed meanwhile
                delay(600)
                if (query == lastQuery) {
                    if (query.isEmpty()) {
                        searchView.searchViewListener?.onSearchSubmitted()
                    } else {
                        searchView.searchViewListener?.onQueryChanged(query)
                    }
                }
            }
        }
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
    }

    override fun afterTextChanged(s: Editable?) {
        val query = s?.toString()?.trim() ?: ""
        searchView.clearSearchLayout.visibility = if (query.isEmpty()) View.GONE else View.VISIBLE
    }

    /**
     * Shared with the pending coroutines, which drop their result once a newer query replaces this
     * value.
     */
    private var lastQuery = ""
}
