/*
 * Shows one search campaign as a carousel pill, with a title and a network image. The presenter
 * and image loader are injected in init, and the presenter drives the view by calling setTitle,
 * showImage and showCampaignItem. A tap on the image is sent to the presenter with the row's
 * layout position. showCampaignItem passes the tracking item on to the holder's custom listener.
 */
package app.search.suggestion

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import adapter.BaseViewHolder
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import app.analytics3.AssociatedContent
import com.galtetro.app.data.search.api.models.SearchCampaign
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import imageloader.ImageLoader
import search3.SearchCampaignPresenter
import torvenor.bajoca.lib.onClick
import javax.inject.Inject

class CarouselCampaignHolder(containerView: View) : BaseViewHolder<SearchCampaign>(containerView),
    SearchCampaignPresenter.SearchCampaignView {

    /**
     * Both views are looked up lazily on first access, which for the image happens in init when
     * the click handler is set.
     */
    private val carouselPillTitle by lazy { itemView.findViewById<TextView>(R.id.carouselPillTitle) }
    private val carouselPillImage by lazy { itemView.findViewById<ImageView>(R.id.carouselPillImage) }

    /**
     * The injected fields are filled by the inject call in init, so nothing may use them before
     * construction finishes.
     */
    @Inject
    lateinit var imageLoader: ImageLoader

    @Inject
    override lateinit var presenter: SearchCampaignPresenter

    override fun setTitle(title: String) {
        carouselPillTitle.text = title
    }
    override fun showImage(imageString: String) {
        // The four placeholders rotate by position. For example, 0→pop rock, 1→disco, 2→soul,
        // 3→travel, and NO_POSITION (-1) gives 3, which is travel.
        val placeholder = when (position.plus(4) % 4) {
            0 -> R.drawable.img_topic_pop_rock
            1 -> R.drawable.img_topic_disco
            2 -> R.drawable.img_topic_soul
            3 -> R.drawable.img_topic_travel
            else -> R.drawable.img_topic_pop_rock
        }
        // The position-based placeholder shows while the URL loads.
        imageLoader.network {
            url { imageString }
            placeholder { placeholder }
        }.into(carouselPillImage)
    }

    /**
     * The trackable is forwarded only when the custom listener implements CampaignClickListener;
     * otherwise the call does nothing.
     */
    override fun showCampaignItem(data: SearchCampaign, position: Int, trackable: CustomItemDto) {
        (customListener as? CampaignClickListener)?.onTrackableClick(trackable)
    }

    /**
     * Injection runs first so that presenter is set before any click can reach it.
     */
    init {
        GaltetroApplication.inject()
            .component(context)
            .inject(this@CarouselCampaignHolder)

        carouselPillImage.onClick {
            // The layout position is read at click time, not at bind time, so it follows the row
            // after items move.
            presenter.onItemClick(context, getLayoutPosition())
        }
    }

    /**
     * showCampaignItem passes a CustomItemDto here, so that type must be an AssociatedContent.
     */
    interface CampaignClickListener {
        fun onTrackableClick(associatedContent: AssociatedContent)
    }
}
