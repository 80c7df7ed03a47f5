/*
 * Declares the per-context behaviour of podcast search: how a term is applied, how results are
 * reloaded, which hint, empty layout and analytics factory are used, and how the list adapter is
 * wired.
 */
package com.galtetro.app.ui.search.fragment.searchpodcast

import adapter.GenericAdapter
import android.content.Context
import android.os.Parcelable
import com.galtetro.app.model.Origin
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.vicpin.cleanrecycler.view.CleanRecyclerView
import app.home.recommendation.PodcastHomeItem

interface GenericSearchPodcastStrategy : Parcelable {

    val eventFactory: CustomFirebaseEventFactory
    val origin: Origin
    fun search(searchTerm: String)
    fun reload()
    fun getSearchHint(context: Context): String
    fun setupAdapter(adapter: GenericAdapter<PodcastHomeItem>,recycler: CleanRecyclerView<PodcastHomeItem, PodcastHomeItem>?)
    fun getEmptyLayoutId(): Int
}
