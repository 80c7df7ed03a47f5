/*
 * Converts audios to audio views through the ads transformer after selecting the Suscriptions
 * analytics event factory, then flags every resulting view as subscribed to its podcast.
 */
package app.subscriptions

import app.audio.ads.AudioAdsTransformer
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class SubscribedAudioTransformer : AudioAdsTransformer() {

    override fun transform(newData: List<Audio>): MutableList<AudioView> {
        var audioviews: MutableList<AudioView>
        setCustomFirebaseEventFactory(CustomFirebaseEventFactory.Suscriptions)
        audioviews = super.transform(newData)
        for (audioView in audioviews) {
            audioView.isSubscribedToPodcast = true
        }
        return audioviews
    }

}
