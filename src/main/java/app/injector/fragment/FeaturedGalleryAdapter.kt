/*
 * Shows featured gallery entries as pages of a looping pager, using two layouts: manual galleries
 * get a background-only row, and all others get a row with a title and a front icon.
 * getItemViewType picks the type, inflateView inflates the matching layout, and bindView passes
 * the page to bindManualRow or bindAutoRow. Both bind paths load a background image, set a click
 * listener and set a content description. When the image loads, a vibrant colour is taken from it
 * for the mask view and cached by image URL in backgroundColors.
 */
package app.injector.fragment

import android.content.Context
import android.graphics.drawable.Drawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import app.binding.BackgroundMaskBinding
import app.binding.HomeItemBinding
import app.ext.extractVibrantColor
import app.util.dimenToString
import com.google.gson.Gson
import com.galtetro.app.R
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.FeaturedGalleryType
import com.galtetro.app.topic.data.cache.TopicCache
import com.galtetro.app.util.getPlaceholderImage
import com.galtetro.core.user.UserPreferences
import imageloader.ImageLoader
import logging.Logger

class FeaturedGalleryAdapter(
    context: Context,
    data: List<FeaturedGallery?>,
    private val automaticBackgroundSize: String,
    private val imageLoader: ImageLoader,
    private val itemClick: (FeaturedGallery) -> Unit
) : com.asksira.loopingviewpager.LoopingPagerAdapter<FeaturedGallery?>(context, data, true) {

    /**
     * Vibrant colours already taken, keyed by background image URL, so rebinding a page with the
     * same URL paints the mask without another extraction; nothing in this class removes entries.
     */
    private val backgroundColors: MutableMap<String, Int> = mutableMapOf()
    /**
     * Read on every bind for its WebP flag, which is passed to getGalleryImage so each requested
     * URL follows the current setting.
     */
    private var userPreferences = UserPreferences(context, Gson())


    private fun bindAutoRow(root: View, gallery: FeaturedGallery?) {
        val binding: HomeItemBinding = HomeItemBinding.bind(root)
        val backgroundImage = binding.backgroundImage
        val mask = binding.mask
        loadBackgroundImage(gallery, backgroundImage, mask)
        setClickListener(binding.root, gallery)
        setContentDescription(binding.backgroundImage, gallery)
        binding.homeItemName.text = gallery?.getGalleryTitle() ?: ""
        // Both size arguments come from the same dimension, so the request is square; a null
        // gallery gives the loader an empty URL.
        val image = gallery
            ?.getGalleryImage(
                dimenToString(R.dimen.featured_home_item, context),
                dimenToString(R.dimen.featured_home_item, context),
                userPreferences.isUseWebpImages
            ) ?: ""
        imageLoader.network {
            url { image }
            placeholder { getPlaceholderImage() }
            error { getPlaceholderImage() }
        }
            .into(binding.frontIcon)
    }

    private fun setClickListener(root: View, gallery: FeaturedGallery?) {
        // The listener captures the gallery at bind time, so a click on a reused view reports the
        // gallery last bound to it.
        root.setOnClickListener { onItemClick(gallery, it) }
    }

    private fun onItemClick(gallery: FeaturedGallery?, view: View) {
        // Clicks on pages whose gallery is null are ignored.
        gallery?.let { itemClick(it) }
    }

    private fun loadBackgroundImage(gallery: FeaturedGallery?, imageView: ImageView, mask: View) {
        // Non-manual galleries use a URL sized to automaticBackgroundSize in both dimensions,
        // while manual galleries replace it with imagewide as is; if the result is null, no
        // request is made and the view is left as it was.
        var image = gallery?.getGalleryImage(
            automaticBackgroundSize,
            automaticBackgroundSize,
            userPreferences.isUseWebpImages
        )
        if (gallery != null && gallery.isManualGallery()) {
            image = gallery.imagewide
        }
        image?.let { imageUrl ->
            imageLoader.network {
                url { imageUrl }
                error { R.drawable.placeholder_feature_gallery }
                placeholder { R.drawable.placeholder_feature_gallery }
                // The loaded drawable goes to applyBackgroundColor together with the URL that was
                // requested, and that URL is the cache key.
                listener {
                    {
                        applyBackgroundColor(
                            it,
                            mask,
                            imageUrl
                        )
                    }
                }

            }.into(imageView)
        }
    }

    private fun bindManualRow(root: View, gallery: FeaturedGallery?) {
        val binding: BackgroundMaskBinding = BackgroundMaskBinding.bind(root)
        val backgroundImage = binding.ivBackgroundImage
        val mask = binding.mask
        loadBackgroundImage(gallery, backgroundImage, mask)
        setClickListener(binding.root, gallery)
        setContentDescription(binding.ivBackgroundImage, gallery)
    }

    /**
     * A colour already cached for this URL is applied at once; otherwise a vibrant colour is taken
     * from the drawable, stored and then applied. With a null drawable and no cached colour, the
     * mask keeps its current background.
     */
    @Synchronized
    fun applyBackgroundColor(resource: Drawable?, mask: View, image: String) {
        val color = backgroundColors[image]
        if (color != null) {
            mask.setBackgroundColor(color)
        } else {
            resource?.extractVibrantColor { vibrantColor ->
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // Unpacks the channels from the packed int, for example 0xFF336699 logs 51,
                    // 102, 153; this log only runs on API 26 and above.
                    Logger.log("The color item: $image  ------  rgb is ${(vibrantColor shr 16) and 0xff} , ${
                        (vibrantColor shr 8) and 0xff
                    }, ${vibrantColor and 0xff}")
                }
                backgroundColors[image] = vibrantColor
                mask.setBackgroundColor(vibrantColor)
            }
        }
    }

    /**
     * Checks the branches in order and the first match wins, so a gallery with both audio and
     * podcast is described as audio; if nothing matches, a reused view keeps its previous
     * description.
     */
    private fun setContentDescription(imageView: ImageView, gallery: FeaturedGallery?) {
        if (gallery?.audio != null) {
            imageView.contentDescription = context.getString(
                R.string.featured_audio_description,
                gallery.audio.title
            )
        } else if (gallery?.podcast != null) {
            imageView.contentDescription = context.getString(
                R.string.featured_podcast_description,
                gallery.podcast.name
            )
        } else if (gallery?.playlist != null) {
            imageView.contentDescription = context.getString(
                R.string.featured_playlistt_description,
                gallery.playlist.name
            )
        } else if (gallery?.radio != null) {
            imageView.contentDescription =
                context.getString(R.string.featured_radio_description, gallery.radio.name)
        } else if (gallery?.search != null) {
            imageView.contentDescription =
                context.getString(R.string.featured_search_description, gallery.search)
        } else if (gallery?.idSubcategory != null && TopicCache.findCategory(
                context,
                gallery.idSubcategory
            ) != null
        ) {
            // The category is looked up once in the condition and again here, and a subcategory
            // with no cached category falls through to the type checks.
            imageView.contentDescription = context.getString(
                R.string.featured_category_description, TopicCache.findCategory(
                    context, gallery.idSubcategory
                )?.title
            )
        } else if (gallery?.type === FeaturedGalleryType.RANKING) {
            imageView.contentDescription = context.getString(R.string.podcast_ranking)
        } else if (gallery?.type === FeaturedGalleryType.MAGAZINE) {
            imageView.contentDescription = context.getString(R.string.magazine_title)
        }
    }

    override fun inflateView(viewType: Int, container: ViewGroup, position: Int): View {
        val inflater = LayoutInflater.from(container.context)
        // The layout follows getItemViewType, so manual galleries get the manual row and every
        // other page gets the auto row.
        val resId = if (viewType == VT_MANUAL) {
            R.layout.adapter_featured_gallery_manual_row
        } else {
            R.layout.adapter_featured_gallery_auto_row
        }
        return inflater.inflate(resId, container, false)
    }

    override fun bindView(convertView: View, listPosition: Int, viewType: Int) {
        // The view type tells which layout was inflated, so each bind method only receives the
        // binding that matches its own layout.
        val gallery = getItem(listPosition)
        if (viewType == VT_MANUAL) {
            bindManualRow(convertView, gallery)
        } else {
            bindAutoRow(convertView, gallery)
        }
    }



    override fun getItemViewType(listPosition: Int): Int {
        // With itemList null the bound is -1, so every position gets VT_AUTOMATIC. Only positions below
        // the size are looked up.
        if (listPosition < (itemList?.size ?: -1)) {
            val gallery = getItem(listPosition)
            // A null item or a non-manual gallery falls through to VT_AUTOMATIC.
            if (gallery != null && gallery.isManualGallery()) {
                return VT_MANUAL
            }
        }
        return VT_AUTOMATIC
    }

    companion object {
        /**
         * These two values are only compared against each other inside this adapter.
         */
        private const val VT_AUTOMATIC = 656778
        private const val VT_MANUAL = 34454
    }

}
