package imageloader

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import androidx.annotation.DimenRes
import com.bumptech.glide.Glide
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import jp.wasabeef.glide.transformations.BlurTransformation

/**
 * Loads images into ImageViews through Glide. A request is described with a small DSL:
 *
 *     imageLoader.network { url { u }; placeholder { R.drawable.p }; error { R.drawable.e } }.into(view)
 *     imageLoader.resource { drawable { R.drawable.icon } }.into(view)
 *
 * Each setting is a function, read when the request is sent.
 */
class ImageLoader(private val context: Context, private val config: ImageLoaderConfig) {

    class ImageRequestBuilder {
        internal var url: String? = null
        internal var placeholder: Int = 0
        internal var error: Int = 0
        internal var fallback: Int = 0
        internal var drawable: Int = 0
        internal var blur: Boolean = false
        internal var sizeRes: Int = 0
        internal var onSuccess: (() -> Unit)? = null
        internal var onError: ((Throwable?) -> Unit)? = null
        internal var listener: ((Drawable) -> Unit)? = null

        fun url(block: () -> String?) { url = block() }
        fun placeholder(block: () -> Int) { placeholder = block() }
        fun error(block: () -> Int) { error = block() }
        fun errorPlaceholder(block: () -> Int) = error(block)
        fun fallback(block: () -> Int) { fallback = block() }
        fun drawable(block: () -> Int) { drawable = block() }
        fun textColor(block: () -> Int) = drawable(block)
        fun blur(block: () -> Boolean) { blur = block() }
        /** [block] gives a dimension resource: the image is resized to a square of that size. */
        fun size(block: () -> Int) { sizeRes = block() }
        fun onSuccess(block: () -> () -> Unit) { onSuccess = block() }
        fun onError(block: () -> (Throwable?) -> Unit) { onError = block() }
        fun listener(block: () -> (Drawable) -> Unit) { listener = block() }
    }

    /** A built request; [into] sends it. */
    inner class ImageRequest internal constructor(
        private val request: ImageRequestBuilder,
        private val fromNetwork: Boolean
    ) {
        fun into(imageView: ImageView) = into(imageView, 0)

        /** As [into], with the corners rounded by the dimension resource [cornerRadius] (0: square). */
        fun into(imageView: ImageView, @DimenRes cornerRadius: Int) {
            val glide = Glide.with(imageView)
            var options = RequestOptions()
            if (cornerRadius != 0) {
                options = options.transform(RoundedCorners(config.context.resources.getDimensionPixelSize(cornerRadius)))
            }
            if (request.placeholder != 0) options = options.placeholder(request.placeholder)
            if (request.error != 0) options = options.error(request.error)
            if (request.fallback != 0) options = options.fallback(request.fallback)
            if (request.sizeRes != 0) {
                val size = config.context.resources.getDimensionPixelSize(request.sizeRes)
                options = options.override(size, size)
            }
            if (request.blur) options = options.transform(BlurTransformation())
            val builder = if (fromNetwork) {
                // A missing url loads nothing: Glide shows the fallback, else the placeholder.
                glide.load(request.url)
            } else {
                glide.load(if (request.drawable != 0) request.drawable else request.placeholder)
            }
            builder.apply(options)
                .listener(object : RequestListener<Drawable> {
                    override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                        request.onError?.invoke(e)
                        return false
                    }

                    override fun onResourceReady(resource: Drawable?, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                        request.onSuccess?.invoke()
                        resource?.let { request.listener?.invoke(it) }
                        return false
                    }
                })
                .into(imageView)
        }
    }

    /** An image from the network ([ImageRequestBuilder.url]). */
    fun network(block: ImageRequestBuilder.() -> Unit): ImageRequest =
        ImageRequest(ImageRequestBuilder().apply(block), fromNetwork = true)

    /** Same as [network]. */
    fun load(block: ImageRequestBuilder.() -> Unit): ImageRequest = network(block)

    /** An image from the app's resources ([ImageRequestBuilder.drawable], else the placeholder). */
    fun resource(block: ImageRequestBuilder.() -> Unit): ImageRequest =
        ImageRequest(ImageRequestBuilder().apply(block), fromNetwork = false)
}
