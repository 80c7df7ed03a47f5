/*
 * Loads images into ImageView targets through Glide, with a placeholder, a thumbnail, optional
 * crop, blur and cross-fade, and a logging listener. loadImageWithPlaceholder pads the view,
 * builds rounded options and a clipped background, then hands off to loadImage. On failure,
 * loadImage chains the second attempt from buildRequest, which repeats the same model and options
 * with its own log tag. isAlive keeps Glide away from destroyed activities.
 */
package app.ext

import android.app.Activity
import android.app.Application
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import androidx.fragment.app.FragmentActivity
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions.withCrossFade
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import jp.wasabeef.glide.transformations.BlurTransformation
import com.galtetro.app.R
import com.galtetro.app.util.getPlaceholderImage
import logging.Logger

fun ImageView.loadImage(
    url: String? = null,
    @DrawableRes fallbackImage: Int? = null,
    fallbackUrl: String? = null,
    @DrawableRes placeholder: Int = getPlaceholderImage(),
    callback: ((Drawable) -> Unit)? = null,
    options: RequestOptions? = null,
    crossFade: Boolean = false,
    circleCrop: Boolean = false,
    fitCenter: Boolean = false,
    setBlur: Boolean = false
) {

    // Caller options are used as they are, so the placeholder, crop and blur set here apply only
    // when options is null.
    val requestOptions = options ?: RequestOptions().apply {
        placeholder(placeholder)
        error(placeholder)
        fallback(placeholder)
        centerCrop()
        // A blurred image, as the image loader's blur requests get.
        if (setBlur) transform(CenterCrop(), BlurTransformation())
    }

    // Glide.with on a destroyed activity throws, so the load is dropped instead.
    if (context.isAlive.not()) return

    // A non-null url wins over fallbackImage; when both are null the model is null and Glide shows
    // the fallback drawable.
    Glide.with(context)
        .load(url ?: fallbackImage)
        .timeout(10000)
        .error(
            Glide.with(context).load(placeholder).apply(requestOptions)
        )
        .apply(requestOptions)
        .addListener(object : RequestListener<Drawable> {
            // Returning false lets Glide go on to its error drawable and error request.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
                Logger.log("GlideLoader EXT onLoadFailed resource= $url")
                e?.logRootCauses("GlideLoader EXT")
                return false
            }

            // Returning false lets Glide still set the drawable into the view; the callback only
            // gets a copy of the reference.
            override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
                Logger.log("GlideLoader EXT onLoadSuccess resource= $url")
                callback?.invoke(resource)
                return false
            }
        })
        .error(buildRequest(context, requestOptions, url, fallbackImage, fallbackUrl, placeholder, callback, crossFade, circleCrop, fitCenter))
        .run {
            // These flags are applied after the options, so they add to the crop set there.
            if (circleCrop) circleCrop() else this
        }
        .run {
            if (fitCenter) fitCenter() else this
        }
        .run {
            // A fallbackUrl loads as a preview while the main image loads; without one, the main
            // model first loads at a quarter of the target size, for example 100x100 for a 400x400
            // view.
            if (fallbackUrl != null) thumbnail(Glide.with(context).load(fallbackUrl)) else thumbnail(0.25f)
        }
        .run {
            if (crossFade) this.transition(withCrossFade()) else this
        }
        .into(this)
}

/**
 * circleCrop, fitCenter and setBlur are not passed on, so loadImage uses false for each.
 */
fun ImageView.loadImageWithPlaceholder(
    url: String? = null,
    @DrawableRes fallbackImage: Int? = null,
    fallbackUrl: String? = null,
    @DrawableRes background: Int = R.drawable.rounded_cell_shape,
    @DimenRes radius: Int = R.dimen.corners_8dp,
    @DrawableRes placeholder: Int = getPlaceholderImage(),
    callback: ((Drawable) -> Unit)? = null,
    options: RequestOptions? = null,
    crossFade: Boolean = false,
    @DimenRes margin: Int? = null,
    roundCorners: Boolean = false
) {
    // The margin insets the image within its background on every side.
    margin?.let { val px = resources.getDimensionPixelSize(it); setPadding(px, px, px, px) }

    // When options is given, the rounding and background below are skipped as well.
    val requestOptions = options ?: RequestOptions().apply {
        placeholder(placeholder)
        error(placeholder)
        fallback(placeholder)
        centerCrop()
        // Rounded corners of the radius dimension on the image itself.
        if (roundCorners) transform(CenterCrop(), RoundedCorners(resources.getDimensionPixelSize(radius)))
        // This resolves to the ImageView, not the RequestOptions, because setRoundedBackground is
        // a View extension.
        setRoundedBackground(background)
    }

    // loadImage's own placeholder default still feeds its inner error request.
    loadImage(url, fallbackImage, fallbackUrl = fallbackUrl, callback = callback, options = requestOptions, crossFade = crossFade)
}

/**
 * Builds the second attempt request, used when the first load fails
 */
private fun buildRequest(
    context: Context,
    options: RequestOptions,
    imageUrl: String?,
    @DrawableRes fallbackImage: Int?,
    fallbackUrl: String?,
    @DrawableRes placeholder: Int,
    callback: ((Drawable) -> Unit)?,
    crossFade: Boolean,
    circleCrop: Boolean,
    fitCenter: Boolean
): RequestBuilder<Drawable> = Glide.with(context).load(imageUrl ?: fallbackImage)
    .timeout(10000)
    .error(
        Glide.with(context).load(placeholder).apply(options)
    )
    .apply(options)
    .addListener(object : RequestListener<Drawable> {
        override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<Drawable>?, isFirstResource: Boolean): Boolean {
            Logger.log("GlideLoader EXT SECOND ATTEMPT onLoadFailed resource= $imageUrl")
            e?.logRootCauses("GlideLoader EXT")
            return false
        }

        override fun onResourceReady(resource: Drawable, model: Any?, target: Target<Drawable>?, dataSource: DataSource?, isFirstResource: Boolean): Boolean {
            Logger.log("GlideLoader EXT SECOND ATTEMPT onLoadSuccess resource= $imageUrl")
            callback?.invoke(resource)
            return false
        }
    })
    .run {
        if (circleCrop) circleCrop() else this
    }
    .run {
        if (fitCenter) fitCenter() else this
    }
    .run {
        if (fallbackUrl != null) thumbnail(Glide.with(context).load(fallbackUrl)) else thumbnail(0.25f)
    }
    .run {
        if (crossFade) this.transition(withCrossFade()) else this
    }

/**
 * A null context is not alive; an Activity is alive until destroyed; any other context,
 * Application included, counts as alive.
 */
val Context?.isAlive: Boolean
    get() {
        if (this == null) {
            return false
        }

        if (this is FragmentActivity) {
            return !this.isDestroyed
        }

        if (this is Activity) {
            return !this.isDestroyed
        }

        if (this is Application) {
            return true
        }

        return true
    }

fun View.setRoundedBackground(@DrawableRes background: Int = R.drawable.rounded_cell_shape) {
    // Clipping to the outline crops the image to the background's shape, such as its rounded
    // corners.
    this.clipToOutline = true
    this.setBackgroundResource(background)
}
