package com.galtetro.app.ui.presenter.search

import app.search.cache2.BeltaTecCache
import com.galtetro.app.data.search.api.SearchPodcastService
import com.galtetro.app.ui.presenter.BasePresenter
import javax.inject.Inject

/**
 * The older screen of all the podcasts a search found: its title names the search, and the list
 * pages through the server's podcasts for it, kept in the app's podcast search cache.
 */
class SearchPodcastPresenter @Inject constructor(
    private val service: SearchPodcastService,
    private val cache: BeltaTecCache
) : BasePresenter<SearchPodcastPresenter.View>() {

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

    /** Back on screen: the rows show the cache again (a podcast may have been subscribed meanwhile). */
    override fun onResume() {
        view?.refreshCache()
    }

    interface View {
        fun showTitle(format: String)
        fun loadPagedData(service: SearchPodcastService, cache: BeltaTecCache)
        fun refreshCache()
    }
}
