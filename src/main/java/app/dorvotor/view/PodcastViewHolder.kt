/*
 * Binds a podcast plus item into a RecyclerView row by loading the podcast image, showing its
 * title and setting or clearing the row's click callback. The views and the image loader are
 * created lazily on the first bind. The same holder then reuses them for every later bind.
 */
package app.dorvotor.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import premium.PlusItem
import com.galtetro.app.R
import com.galtetro.app.util.getPlaceholderImage

class PodcastViewHolder(
  private val view: View,
  private val callback: (PlusItem) -> Unit,
) : RecyclerView.ViewHolder(view) {
  private val imageView: ImageView by lazy {
    itemView.findViewById<ImageView>(R.id.image)
  }
  private val nameView: TextView by lazy {
    itemView.findViewById<TextView>(R.id.name)
  }
  private val networkLoader by lazy {
    ImageLoader(itemView.context, ImageLoaderConfig(itemView.context))
  }

  fun bind(toBind: PlusItem.PodcastPlusItem, clickable: Boolean) = with(toBind) {
    networkLoader.load {
      // A null podcast or image gives an empty URL string instead of null.
      url { podcast?.image ?: "" }
      placeholder { getPlaceholderImage() }
      error { getPlaceholderImage() }
    }.into(imageView)
    nameView.text = podcast?.title ?: ""
    // Clearing the listener matters because a recycled holder would otherwise keep the previous
    // item's click handler.
    if (clickable) view.setOnClickListener { callback.invoke(toBind) } else view.setOnClickListener(null)
  }

  companion object {
  }
}
