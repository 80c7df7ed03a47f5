/*
 * Shows a selectable radio tile with a selected mark and a playing indicator. The init block takes
 * the presenter from the application's component and exposes it both as radioPresenter and as the
 * base presenter. It also creates the binding, which is lateinit, so every show call that goes
 * through it must run after init.
 */
package app.home.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import adapter.BasePresenter
import app.binding.PlayingItemBinding
import app.ext.loadImage
import app.home.presenter.RadioPresenter
import app.home2.RadioViewHolder
import app.radio.similar2.RadioSelectPresenter
import app.radio2.RadioItem
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.util.getPlaceholderImage
import torvenor.bajoca.lib.onClick
import torvenor.bajoca.lib.setVisible

class RadioSelectableViewHolder(override val containerView: View) : RadioViewHolder(containerView), RadioSelectPresenter.RadioSelectView {

    private lateinit var binding: PlayingItemBinding
    // The playing indicator is the third child of the root layout, when present
    private val childImageView : ImageView? get() = (binding.root as? ViewGroup)?.getChildAt(2) as? ImageView
    override lateinit var radioPresenter : RadioPresenter<RadioPresenter.RadioView>

    override val presenter: BasePresenter<RadioItem, *>
        get() = this.radioPresenter


    init {
        radioPresenter = GaltetroApplication.getAppComponent().viewHolderComponent(context).radioSelectPresenter() as RadioPresenter<RadioPresenter.RadioView>
        binding = PlayingItemBinding.bind(containerView)
        // Taps on the image reach onToggleClicked only when the injected presenter is a
        // RadioSelectPresenter; otherwise they do nothing.
        binding.image.onClick { (radioPresenter as? RadioSelectPresenter)?.onToggleClicked() }
        binding.container.clipToOutline = true
    }

    override fun showSelected(selected: Boolean, playing : Boolean) {
        binding.selectedIcon.setVisible(selected)
    }

    override fun showPlaying(playing : Boolean) {
        // If the root has no third child, or that child is not an ImageView, this call does
        // nothing.
        childImageView?.setVisible(playing)
    }

    override fun showImage(url : String) {
        binding.image?.loadImage(
                url = url,
                placeholder = getPlaceholderImage()
        )
    }
}
