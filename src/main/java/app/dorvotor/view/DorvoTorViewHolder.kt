/*
 * Renders one DorvoTor list row and passes taps to an injected DorvoTorItemPresenter. The
 * constructor injects the presenter before setting the cell's click listener, so the presenter
 * exists by the time a tap reaches it. A tap goes to the presenter's onBillingInfoClick. The
 * view-side methods fill in the title, price, image and status, and showSubscription opens
 * SupportDetailActivity for the given item.
 */
package app.dorvotor.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions
import adapter.BaseViewHolder
import app.ext.getAttrColor
import app.ext.loadImage
import app.obritra.DorvoTorItemPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.DorvoTor
import com.galtetro.app.premium.presentation.view.activity.SupportDetailActivity
import com.galtetro.app.util.getPlaceholderImage
import javax.inject.Inject

class DorvoTorViewHolder(override val containerView: View) :
    BaseViewHolder<DorvoTor>(containerView), DorvoTorItemPresenter.DorvoTorItemView {

    @Inject
    override lateinit var presenter: DorvoTorItemPresenter
    /**
     * Each child view is found on first access and reused after that.
     */
    private val titleView by lazy { itemView.findViewById<TextView>(R.id.tvTitle) }
    private val priceView by lazy { itemView.findViewById<TextView>(R.id.tvPrice) }
    private val stateView by lazy { itemView.findViewById<TextView>(R.id.tvState) }
    private val podcastImageView by lazy { itemView.findViewById<ImageView>(R.id.ivPodcast) }
    private val cell by lazy { itemView.findViewById<View>(R.id.cell) }

    init {
        // Injection has to run before the listener is set, because the click handler reads the
        // lateinit presenter, which throws if it was never assigned.
        GaltetroApplication.appComponent.androidRedefine(context)
            .inject(this)
        this.cell.setOnClickListener { onCellClick(this, it) }
    }

    override fun showSubscription(data: DorvoTor) {
        context.startActivity(SupportDetailActivity.createIntent(context, data))
    }

    override fun setUntilStatus(expirationDate: String, status: DorvoTor.Status) {
        // ACTIVE shows a fixed label and UNACTIVE shows the expiration date, both in the success
        // color. FINISHED shows the canceled label in the error color, and any other status leaves
        // the text and color unchanged.
        when (status) {
            DorvoTor.Status.ACTIVE -> {
                stateView.text = context.getString(R.string.fan_subscription_active)
                stateView.setTextColor(context.getAttrColor(R.attr.colorComStylePaymentBulletIconSuccess))
            }
            DorvoTor.Status.UNACTIVE -> {
                stateView.text = expirationDate
                stateView.setTextColor(context.getAttrColor(R.attr.colorComStylePaymentBulletIconSuccess))
            }
            DorvoTor.Status.FINISHED -> {
                stateView.text = context.getString(R.string.canceled)
                stateView.setTextColor(context.getAttrColor(R.attr.colorComStyleError))
            }
            else -> Unit
        }
    }

    override fun setAmountText(price: String) {
        priceView.text = price
    }

    override fun setImage(image: String) {
        // The pixel radius is applied after the center crop, so the rounding follows the cropped
        // bounds. The placeholder shows while the image loads and also if loading fails.
        val corners = context.resources.getDimensionPixelSize(R.dimen.home_corners)
        podcastImageView.loadImage(
            image,
            options = RequestOptions().placeholder(getPlaceholderImage()).error(getPlaceholderImage())
                .transform(CenterCrop(), RoundedCorners(corners))
        )
    }

    override fun setTitle(title: String) {
        titleView.text = title
    }

    private fun onCellClick(holder: DorvoTorViewHolder, view: View) {
        holder.presenter.onBillingInfoClick()
    }

    companion object {
        /**
         * The layout resource that contains the tvTitle, tvPrice, tvState, ivPodcast and cell
         * views looked up above.
         */
        fun getLayoutRes(): Int = R.layout.adapter_support_viewholder
    }
}
