package ui.magazine

import app.home2.SectionViewHolder
import viewholder2.BlueAudioViewHolder
import viewholder2.OrangeAudioViewHolder
import com.galtetro.app.R
import app.selector.SelectableItem
import com.vicpin.kpresenteradapter.PresenterAdapter
import com.vicpin.kpresenteradapter.model.ViewInfo

public class MagazineTypeSelector : PresenterAdapter<SelectableItem>() {

    override fun getViewInfo(position: Int): ViewInfo<SelectableItem> {
        // The when has no else branch, so every item type must be listed here for this to compile.
        // Both audio item types use the same layout but different holders.
        return when (getItem(position)) {
            is SelectableItem.PositionItem -> ViewInfo(MagazineViewHolder::class, R.layout.adapter_magazine_selector)
            is SelectableItem.AudioViewItem -> ViewInfo(BlueAudioViewHolder::class, R.layout.adapter_audio_new)
            is SelectableItem.AudioItem -> ViewInfo(OrangeAudioViewHolder::class, R.layout.adapter_audio_new)
            is SelectableItem.SectionItem -> ViewInfo(SectionViewHolder::class, R.layout.adapter_audio_section)
        }
    }
}
