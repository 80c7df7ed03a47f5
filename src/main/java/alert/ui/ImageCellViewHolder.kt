/*
 * Shows one image cell with a title and a network-loaded picture, and lets an injected
 * CarouselItemPresenter drive it through setItem, setImage and setTitle of the CarouselView
 * interface. Injection runs first in the init block, so the presenter and imageLoader are set
 * before the click handler or any bind can use them.
 */
package alert.ui

import adapter.BaseViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.di.injector.CarouselItemPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.app.util.getPlaceholderImage
import torvenor.bajoca.lib.onClick
import imageloader.ImageLoader
import javax.inject.Inject

class ImageCellViewHolder(containerView: View) : BaseViewHolder<CustomItemDto>(containerView), CarouselItemPresenter.CarouselView {

    @Inject
    override lateinit var presenter: CarouselItemPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    private val cell: View by lazy {
        itemView.findViewById<View>(R.id.cell)
    }

    private val name: TextView by lazy {
        itemView.findViewById<TextView>(R.id.name)
    }

    private val image: ImageView by lazy {
        itemView.findViewById<ImageView>(com.facebook.R.id.image)
    }

    init {
        GaltetroApplication.getInstance().getComponent(context).inject(this)

        // Only the cell view takes the click, and only the presenter hears about it; no position
        // is reported to a listener.
        cell.onClick {
            presenter.onItemClick(context)
        }
    }

    override fun setItem(data: CustomItemDto) {
        // The item is forwarded only when customListener is a carousel or grid item listener; any
        // other listener, or none, is ignored.
        when (customListener) {
            is CarouselSectionHolder.CarouselItemListener -> (customListener as CarouselSectionHolder.CarouselItemListener).onItemSelected(data)
            is GridSectionHolder.GridItemListener -> (customListener as GridSectionHolder.GridItemListener).onItemSelected(data)
        }
    }

    override fun setImage(imageString: String) {
        imageLoader.network {
            url { imageString }
            placeholder { getPlaceholderImage() }
        }.into(image)
    }

    override fun setTitle(title: String) {
        name.text = title
    }
}
