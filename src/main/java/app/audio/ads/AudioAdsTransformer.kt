/*
 * Turns a list of audio items into AudioView rows and splices display ads between them. Its
 * setters configure it before transform runs. Transform copies progress, status and selection from
 * previous non-ad rows that have the same audio id. It then counts active ads up to each one-based
 * position to set every row's positionAdjustment, and finally inserts ad rows built from the
 * provider's map of ads.
 */
package app.audio.ads

import app.data.audio.DisplayAdsProvider
import logging.Logger
import transformer.ListTransformer
import com.galtetro.app.data.ads.model.AdWrapper
import com.galtetro.app.data.ads.model.DisplayAd
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import javax.inject.Inject

open class AudioAdsTransformer : ListTransformer<AudioView, Audio>() {

  @Inject lateinit var displayAdsCache: DisplayAdsProvider

  private var podcast: Podcast? = null
  private var firebaseEventFactory: CustomFirebaseEventFactory? = null
  private var adsEnabled = true
  private var displayAdsEnabled = true

  private val nonAdAudioViews get() = currentData.filter { it.adWrapper == null }

  private fun shouldShowAd(ad: DisplayAd?) = ad != null && ad.active && adsEnabled

  fun setDisplayAdsEnabled(enabled: Boolean) {
    displayAdsEnabled = enabled
  }

  fun setCustomFirebaseEventFactory(customFirebaseEventFactory: CustomFirebaseEventFactory?) {
    firebaseEventFactory = customFirebaseEventFactory
  }

  fun setPodcast(podcast: Podcast?) {
    this.podcast = podcast
  }

  override fun transform(newData: List<Audio>): MutableList<AudioView> {
    val audioViews = mutableListOf<AudioView>()
    var offset = 0

    // Previous rows are keyed by audio id; if ids repeat, the last row wins.
    nonAdAudioViews
        .filter { it.audio != null }
        .associateByTo(mutableMapOf()) {
          it.audio!!.id.toLong()
        }
        .let { previousAudioViews ->

          val displayAds = displayAdsCache.getDisplayAds()

          newData.forEachIndexed { idx, audio ->
            val position = idx + 1
            Logger.log("$idx ${audio.title}")

            val audioView = AudioView(audio)

            // offset counts active ads whose key is at or before this position; with ads keyed 2
            // and 4, five audios get adjustments 0, 1, 1, 2, 2.
            if (displayAdsEnabled && (position in displayAds) && shouldShowAd(displayAds[position])) {
              Logger.log("$idx match adsPosition ${displayAds[position]}")
              ++offset
            }
            Logger.log("$idx positionAdjustment $offset")
            audioView.positionAdjustment = offset
            audioView.customFirebaseEventFactory = firebaseEventFactory
            audioView.analyticsPosition = newData.indexOf(audio) + 1
            audioView.isSubscribedToPodcast = podcast?.isSubscribed == true

            previousAudioViews[audio.id.toLong()]?.also { previousAudioView ->
              audioView.previousProgress = previousAudioView.previousProgress
              audioView.previousStatus = previousAudioView.previousStatus
              audioView.isSelected = previousAudioView.isSelected
            }

            audioViews.add(audioView)
          }

          if (displayAdsEnabled) {
            val list = displayAds
                .filter { (position, ad) -> position in 1..newData.size && shouldShowAd(ad) }
                .values.map { it }

            // offset equals the size of list, since both count active ads keyed within
            // 1..newData.size. Each insert uses the ad's extra field, not its key, and shifts
            // later rows, so inserts follow the map's order.
            for (x in 0 until offset) {
              Logger.log("For -> ${list[x]}")
              val ad = list[x]
              if (shouldShowAd(ad)) {
                val insertAdPos = ad.extra - 1
                // An index equal to the size is allowed and appends the ad at the end.
                if (insertAdPos in 0..audioViews.size) {
                  Logger.log("For INSERT in $insertAdPos-> $ad")
                  audioViews.add(insertAdPos, AudioView(AdWrapper(ad, podcast?.id)))
                }
              }
            }
          }
        }

    return audioViews
  }
}
