/*
 * Binds a topic row by injecting its presenter at construction and setting the name and image when
 * the presenter calls back. Once the image has loaded, a color generated from the image view
 * becomes the row's ripple background, built from that color passed twice.
 */
package ui.viewholder

import adapter.BaseViewHolder
import android.view.View
import app.binding.ImageNameItemBinding
import app.ext.loadImageWithPlaceholder
import app.surprise2.TopicPresenter
import app.surprise2.TopicPresenter.TopicView
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.Topic
import com.galtetro.app.util.RippleDrawableFactory
import com.galtetro.app.util.generatePaletteColor
import javax.inject.Inject

class TopicViewHolder(override val containerView: View) :
    BaseViewHolder<Topic>(containerView), TopicView {

    private lateinit var binding: ImageNameItemBinding

    @Inject
    override lateinit var presenter: TopicPresenter

    init {
        GaltetroApplication.getInstance().getAppComponent(context).inject(this)
        binding = ImageNameItemBinding.bind(containerView)
    }

    override fun setImage(url: String) {
        binding.image.loadImageWithPlaceholder(
            url = url,
            callback = {
                binding.image.generatePaletteColor { color ->
                    containerView.background =
                        RippleDrawableFactory(color, color).createRippleDrawable()
                }
            }
        )
    }

    override fun setName(text: String) {
        binding.name.text = text
    }
}
