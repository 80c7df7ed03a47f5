package imageloader

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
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
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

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

        // The names other screens give the same settings.
        internal var cornersRes: Int = 0
        internal var resetColor: Int? = null
        internal var enabled: Boolean = true
        internal var asBitmap: Boolean = false

        fun load(block: () -> String?) = url(block)
        fun source(block: () -> String?) = url(block)
        fun resizedImageUrl(block: () -> String?) = url(block)
        fun errorImage(block: () -> Int) = error(block)
        fun color(block: () -> Int) = drawable(block)
        fun palette(block: () -> (Drawable) -> Unit) = listener(block)
        fun onLoad(block: () -> (Drawable) -> Unit) = listener(block)
        /** Corner radius (a dimension resource) of the image. */
        fun corners(block: () -> Int) { cornersRes = block() }
        /** Color the view shows while the new image loads. */
        fun resetColor(block: () -> Int) { resetColor = block() }
        /** A disabled request loads nothing. */
        fun enabled(block: () -> Boolean) { enabled = block() }
        fun asBitmap(block: () -> Boolean) { asBitmap = block() }
    }

    /** A built request; [into] sends it. */
    inner class ImageRequest internal constructor(
        private val request: ImageRequestBuilder,
        private val fromNetwork: Boolean
    ) {
        fun into(imageView: ImageView) = into(imageView, 0)

        /** As [into], with the corners rounded by the dimension resource [cornerRadius] (0: square). */
        fun into(imageView: ImageView, @DimenRes cornerRadius: Int) {
            if (!request.enabled) return
            val glide = Glide.with(imageView)
            request.resetColor?.let { imageView.setImageDrawable(ColorDrawable(it)) }
            val options = requestOptions(if (cornerRadius != 0) cornerRadius else request.cornersRes)
            val builder = if (fromNetwork) {
                // A missing url loads nothing: Glide shows the fallback, else the placeholder.
                glide.load(request.url)
            } else {
                val res = if (request.drawable != 0) request.drawable else request.placeholder
                if (isResource(res)) glide.load(res) else glide.load(ColorDrawable(res))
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

        /**
         * Puts the resource ([ImageRequestBuilder.drawable], else the placeholder) behind [imageView]'s
         * image, as its background (the shape and colour an icon loaded with [into] sits on).
         */
        fun tintInto(imageView: ImageView) {
            if (!request.enabled) return
            val res = if (request.drawable != 0) request.drawable else request.placeholder
            if (isResource(res)) imageView.setBackgroundResource(res) else imageView.setBackgroundColor(res)
        }

        /** The image as a bitmap, loaded off the main thread. */
        suspend fun await(): Bitmap = withContext(Dispatchers.IO) { bitmapRequest().submit().get() }

        /** The image as a bitmap, loaded on the calling thread; null when it cannot be loaded. */
        fun loadBitmap(): Bitmap? = try {
            if (request.enabled) bitmapRequest().submit().get() else null
        } catch (e: Exception) {
            null
        }

        private fun bitmapRequest() = Glide.with(config.context).asBitmap()
            .load(if (fromNetwork) request.url else request.drawable)
            .apply(requestOptions(request.cornersRes))

        private fun requestOptions(@DimenRes cornerRadius: Int): RequestOptions {
            var options = RequestOptions()
            val corners = if (cornerRadius != 0) RoundedCorners(config.context.resources.getDimensionPixelSize(cornerRadius)) else null
            if (corners != null) options = options.transform(corners)
            // A value that is no resource id is a color (placeholder { color }).
            if (request.placeholder != 0) options = if (isResource(request.placeholder)) options.placeholder(request.placeholder) else options.placeholder(ColorDrawable(request.placeholder))
            if (request.error != 0) options = if (isResource(request.error)) options.error(request.error) else options.error(ColorDrawable(request.error))
            if (request.fallback != 0) options = options.fallback(request.fallback)
            if (request.sizeRes != 0) {
                val size = config.context.resources.getDimensionPixelSize(request.sizeRes)
                options = options.override(size, size)
            }
            if (request.blur) options = if (corners != null) options.transform(BlurTransformation(), corners) else options.transform(BlurTransformation())
            return options
        }

        private fun isResource(value: Int): Boolean = try {
            config.context.resources.getResourceTypeName(value)
            true
        } catch (e: Resources.NotFoundException) {
            false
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
