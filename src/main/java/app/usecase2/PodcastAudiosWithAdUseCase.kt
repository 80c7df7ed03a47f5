/*
 * Streams a podcast's audios from the repository and converts each emission to audio views. When a
 * display ad is present and active, it inserts an ad view at the position given by the ad's extra
 * value.
 */
package app.usecase2

import app.data.podcast.PodcastRepository
import app.presenter2.ObservableUseCase
import com.galtetro.app.data.ads.model.AdWrapper
import com.galtetro.app.data.ads.model.DisplayAd
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Podcast
import converter.AudioConverter
import io.reactivex.Observable
import javax.inject.Inject

class PodcastAudiosWithAdUseCase : ObservableUseCase<List<AudioView>>() {

    private var ad: DisplayAd? = null

    @Inject lateinit var repository: PodcastRepository

    lateinit var podcast: Podcast

    override fun createSource(): Observable<List<AudioView>> =
            repository.getPodcastAudios(podcast)
                    .map { AudioConverter.toAudioViews(it) }
                    .doOnNext { addAdView(it) }
                    .map<List<AudioView>> { it }

    private fun addAdView(list: MutableList<AudioView>) {
        ad?.let {
            // extra is the insert index: with 10 audios and extra 3 the ad becomes the fourth
            // item, extra 10 appends it, and extra 11 skips the ad.
            if (it.active && list.size >= it.extra) {
                list.add(it.extra, AudioView(AdWrapper(ad, podcast.id)))
            }
        }
    }

}
