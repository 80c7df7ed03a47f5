package com.galtetro.app.ui.presenter.search

import app.search.cache2.AudioPlaylistSearchCache
import com.galtetro.app.data.search.api.SearchListService
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.ui.presenter.BasePresenter
import javax.inject.Inject

/**
 * The older screen of all the lists a search found: its title names the search, and the list
 * pages through the server's lists for it, kept in the app's search-lists cache.
 */
class SearchListPresenter @Inject constructor(
    private val service: SearchListService,
    private val cache: AudioPlaylistSearchCache
) : BasePresenter<SearchListPresenter.View>() {

    private var search = ""
    private var numResults = 0

    fun setSearch(search: String) {
        this.search = search
    }

    fun setNumResults(numResults: Int) {
        this.numResults = numResults
    }

    override fun init() {
        view?.showTitle(search)
        view?.loadPagedData(service.with(search), cache)
    }

    interface View {
        fun showTitle(format: String)
        fun loadPagedData(service: SearchListService, cache: AudioPlaylistSearchCache)
        fun openPlaylist(list: AudioPlaylist)
    }
}
