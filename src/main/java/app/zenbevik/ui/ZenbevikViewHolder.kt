/*
 * Fills one row from a ZenbevikVo: the time label, the optional description, share or delete
 * icons, and an optional audio block with a loaded image. Row taps, share taps and delete taps are
 * forwarded to the ZenbevikView listener. Every visibility is set on each bind, because a reused
 * holder keeps the state of its last item.
 */
package app.zenbevik.ui

import android.annotation.SuppressLint
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import app.jallaro.ZenbevikView
import app.util.dimenToString
import com.galtetro.app.R
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo

/**
 * Binds one ZenbevikVo into a recycled row. Views are looked up once, on first use, and reused
 * across rebinds.
 */
class ZenbevikViewHolder(item: View) : RecyclerView.ViewHolder(item) {

    /**
     * Built from the row's context on first use, then kept for the life of this holder.
     */
    private val imageLoader by lazy { ImageLoader(itemView.context, ImageLoaderConfig(itemView.context)) }
    private val positionTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.positionTextView) }
    private val descriptionTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.descriptionTextView) }
    private val audioTitleTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.audioTitleTextView) }
    private val podcastTitleTextView: TextView by lazy { itemView.findViewById<TextView>(R.id.podcastTitleTextView) }
    private val shareImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.shareImageView) }
    private val deleteImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.deleteImageView) }
    private val audioImageView: ImageView by lazy { itemView.findViewById<ImageView>(R.id.audioImageView) }
    private val containerLayout: View by lazy { itemView.findViewById<View>(R.id.containerLayout) }
    private val audioContainerLayout: View by lazy { itemView.findViewById<View>(R.id.audioContainerLayout) }

    @SuppressLint("SetTextI18n")
    fun bindZenbevik(zenbevik: ZenbevikVo, listener: ZenbevikView, hideAudio: Boolean) {
        // The label is the zenbevik_min string, a space, then timeMark.
        positionTextView.text = itemView.context.getString(R.string.zenbevik_min) + " " + zenbevik.timeMark
        // A description that is empty or only whitespace hides the text view. Otherwise the view
        // is shown and filled. Both branches set visibility so a hidden view from an earlier bind
        // is restored.
        zenbevik.description.takeIf { it.isBlank() }?.let {
            descriptionTextView.visibility = View.GONE
        } ?: run {
            descriptionTextView.visibility = View.VISIBLE
            descriptionTextView.text = zenbevik.description
        }
        shareImageView.setOnClickListener {
            // With a null shareUrl the tap does nothing. Otherwise showTitle gets the formatted
            // share text with description and audio title, then a space and the url.
            zenbevik.shareUrl?.let { shareUrl ->
                listener.showTitle(itemView.context.getString(R.string.zenbevik_share_text, zenbevik.description, zenbevik.audioTitle) + " " + shareUrl)
            }
        }
        // adapterPosition is read when the tap happens, not at bind time, so it reflects the row's
        // position at that moment.
        deleteImageView.setOnClickListener { listener.showPosition(zenbevik.id, adapterPosition) }

        // Share and delete are never shown together; listener.hasZenbevik() picks which one is
        // visible.
        if (listener.hasZenbevik()) {
            shareImageView.visibility = View.GONE
            deleteImageView.visibility = View.VISIBLE
        } else {
            shareImageView.visibility = View.VISIBLE
            deleteImageView.visibility = View.GONE
        }
        // The whole value object goes to the listener, not just its id.
        containerLayout.setOnClickListener { listener.showZenbevik(zenbevik) }

        // The audio block shows only when audioTitle is not blank and the caller did not pass
        // hideAudio. In every other case it is set to GONE.
        if (zenbevik.audioTitle.isBlank().not() && !hideAudio) {
            audioContainerLayout.visibility = View.VISIBLE
            audioTitleTextView.text = zenbevik.audioTitle
            podcastTitleTextView.text = zenbevik.podcastTitle
            imageLoader.network {
                url {
                    // Width and height both come from the audio_cell_image dimension, so the
                    // requested image is square.
                    zenbevik.getResizedImageUrl(
                        dimenToString(R.dimen.audio_cell_image, itemView.context),
                        dimenToString(R.dimen.audio_cell_image, itemView.context))
                }
                // The same placeholder covers both loading and a failed load.
                placeholder { zenbevik.placeholder }
                errorPlaceholder { zenbevik.placeholder }
            }.into(audioImageView)
        } else {
            audioContainerLayout.visibility = View.GONE
        }
    }
}
