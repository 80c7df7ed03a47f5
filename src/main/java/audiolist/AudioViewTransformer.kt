/*
 * Turns a list of AudioPlaying items into AudioView rows and mixes display ads into it. transform
 * first builds one view per item, carrying progress, status and selection over from the previous
 * list and counting displayable ads to set each row's position adjustment. It then inserts ad rows
 * at the positions each ad gives. adsEnabled is read on every transform, so enableAds and
 * disableAds take effect on the next call.
 */
package audiolist

import com.galtetro.app.data.ads.model.AdWrapper
import com.galtetro.app.data.ads.model.DisplayAd
import com.galtetro.app.model.AudioPlaying
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import app.data.audio.DisplayAdsProvider
import logging.Logger
import transformer.ListTransformer
import javax.inject.Inject

open class AudioViewTransformer : ListTransformer<AudioView, AudioPlaying>() {
    private var podcast: Podcast? = null
    private var firebaseEventFactory: CustomFirebaseEventFactory? = null
    private var adsEnabled = true
    @Inject lateinit var displayAdsCache: DisplayAdsProvider

    private val nonAdViews: List<AudioView>
        get() = currentData.filter { it.adWrapper == null }

    private fun isAdDisplayable(ad: DisplayAd?): Boolean = ad != null && ad.active && adsEnabled

    fun disableAds() {
        adsEnabled = false
    }

    fun enableAds() {
        adsEnabled = true
    }

    fun setFirebaseEventFactory(firebaseEventFactory: CustomFirebaseEventFactory?) {
        this.firebaseEventFactory = firebaseEventFactory
    }

    override fun transform(newData: List<AudioPlaying>): List<AudioView> {
        val audios: MutableList<AudioView> = ArrayList()
        // Keyed by the audio id as Long and looked up below with each AudioPlaying's id; views
        // without audio are left out.
        val previousAudios =
            nonAdViews.asSequence().filter { it.audio != null }.associateBy({ it.audio!!.id.toLong() }, { it })
        val adsPositions: Map<Int, DisplayAd> = displayAdsCache.getDisplayAds()
        var adjustment = 0

        // populate audios
        newData.forEachIndexed { index, audioPlaying ->
            Logger.log("$index ${audioPlaying.audio.title}")
            var audioView = AudioView(
                audioPlaying.audio,
            )
            // Running count of displayable ads whose key is at or before this row's 1-based
            // position; with ads at keys 2 and 4, indices 0 to 3 get 0, 1, 1, 2.
            if (index + 1 in adsPositions && isAdDisplayable(adsPositions[index + 1])) {
                Logger.log("$index match adsPosition ${adsPositions[index + 1]}")
                adjustment += 1
            }
            Logger.log("$index positionAdjustment $adjustment")
            audioView.positionAdjustment = adjustment
            audioView.customFirebaseEventFactory = firebaseEventFactory
            // indexOf finds the first equal item, so equal items share the first one's 1-based
            // position.
            audioView.analyticsPosition = newData.indexOf(audioPlaying) + 1
            audioView.isSubscribedToPodcast = podcast?.isSubscribed ?: false

            val oldAudioView = previousAudios[audioPlaying.id]
            oldAudioView?.apply {
                audioView.previousProgress = previousProgress
                audioView.previousStatus = oldAudioView.previousStatus
                audioView.isSelected = oldAudioView.isSelected
            }
            audios.add(audioView)
        }

        // insert ads
        val values = ArrayList<DisplayAd>(adsPositions.size)
        // Keeps the same ads the counting loop counted (keys 1 to newData.size, displayable), so
        // values holds exactly adjustment entries and values[i] stays in bounds.
        for ((key, value) in adsPositions) {
            if (key in 1..newData.size && isAdDisplayable(value)) {
                values.add(value)
            }
        }
        // Takes the counted ads in map iteration order.
        for (i in 0 until adjustment) {
            Logger.log("For -> ${values[i]}")
            val ad = values[i]
            if (isAdDisplayable(ad)) {
                // Insertion uses the ad's extra, not its map key: extra 3 goes to index 2. Each
                // insert shifts later rows, so later positions count the ads already inserted, and
                // positions outside 0..size are skipped.
                val position = ad.extra - 1
                if (position in 0..audios.size) {
                    Logger.log("For INSERT in $position-> $ad")
                    val audioId: Long? = podcast?.id
                    val audioView = AudioView(AdWrapper(ad, audioId))
                    audios.add(position, audioView)
                }
            }
        }
        return audios
    }
}
