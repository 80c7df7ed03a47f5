/*
 * Searches episodes within subscriptions. Search terms go to an injected service that is also the
 * list source, while an injected cache is the audio data source. The empty-state texts read the
 * service's current state, so they reflect the most recent search passed through it.
 */
package com.galtetro.app.ui.search.fragment.searchaudios

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.search.api.SearchAudiosInSubscriptionsService
import com.galtetro.app.model.Audio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import datasource.DataSource
import datasource.ListSource
import app.data.audio.AudioSearchInSubscriptionsCache
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchAudiosInSubscriptions : GenericSearchAudiosStrategy {

    @Inject lateinit var cache: AudioSearchInSubscriptionsCache
    @Inject lateinit var service: SearchAudiosInSubscriptionsService

    init {
        // Fills both lateinit fields, and every other member reads them, so this must finish
        // first.
        GaltetroApplication.instance.appComponent.inject(this)
    }

    override val eventFactory: CustomFirebaseEventFactory get() = CustomFirebaseEventFactory.SearchEpisodeInSub
    override val audioSource: DataSource<Audio> get() = cache
    override fun clearDataOnExit() {
        // Empties the cached results in the background
        GlobalScope.launch(Dispatchers.IO) {
            // Launched on GlobalScope with the IO dispatcher, so the method returns immediately
            // and the clearing is not cancelled with the screen.
            cache.saveData(true, mutableListOf())
        }
    }
    override fun getAudioList() : ListSource<Audio> = service
    override fun search(searchTerm: String) {
        service.with(searchTerm)
    }
    /**
     * There are two cases. With isEmptyAudios set and a blank term such as "" or "  ", it returns
     * no_episodes. With a term like "jazz", it returns no_results whatever isEmptyAudios is.
     */
    override fun getNoResultsText(context: Context) : String = if(service.isEmptyAudios && service.searchTerm.isBlank())
            context.getString(R.string.no_episodes)
        else
            context.getString(R.string.no_results)
    override fun getNoEpisodesText(context: Context) : String = if(service.isEmptyAudios && service.searchTerm.isBlank())
            context.getString(R.string.no_episodes_with_your_subscriptions)
        else
            context.getString(R.string.no_episodes_with_your_search)
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nothing needs saving, but a placeholder int is written so that createFromParcel has a
        // matching value to read and discard.
        out.writeInt(1)
    }
    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchAudiosInSubscriptions> {
            override fun createFromParcel(parcel: Parcel): SearchAudiosInSubscriptions {
                parcel.readInt() //Ignore
                return SearchAudiosInSubscriptions()
            }

            override fun newArray(size: Int): Array<SearchAudiosInSubscriptions?> {
                return arrayOfNulls(size)
            }

        }
    }

}
