/*
 * Maps the items inside a single section to row view holders, accepting only audio, podcast and
 * playlist items. It uses the same holder and layout pairs as the matching branches of
 * DynamicSectionTypeMapper. Any other item type throws.
 */
package app.adapter

import adapter.DataAdapter
import app.injection.PodcastItemViewHolder
import app.injection.SuggestedPlaylistViewHolder
import viewholder2.BlueAudioViewHolder
import viewholder2.OrangeAudioViewHolder
import app.view.ViewHolderInfo
import com.galtetro.app.R
import dynamiccontent.DynamicSectionItem

class SectionItemTypeMapper : DataAdapter<DynamicSectionItem>() {
    @Suppress("Detekt.LabeledExpression")
    override fun getViewHolderInfo(position: Int): ViewHolderInfo<DynamicSectionItem> {
        // The cast and the else branch reject items outside these three types. Carousels, headers
        // and similar items placed in this adapter throw instead of rendering.
        return when (val item = getData()[position] as DynamicSectionItem) {
            is DynamicSectionItem.AudioItem -> {
                // A null audio, or an isFans() of false, picks the orange holder. The layout is
                // the same either way.
                if (item.audioView.audio?.isFans() == true) {
                    ViewHolderInfo(BlueAudioViewHolder::class, R.layout.adapter_audio_new)
                } else {
                    ViewHolderInfo(OrangeAudioViewHolder::class, R.layout.adapter_audio_new)
                }
            }
            is DynamicSectionItem.PodcastItem -> {
                ViewHolderInfo(
                    PodcastItemViewHolder::class,
                    R.layout.adapter_podcast_row
                )
            }
            is DynamicSectionItem.PlaylistItem -> {
                ViewHolderInfo(
                    SuggestedPlaylistViewHolder::class,
                    R.layout.adapter_dynamic_playlist_row
                )
            }
            else -> throw IllegalArgumentException("Section items should be Podcast, Playlist or Audio")
        }
    }
}
