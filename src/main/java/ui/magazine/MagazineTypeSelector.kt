/*
 * Maps each SelectableItem subtype to the view holder class and layout that render it.
 * AudioViewItem and AudioItem share one layout and differ only in holder class.
 */
package ui.magazine

import app.home2.SectionViewHolder
import viewholder2.BlueAudioViewHolder
import viewholder2.OrangeAudioViewHolder
import com.galtetro.app.R
import app.selector.SelectableItem
import adapter.DataAdapter
import app.view.ViewHolderInfo

public class MagazineTypeSelector : DataAdapter<SelectableItem>() {

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<SelectableItem> {
        // The branch depends on the item's runtime type, so a new SelectableItem subtype needs its
        // own entry here.
        return when (getItem(position)) {
            is SelectableItem.PositionItem -> ViewHolderInfo(MagazineViewHolder::class, R.layout.adapter_magazine_selector)
            is SelectableItem.AudioViewItem -> ViewHolderInfo(BlueAudioViewHolder::class, R.layout.adapter_audio_new)
            is SelectableItem.AudioItem -> ViewHolderInfo(OrangeAudioViewHolder::class, R.layout.adapter_audio_new)
            is SelectableItem.SectionItem -> ViewHolderInfo(SectionViewHolder::class, R.layout.adapter_audio_section)
        }
    }
}
