package com.galtetro.app.ui.search.fragment.searchaudios

import android.content.Context
import android.os.Parcelable
import com.galtetro.app.model.Audio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import datasource.DataSource
import datasource.ListSource

/**
 * Parcelable so that the chosen search mode can be put in a Bundle. Each implementation rebuilds
 * its injected dependencies when it is unparceled.
 */
interface GenericSearchAudiosStrategy : Parcelable {

    val eventFactory: CustomFirebaseEventFactory
    val audioSource: DataSource<Audio>

    fun search(searchTerm: String)
    fun clearDataOnExit()
    fun getAudioList(): ListSource<Audio>

    /**
     * Returns the text shown when a search has no results
     */
    fun getNoResultsText(context: Context): String

    /**
     * Returns the explanation shown when no episodes are found
     */
    fun getNoEpisodesText(context: Context): String
}
