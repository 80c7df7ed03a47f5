package com.galtetro.app.ui.presenter.search

import app.search.cache2.SearchCache
import com.galtetro.app.data.search.api.SearchService
import com.galtetro.app.model.AudioListMode
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.search.SearchItemMapper
import com.galtetro.app.model.search.SearchItemView
import com.galtetro.app.ui.presenter.BasePresenter
import javax.inject.Inject

/**
 * The older search summary: the mixed results of one search (the search service's answer, kept in
 * the app's search cache and turned into rows by the current search mapper), and the "more" of
 * each section opening that section's own search screen for the same query.
 */
class SearchPresenter @Inject constructor(
    private val service: SearchService,
    private val cache: SearchCache,
    val itemMapper: SearchItemMapper
) : BasePresenter<SearchPresenter.Callback>() {

    private var search = ""
    private var listMode = AudioListMode.NORMAL

    fun setSearch(search: String) {
        this.search = search
    }

    override fun init() {
        itemMapper.with(search)
        view?.loadResults(service.with(search), cache, true)
    }

    /** A page of results is on screen: rows keep the selection mode of the list. */
    fun onDataLoaded() {
        if (listMode != AudioListMode.NORMAL) view?.updateAdapter()
    }

    fun onMoreAudiosClicked(totalResults: Int) {
        view?.openAudioSearch(search, totalResults)
    }

    fun onMorePodcastsClicked(totalResults: Int) {
        view?.openBeltaTec(search, totalResults)
    }

    fun onMoreRadiosClicked(totalResults: Int) {
        view?.openRadioSearch(search, totalResults)
    }

    fun onMoreListsClicked(totalResults: Int) {
        view?.openListSearch(totalResults, search)
    }

    /** The rows show the list's mode (selection or normal), so a change redraws them. */
    fun setListMode(mode: AudioListMode) {
        if (mode != listMode) {
            listMode = mode
            view?.refreshList()
        }
    }

    fun getListMode(): AudioListMode = listMode

    interface Callback {
        fun loadResults(service: SearchService, cache: SearchCache, resetList: Boolean)
        fun openAudioSearch(query: String, totalResults: Int)
        fun openBeltaTec(query: String, totalResults: Int)
        fun openRadioSearch(query: String, totalResults: Int)
        fun openListSearch(totalResults: Int, query: String)
        fun onAudioClicked(audio: AudioView)
        fun setItems(data: MutableList<SearchItemView>)
        fun updateAdapter()
        fun showMessage(messageResource: Int)
        fun refreshList()
    }
}
