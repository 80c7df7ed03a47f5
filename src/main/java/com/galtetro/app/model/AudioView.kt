/*
 * Wraps either an Audio item or an ad for a selectable list. When it is built from an Audio alone,
 * it snapshots the item's counts, progress and status so that equals can tell whether the item has
 * changed. id and hashCode come from the audio first, then from the ad.
 */
package com.galtetro.app.model

import app.home.SelectableAudioView
import com.galtetro.app.data.ads.model.AdWrapper
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.widget.AudioStatusButton

class AudioView : SelectableAudioView {
    var adWrapper: AdWrapper? = null
    var audio: Audio? = null
    var analyticsPosition = 0
    var customFirebaseEventFactory: CustomFirebaseEventFactory? = null
    var isFromDailyMix = false
    var isSelected = false
    var isSubscribedToPodcast = false
    var numRecommends = 0
    var numComments = 0
    var order = 0
    var playProgress = 0
    var playPosition = 0
    var positionAdjustment = 0
    var previousProgress = 0
    var previousStatus: AudioStatusButton.Status? = null
    var progress = 0
    var status = Audio.Status.ONLINE
    var unread = 0

    /**
     * Copies the current values so that equals can later detect a change in the underlying Audio.
     */
    constructor(audio: Audio) {
        this.audio = audio
        numRecommends = audio.numrecommends
        numComments = audio.numcomments
        playProgress = audio.getPlayProgress()
        playPosition = audio.playPosition
        progress = audio.getProgress()
        status = audio.getStatus()
        unread = audio.unread
    }

    /**
     * Only the audio and the flag are set here. Counts, progress and status keep their defaults,
     * such as 0 and ONLINE.
     */
    constructor(audio: Audio, isFromDailyMix: Boolean) {
        this.audio = audio
        this.isFromDailyMix = isFromDailyMix
    }

    constructor(wrapper: AdWrapper) {
        this.adWrapper = wrapper
    }

    override val audioView: AudioView
        get() = this

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || AudioView::class.java != o.javaClass) return false
        val audioView = o as AudioView
        val other = audioView.audio
        // Ads are compared only by their ad id
        if (adWrapper != null && audioView.adWrapper != null) {
            val thisAdId = adWrapper?.displayAd?.adId
            val otherAdId = audioView.adWrapper?.displayAd?.adId
            return thisAdId == otherAdId
        }
        // An ad view compared with an audio view ends here with false, because one side has no
        // audio.
        if (audio == null || other == null) return false
        // Compares this view's cached fields with the other view's Audio as it is now, plus that
        // view's status, subscription and selection. isFromDailyMix and order play no part.
        return if (other.getId() == audio!!.getId() && audioView.status.ordinal == status.ordinal &&
                other.numrecommends == numRecommends &&
                other.numcomments == numComments &&
                other.getPlayProgress() == playProgress && other.playPosition == playPosition &&
                other.getProgress() == progress && other.getStatus() == status &&
                other.numcomments == numComments && other.unread == unread &&
                audioView.isSubscribedToPodcast == isSubscribedToPodcast && audioView.isSelected == isSelected
        ) true else false
    }

    override val id: String
        get() {
        // With neither an audio nor a displayed ad, hashCode is 0, so the id is "0".
        return if (audio != null) {
            audio!!.getId().toString() + ""
        } else if (adWrapper?.displayAd != null) {
            adWrapper!!.displayAd.adId
        } else hashCode().toString() + ""
    }

    public override fun hashCode(): Int {
        return if (audio != null) audio!!.hashCode() else 0
    }

    public override fun toString(): String {
        return "AudioView(" +
                "audio=" + audio +
                ")"
    }
}
