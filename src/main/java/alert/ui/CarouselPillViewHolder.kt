package alert.ui

import adapter.BaseViewHolder
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.di.injector.CarouselItemPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import torvenor.bajoca.lib.onClick
import imageloader.ImageLoader
import javax.inject.Inject

class CarouselPillViewHolder(containerView: View) :
        BaseViewHolder<CustomItemDto>(containerView), CarouselItemPresenter.CarouselView {

    @Inject
    override lateinit var presenter: CarouselItemPresenter

    @Inject
    lateinit var imageLoader: ImageLoader

    private val pillImage: ImageView by lazy {
        itemView.findViewById<ImageView>(R.id.carouselPillImage)
    }

    private val pillTitle: TextView by lazy {
        itemView.findViewById<TextView>(R.id.carouselPillTitle)
    }

    init {
        // Injection runs first so that presenter and imageLoader are set before the click handler
        // or setImage use them.
        GaltetroApplication.getInstance().getComponent(context).inject(this)

        // The whole pill (its picture and the word on it) takes the click. The presenter handles
        // the click first. The listener then gets the layout position, but only if it implements
        // PillClickListener.
        itemView.onClick {
            presenter.onItemClick(context)

            (customListener as? PillClickListener)?.onPositionClicked(layoutPosition)
        }
    }

    /**
     * Views are not bound here. The data only goes to a tracking listener, if one is set.
     */
    override fun setItem(data: CustomItemDto) {
        (customListener as? DynamicCarouselViewHolder.CarouselTrackingListener)?.onItemSelected(data)
    }

    override fun setImage(imageString: String) {
        // Placeholder background rotates with the position of the pill
        val defaultBg = when ((position + 4) % 4) {
            1 -> R.drawable.img_topic_disco
            2 -> R.drawable.img_topic_soul
            3 -> R.drawable.img_topic_travel
            else -> R.drawable.img_topic_pop_rock
        }

        imageLoader.network {
            url { imageString }
            placeholder { defaultBg }
        }.into(pillImage)
    }

    override fun setTitle(title: String) {
        pillTitle.text = title
    }

    /**
     * This is implemented by the owner of customListener to learn which pill was clicked.
     */
    interface PillClickListener {
        fun onPositionClicked(position: Int)
    }
}
