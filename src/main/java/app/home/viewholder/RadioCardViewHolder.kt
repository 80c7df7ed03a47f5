/*
 * Shows a now-playing radio card: the holder is the view for its own RadioHeaderPresenter, which
 * pushes the image URL and the title into it. Both views are found lazily on first access, so each
 * lookup runs once per holder.
 */
package app.home.viewholder

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.BaseViewHolder
import app.ext.loadRoundedImage
import app.radio.similar2.RadioHeaderPresenter
import app.radio2.RadioSimilarItem
import com.galtetro.app.R
import com.galtetro.app.util.getPlaceholderImage

class RadioCardViewHolder(containerView: View) : BaseViewHolder<RadioSimilarItem.NowPlayingRadio>(containerView), RadioHeaderPresenter.RadioHeaderView {

    private val radioImageView : ImageView by lazy { itemView.findViewById<ImageView>(R.id.radioImage) }
    private val radioTitleView : TextView by lazy { itemView.findViewById<TextView>(R.id.radioTitle) }

    override val presenter = RadioHeaderPresenter()

    /**
     * The rounded load takes the corner radius as a dimension resource id, not as a pixel value.
     */
    override fun showImage(url : String) : Unit = radioImageView.loadRoundedImage(
            url = url,
            placeholderDrawable = getPlaceholderImage(),
            cornerRadiusInDp = R.dimen.home_corners
    )

    override fun setTitle(title: String) {
        radioTitleView.text = title
    }
}
