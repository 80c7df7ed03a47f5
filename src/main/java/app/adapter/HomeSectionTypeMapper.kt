/*
 * Chooses a view holder class and layout for each item of a home section. The layouts are fixed
 * once at construction from two flags: bigger switches every layout to its bigger variant, and
 * carousel switches only custom items to the pill row. getViewHolderInfo then picks the branch by
 * the runtime type of the item and pairs it with the layout already chosen. Item types not listed
 * here are rejected with an exception.
 */
package app.adapter

import adapter.DataAdapter
import alert.ui.CarouselPillViewHolder
import alert.ui.ImageCellViewHolder
import alert.ui.RadioViewHolder
import app.home2.PlaylistViewHolder
import app.home2.PodcastItemHolder
import app.player.di2.AudioViewHolder
import app.view.ViewHolderInfo
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import dynamiccontent.DynamicItem

/**
 * Both flags default to false, which gives the regular layouts and the image cell for custom
 * items.
 */
class HomeSectionTypeMapper(bigger: Boolean = false, private val carousel: Boolean = false) : DataAdapter<DynamicItem>() {

    private val podcastLayout: Int = when {
        bigger -> {
            R.layout.bigger_home_podcast_item
        }
        else -> {
            R.layout.home_podcast_item
        }
    }
    private val audioLayout: Int = when {
        bigger -> {
            R.layout.bigger_audio_item
        }
        else -> {
            R.layout.audio_item
        }
    }

    private val playlistLayout: Int = when {
        bigger -> {
            R.layout.bigger_adapter_playlist_item
        }
        else -> {
            R.layout.adapter_playlist_item
        }
    }

    private val genericLayout: Int = when {
        bigger -> {
            R.layout.bigger_adapter_generic_item
        }
        else -> {
            R.layout.adapter_generic_item
        }
    }

    /**
     * carousel is checked before bigger. With both flags set, custom items get the pill row
     * layout, not bigger_audio_item.
     */
    private val customLayout: Int = when {
        carousel -> {
            R.layout.adapter_carousel_pill_row
        }
        bigger -> {
            R.layout.bigger_audio_item
        }
        else -> {
            R.layout.audio_item
        }
    }

    @Suppress("Detekt.LabeledExpression")
    override fun getViewHolderInfo(position: Int): ViewHolderInfo<DynamicItem> {
        // The cast throws ClassCastException if the stored element is not a DynamicItem. An item
        // that matches none of the types below reaches the else branch and throws
        // IllegalArgumentException.
        return when (val item = getData()[position] as DynamicItem) {
            is Podcast -> {
                ViewHolderInfo(PodcastItemHolder::class, podcastLayout)
            }
            is AudioPlaylist -> {
                ViewHolderInfo(PlaylistViewHolder::class, playlistLayout)
            }
            is Radio -> {
                ViewHolderInfo(RadioViewHolder::class, genericLayout)
            }
            is Audio -> {
                ViewHolderInfo(AudioViewHolder::class, audioLayout)
            }
            is CustomItemDto -> {
                // The holder class is tested on the same carousel flag that chose customLayout, so
                // the pill holder always gets the pill row layout. Without carousel,
                // ImageCellViewHolder gets the audio item layout.
                ViewHolderInfo(
                    if (carousel) CarouselPillViewHolder::class else ImageCellViewHolder::class,
                    customLayout)
            }
            else -> throw IllegalArgumentException("Section items should be Podcast, Playlist, " +
                "CustomItem, Audio or Radio")
        }
    }
}
