/*
 * Searches episodes inside one podcast. The podcast id is handed to an injected service at
 * construction, and later search terms go to the same service. That service also serves as the
 * list source, while an injected cache serves as the audio data source. Because the class is
 * Parcelable, it is rebuilt from its id alone, which re-runs injection and rebinding.
 */
package com.galtetro.app.ui.search.fragment.searchaudios

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.search.api.SearchAudiosInPodcastService
import com.galtetro.app.model.Audio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import datasource.DataSource
import datasource.ListSource
import app.data.audio.AudioSearchInPodcastCache
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class SearchAudiosInPodcastStrategy(private val podcastId: Long) : GenericSearchAudiosStrategy {

    @Inject lateinit var cache: AudioSearchInPodcastCache
    @Inject lateinit var service: SearchAudiosInPodcastService

    init {
        // Injection must run before service.with below, because the lateinit fields would
        // otherwise throw on first access.
        GaltetroApplication.instance.appComponent.inject(this)
        service.with(podcastId)
    }

    override val eventFactory: CustomFirebaseEventFactory get() = CustomFirebaseEventFactory.SearchEpisodesInPod
    override val audioSource: DataSource<Audio> get() = cache
    override fun clearDataOnExit() {
        // Empties the cached results in the background
        GlobalScope.launch(Dispatchers.IO) {
            // Runs on GlobalScope, so the caller returns before the save completes and the job is
            // not tied to any screen's lifecycle.
            cache.saveData(true, mutableListOf())
        }
    }
    override fun getAudioList() : ListSource<Audio> = service
    override fun search(searchTerm: String) {
        service.with(searchTerm)
    }
    override fun getNoResultsText(context: Context) : String = context.getString(R.string.no_results)
    override fun getNoEpisodesText(context: Context) : String = context.getString(R.string.no_episodes_in_podcast_with_your_search)
    override fun describeContents(): Int = 0
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only the podcast id is parceled and the last search term is not, so a restored instance
        // starts with just the id bound.
        out.writeLong(podcastId)
    }
    companion object{
        @JvmField
        val CREATOR = object : Parcelable.Creator<SearchAudiosInPodcastStrategy> {
            override fun createFromParcel(parcel: Parcel): SearchAudiosInPodcastStrategy {
                return SearchAudiosInPodcastStrategy(parcel.readLong())
            }

            override fun newArray(size: Int): Array<SearchAudiosInPodcastStrategy?> {
                return arrayOfNulls(size)
            }

        }
    }
}
