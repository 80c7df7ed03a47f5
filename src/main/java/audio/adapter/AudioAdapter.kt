/*
 * Chooses a view holder and layout for each AudioView row: ad items get a banner holder, fans
 * audio a blue holder, and everything else an orange one.
 */
package audio.adapter

import adapter.DataAdapter
import android.content.Context
import app.home2.AdBannerViewHolder
import app.rows.BlueAudioHolder
import app.rows.OrangeAudioHolder
import app.view.ViewHolderInfo
import com.galtetro.app.R
import com.galtetro.app.model.AudioView

class AudioAdapter(private val context: Context) : DataAdapter<AudioView>() {

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<AudioView> {
        val item = data[position]
        // A non-null adWrapper wins over any audio, so an item carrying both is shown as an ad.
        return if (item.adWrapper == null) {
            val audio = item.audio
            // A null audio falls to the orange holder; both audio holders share one layout.
            if (audio != null && audio.isFans) {
                ViewHolderInfo(BlueAudioHolder::class, R.layout.adapter_audio_download)
            } else {
                ViewHolderInfo(OrangeAudioHolder::class, R.layout.adapter_audio_download)
            }
        } else {
            ViewHolderInfo(AdBannerViewHolder::class, R.layout.new_adapter_ad)
        }
    }
}
