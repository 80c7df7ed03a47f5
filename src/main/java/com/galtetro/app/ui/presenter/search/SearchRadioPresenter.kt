package com.galtetro.app.ui.presenter.search

import app.search.cache2.RadioSearchCache
import com.galtetro.app.data.search.api.SearchRadioService
import com.galtetro.app.ui.presenter.BasePresenter
import javax.inject.Inject

/**
 * The older screen of all the radios a search found: its title names the search, and the list
 * pages through the server's radios for it, kept in the app's radio search cache.
 */
class SearchRadioPresenter @Inject constructor(
    private val service: SearchRadioService,
    private val cache: RadioSearchCache
) : BasePresenter<SearchRadioPresenter.SearchRadioCallback>() {

    var searchKey: String = ""
    var numResults: Int = 0

    override fun init() {
        view?.updateTitle(searchKey)
        view?.loadResults(service.with(searchKey), cache)
    }

    interface SearchRadioCallback {
        fun updateTitle(query: String)
        fun loadResults(service: SearchRadioService, cache: RadioSearchCache)
    }
}
