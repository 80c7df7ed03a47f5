/*
 * Binds one selectable subscription row, showing its image, podcast title and check state, and
 * reports taps through the constructor callback. bind loads the media image through ImageLoader,
 * using the placeholder drawable as both the placeholder and the error image. It also installs a
 * fresh SelectCallback for the bound item. When the widget reports a change, that callback flips
 * the item's selected flag itself and then hands the item to the constructor callback.
 */
package viewholder2

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.SubscriptionItemBinding
import com.galtetro.app.model.SelectSubscriptionView
import com.galtetro.app.ui.widget.SelectUnselectWidget
import com.galtetro.app.util.getPlaceholderImage
import imageloader.ImageLoader

class SelectSubscriptionViewHolder(private val view: View,
                                   val callback: (SelectSubscriptionView) -> Unit,
                                   private val imageLoader: ImageLoader,
                                   private val context: Context) : RecyclerView.ViewHolder(view) {

    private val binding: SubscriptionItemBinding = SubscriptionItemBinding.from(view)

    fun bind(toBind: SelectSubscriptionView) {
        // With no media image the placeholder is shown, and a null title clears the text, so a
        // recycled view keeps nothing from its previous item.
        val url = toBind.subscription.mediaImage
        if (url != null) {
            imageLoader
                    .network(ImageLoadBlock(url))
                    .into(binding.subscriptionImage)
        } else {
            binding.subscriptionImage.setImageResource(getPlaceholderImage())
        }
        binding.titleTextView.text = toBind.subscription.podcast?.title
        binding.subscriptionWidget.showCheckState(toBind.selected)
        // A new callback per bind keeps taps tied to the current item after the view is recycled.
        binding.subscriptionWidget.callback = SelectCallback(toBind, this)
    }

    private class SelectCallback(private val view: SelectSubscriptionView,
                                 private val holder: SelectSubscriptionViewHolder) : SelectUnselectWidget.SelectUnselectCallback {
        override fun onSelectionChanged(selected: Boolean) {
            // The selected argument is not read; the stored flag flips instead, so an item bound
            // as false becomes true after one change.
            view.selected = !view.selected
            holder.callback(view)
        }

        override fun onAnimationFinished() {

        }
    }

    internal companion object Companion2 {

    }

    /**
     * Configures the image request: url, placeholder and error image
     */
    private class ImageLoadBlock(private val mediaImage: String) : Function1<ImageLoader.ImageRequestBuilder, Unit> {

        /**
         * The url provider returns the fixed string, and both the placeholder and the error
         * provider resolve to getPlaceholderImage when invoked.
         */
        override fun invoke(network: ImageLoader.ImageRequestBuilder) {
            network.url(ImageUrlProvider(mediaImage))
            network.placeholder(PlaceholderResProvider)
            network.error(ErrorResProvider)
        }

        private class ImageUrlProvider(private val url: String): Function0<String> {
            override fun invoke() = url
        }

        private object PlaceholderResProvider : Function0<Int> {
            override fun invoke() = getPlaceholderImage()
        }

        private object ErrorResProvider : Function0<Int> {
            override fun invoke() = getPlaceholderImage()
        }
    }
}
