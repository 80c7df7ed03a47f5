/*
 * Picks a view holder class for each playlist row. Rows with no adWrapper share the playlist
 * layout and differ only in holder class, while rows that carry an adWrapper are left to the base
 * AudioAdapter.
 */
package app.adapter2

import android.content.Context
import app.player.di2.AudioAdapter
import com.galtetro.app.R
import com.galtetro.app.model.AudioView
import app.view.ViewHolderInfo
import viewholder2.BlueAudioViewHolder
import viewholder2.OrangeAudioViewHolder

class AudioPlaylistAdapter(context: Context) : AudioAdapter(context) {

    private val context2 = context

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<AudioView> {
        val item = getItem(position)

        return if (item.adWrapper == null) {
            // A null audio or an isFans of false both fall through to the orange holder.
            if (item.audio?.isFans == true) {
                ViewHolderInfo(BlueAudioViewHolder::class, R.layout.adapter_audio_playlist_new)
            } else {
                ViewHolderInfo(OrangeAudioViewHolder::class, R.layout.adapter_audio_playlist_new)
            }
        } else {
            super.getViewHolderInfo(position)
        }

    }
}
