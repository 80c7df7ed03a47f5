/*
 * Maps each DynamicSectionItem in the adapter's data to a ViewHolderInfo that pairs a view holder
 * class with a layout resource. The choice rests mainly on the item's subtype, with a second test
 * on its contents for headers, carousels and audio. getViewHolderInfo reads the item at the
 * requested position through getItem and returns a new ViewHolderInfo on every call. The class
 * keeps no state of its own.
 */
package app.adapter

import adapter.DataAdapter
import alert.ui.AlertViewHolder
import alert.ui.CarouselSectionHolder
import alert.ui.DynamicCarouselViewHolder
import alert.ui.DynamicSectionCarouselViewHolder
import alert.ui.DynamicHeaderViewHolder
import alert.ui.DynamicTitleViewHolder
import alert.ui.GridSectionHolder
import app.injection.AlertItemViewHolder
import app.injection.DynamicGalleryHolder
import app.injection.DynamicSectionHolder
import app.injection.PodcastItemViewHolder
import app.injection.SuggestedPlaylistViewHolder
import app.injection.SurpriseMeViewHolder
import viewholder2.BlueAudioViewHolder
import viewholder2.OrangeAudioViewHolder
import app.view.ViewHolderInfo
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.DynamicSectionFormat
import dynamiccontent.DynamicSectionItem

@Suppress("TooManyFunctions")
class DynamicSectionTypeMapper : DataAdapter<DynamicSectionItem>() {

    /**
     * Because this when has no else branch, the compiler requires it to cover every
     * DynamicSectionItem subtype. A new subtype will not compile until it gets a branch here.
     */
    override fun getViewHolderInfo(position: Int): ViewHolderInfo<DynamicSectionItem> {
        return when (val item = getItem(position)) {
            is DynamicSectionItem.HeaderItem -> {
                when {
                    // A header with an empty description is mapped to a null holder class and the
                    // empty layout, so it takes a row but shows nothing. Any header with a
                    // non-empty description gets the description layout.
                    item.headerVo.description.isEmpty() -> {
                        ViewHolderInfo(null, R.layout.empty)
                    }
                    else ->
                        ViewHolderInfo(
                            DynamicHeaderViewHolder::class,
                            R.layout.adapter_dynamic_landing_header_description
                        )
                }
            }

            is DynamicSectionItem.CarouselItem -> {
                // Only LIST_CAROUSEL gets the pager layout and its own holder. Every other format,
                // including any added later, falls to CarouselSectionHolder with the carousel
                // layout.
                when (item.format) {
                    DynamicSectionFormat.LIST_CAROUSEL -> {
                        ViewHolderInfo(
                            DynamicSectionCarouselViewHolder::class,
                            R.layout.adapter_dynamic_section_pager
                        )
                    }
                    else -> {
                        ViewHolderInfo(CarouselSectionHolder::class, R.layout.adapter_dynamic_section_carousel)
                    }
                }
            }
            is DynamicSectionItem.PillCarouselItem -> {
                // Pill carousels share the carousel layout with regular carousels and stories, and
                // only the holder class differs. Any code that depends on a layout alone cannot
                // tell these three apart.
                ViewHolderInfo(DynamicCarouselViewHolder::class, R.layout.adapter_dynamic_section_carousel)
            }
            is DynamicSectionItem.GridItem -> {
                ViewHolderInfo(GridSectionHolder::class, R.layout.adapter_dynamic_section_grid)
            }
            is DynamicSectionItem.ListItem -> {
                ViewHolderInfo(DynamicTitleViewHolder::class, R.layout.adapter_dynamic_section_list)
            }
            is DynamicSectionItem.AudioItem -> {
                // The safe call plus the == true check sends an audio that is null, or one where
                // isFans() returns false, to the orange holder. Both branches inflate
                // adapter_audio_new, so only the binding class changes.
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
            is DynamicSectionItem.GalleryItem -> {
                ViewHolderInfo(DynamicGalleryHolder::class, R.layout.adapter_featured_gallery)
            }
            is DynamicSectionItem.SurpriseMeItem -> {
                ViewHolderInfo(SurpriseMeViewHolder::class, R.layout.adapter_home_surpriseme)
            }
            is DynamicSectionItem.StoriesItem -> {
                // Stories reuse the carousel layout but bind through DynamicSectionHolder.
                ViewHolderInfo(DynamicSectionHolder::class, R.layout.adapter_dynamic_section_carousel)
            }
            is DynamicSectionItem.AlertsSectionItem -> {
                ViewHolderInfo(AlertItemViewHolder::class, R.layout.adapter_home_alert)
            }
            is DynamicSectionItem.AlertItem -> {
                // AlertItem is mapped separately from AlertsSectionItem, with its own holder and
                // layout.
                ViewHolderInfo(AlertViewHolder::class, R.layout.dynamic_alert_item)
            }
        }
    }
}
