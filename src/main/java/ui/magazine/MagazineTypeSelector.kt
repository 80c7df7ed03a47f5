package ui.magazine

import app.home2.SectionViewHolder
import viewholder2.BlueAudioViewHolder
import viewholder2.OrangeAudioViewHolder
import com.galtetro.app.R
import com.galtetro.app.model.magazine.MagazineItem
import com.vicpin.kpresenteradapter.PresenterAdapter
import com.vicpin.kpresenteradapter.model.ViewInfo

public class MagazineTypeSelector : PresenterAdapter<MagazineItem>() {

    override fun getViewInfo(position: Int): ViewInfo<MagazineItem> {
        // The when has no else branch, so every item type must be listed here for this to compile.
        // Both audio item types use the same layout but different holders.
        return when (getItem(position)) {
            is MagazineItem.PositionItem -> ViewInfo(MagazineViewHolder::class, R.layout.adapter_magazine_selector)
            is MagazineItem.AudioViewItem -> ViewInfo(BlueAudioViewHolder::class, R.layout.adapter_audio_new)
            is MagazineItem.AudioItem -> ViewInfo(OrangeAudioViewHolder::class, R.layout.adapter_audio_new)
            is MagazineItem.SectionItem -> ViewInfo(SectionViewHolder::class, R.layout.adapter_audio_section)
        }
    }
}
