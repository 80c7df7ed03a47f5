/*
 * Picks the view holder class and layout for each list position from the row's RadioSimilarItem
 * subtype, so section titles, the playing radio and similar radios each draw with their own
 * layout.
 */
package app.radio.adapter

import adapter.DataAdapter
import app.home.viewholder.RadioCardViewHolder
import app.home.viewholder.SectionViewHolder
import app.home2.RadioViewHolder
import app.radio2.RadioSimilarItem
import app.view.ViewHolderInfo
import com.galtetro.app.R

/**
 * The similar radios screen's list (RadioListTransformer's rows): section titles, the radio playing
 * now and the similar radios.
 */
class SimilarRadioAdapter : DataAdapter<RadioSimilarItem>() {

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<RadioSimilarItem> {
        // The when is an expression with no else branch, so it covers every RadioSimilarItem
        // subtype, and a new subtype needs a branch here before this compiles.
        return when (getItem(position)) {
            is RadioSimilarItem.SectionHeader -> ViewHolderInfo(SectionViewHolder::class, R.layout.adapter_similar_radio_section)
            is RadioSimilarItem.NowPlayingRadio -> ViewHolderInfo(RadioCardViewHolder::class, R.layout.adapter_similar_radio_playing)
            is RadioSimilarItem.SimilarRadio -> ViewHolderInfo(RadioViewHolder::class, R.layout.adapter_similar_radio_item)
        }
    }
}
