/*
 * Binds one MultiSubscriptionView into a row: it loads the image, shows the name and styles the
 * action button by subscribed state. Taps on the button or on its container both pass the item to
 * the shared callback, which decides what happens.
 */
package subscription.ui

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.binding.MultisubscriptionRowBinding
import com.galtetro.app.R
import com.galtetro.app.model.MultiSubscriptionView
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.getPlaceholderImage
import imageloader.ImageLoader

class SubscriptionViewHolder(
    private val binding: MultisubscriptionRowBinding,
    private val callback: (MultiSubscriptionView) -> Unit,
    private val imageLoader: ImageLoader,
    private val context: Context
) : RecyclerView.ViewHolder(binding.root) {

    fun bind(toBind: MultiSubscriptionView) {
        // The same placeholder image is shown while loading and when the load fails.
        imageLoader.load {
            url { toBind.image }
            placeholder { getPlaceholderImage() }
            errorPlaceholder { getPlaceholderImage() }
        }.into(binding.podcastImage)

        binding.podcastName.text = toBind.name
        // The selected state mirrors isSubscribed, and the label picks the subscribed or
        // not-subscribed string after AbTestStrings maps the resource id.
        binding.actionButton.isSelected = toBind.isSubscribed
        binding.actionButton.text =
            context.getString(AbTestStrings.getAbTestStringId(if (toBind.isSubscribed) R.string.podcast_suscribed else R.string.podcast_not_suscribed))
        // Listeners are set again on every bind, so a recycled row reports the item it now shows,
        // not an earlier one.
        binding.actionButtonContainer.setOnClickListener { onButtonClick(toBind, it) }
        binding.actionButton.setOnClickListener { onLabelClick(toBind, it) }
    }

    private fun onButtonClick(toBind: MultiSubscriptionView, view: View) {
        callback(toBind)
    }

    private fun onLabelClick(toBind: MultiSubscriptionView, view: View) {
        callback(toBind)
    }
}
