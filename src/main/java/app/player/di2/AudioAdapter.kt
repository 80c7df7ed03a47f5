/*
 * Picks the view holder class and layout for each row of an audio list. Rows that carry an ad
 * wrapper get the ad banner layout. Other rows share one audio layout, and the holder is chosen
 * from two things: whether the audio is a fans item and whether the alternate flag is set.
 */
package app.player.di2

import android.content.Context
import adapter.DataAdapter
import app.home2.AdBannerViewHolder
import app.injection.view.AudioStatusViewHolder
import viewholder2.BlueAudioViewHolder
import viewholder2.OrangeAudioViewHolder
import app.injection.view.OrangeSelectedAudioViewHolder
import app.view.ViewHolderInfo
import com.galtetro.app.R
import com.galtetro.app.model.AudioView

open class AudioAdapter(private val mContext: Context, private var alternate: Boolean = false) :
    DataAdapter<AudioView>() {

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<AudioView> {
        val data = data[position]
        if (data.adWrapper == null) {
            val audio = data.audioView.audio
            // A null audio takes the orange branch, so only a non-null audio with isFans set gets
            // the status or blue holder.
            return if (audio != null && audio.isFans) {
                if (alternate) ViewHolderInfo(AudioStatusViewHolder::class, R.layout.adapter_audio_new)
                else ViewHolderInfo(BlueAudioViewHolder::class, R.layout.adapter_audio_new)

            } else {
                if (alternate) ViewHolderInfo(
                    OrangeSelectedAudioViewHolder::class, R.layout.adapter_audio_new)
                else ViewHolderInfo(OrangeAudioViewHolder::class,
                    R.layout.adapter_audio_new)

            }
        } else return ViewHolderInfo(AdBannerViewHolder::class, R.layout.new_adapter_ad)
    }

}
