/*
 * Loads images into ImageViews through Picasso or Glide with rounded or circular cropping, and
 * reads and writes bitmaps on disk. The Picasso loaders build a RequestCreator from a URL, file or
 * drawable resource and may call fit on it. Most then pass it to the private load helper, which
 * adds corner rounding and starts the request; the circle loader applies its own crop and starts
 * the request itself. Every loader except loadWithGlide first makes the view visible, even when it
 * then returns without loading anything. For the URL loader, applyTransformation rounds the
 * placeholder bitmap by hand.
 */
package torvenor.bajoca.lib

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import com.bumptech.glide.Glide
import com.bumptech.glide.Priority
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.Target
import com.squareup.picasso.Callback
import com.squareup.picasso.NetworkPolicy
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.galtetro.app.util.CircleTransform
import torvenor.bajoca.lib.util.PicassoManager
import jp.wasabeef.picasso.transformations.RoundedCornersTransformation
import java.io.File
import java.io.FileOutputStream

/**
 * Asks Picasso to fetch the URL with the offline network policy, so onSuccess means it could be
 * served without the network. The answer comes later through the callback, not as a return value.
 */
fun Context.checkImageCached(url: String, result: (Boolean) -> Unit) {
    Picasso.with(this)
        .load(url)
        .networkPolicy(NetworkPolicy.OFFLINE)
        .fetch(object : Callback {
            override fun onSuccess() {
                result(true)
            }

            override fun onError() {
                result(false)
            }
        })
}

/**
 * Shared last step for the Picasso loaders. It changes request in place, adding a
 * RoundedCornersTransformation only when radius > 0 (radius goes through dpToPx, margin is used as
 * is), then starts loading into view. Callbacks left null are skipped.
 */
private fun load(
    view: ImageView,
    request: RequestCreator,
    type: RoundedCornersTransformation.CornerType,
    radius: Int = 0,
    margin: Int = 0,
    success: (() -> Unit)? = null,
    error: (() -> Unit)? = null
) {
    if (radius > 0) {
        request.transform(
            RoundedCornersTransformation(dpToPx(view.context, radius), margin, type)
        )
    }
    request.into(view, object : Callback {
        override fun onSuccess() {
            success?.invoke()
        }

        override fun onError() {
            error?.invoke()
        }
    })
}

/**
 * Returns null both when the file is missing and when decoding yields nothing or throws; the
 * exception is only printed.
 */
fun loadBitmapFrom(path: String): Bitmap? {
    val file = File(path)
    if (!file.exists()) {
        return null
    }

    var bmp: Bitmap? = null

    try {
        val options = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.ARGB_8888
        }
        bmp = BitmapFactory.decodeFile(path, options)
    } catch (e: Exception) {
        e.printStackTrace()
    }

    return bmp
}

/**
 * Picks the source from what is given; a URL plus a positive resourceId shows that resource as
 * placeholder. An empty URL with a negative resourceId leaves request null, so nothing loads and
 * no callback fires.
 */
fun ImageView.loadCircleWithPicasso(
    imageUrl: String,
    resourceId: Int = 0,
    fit: Boolean = true,
    success: (() -> Unit)? = null,
    error: (() -> Unit)? = null
) {
    visibility = View.VISIBLE
    if (imageUrl.isEmpty() && resourceId == 0) {
        return
    }

    val request = when {
        imageUrl.isNotEmpty() && resourceId > 0 -> {
            PicassoManager.get(context).load(imageUrl).placeholder(resourceId)
        }

        imageUrl.isNotEmpty() -> {
            PicassoManager.get(context).load(imageUrl)
        }

        resourceId > 0 -> {
            PicassoManager.get(context).load(resourceId)
        }

        else -> null
    }

    if (fit) {
        request?.fit()
    }

    // Circle cropping takes the place of load(), so no rounded-corner transformation is added.
    request?.transform(CircleTransform())

    request?.into(this, object : Callback {
        override fun onSuccess() {
            success?.invoke()
        }

        override fun onError() {
            error?.invoke()
        }
    })
}

/**
 * A missing file means no load and no callback. The default radius of 1 rounds the corners unless
 * 0 is passed.
 */
fun ImageView.loadFileWithPicasso(
    file: File,
    cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
    fit: Boolean = true,
    radius: Int = 1,
    margin: Int = 0,
    success: (() -> Unit)? = null,
    error: (() -> Unit)? = null
) {
    visibility = View.VISIBLE
    if (!file.exists()) {
        return
    }

    val request = PicassoManager.get(context).load(file)

    if (fit) {
        request.fit()
    }

    load(this, request, cornerType, radius, margin, success, error)
}

fun ImageView.loadWithGlide(
    imageUrl: String,
    resourceId: Int = 0,
    animate: Boolean = true,
    cornerRadius: Int = 0,
    placeholderCornerRadius: Int = 0,
    loadSuccess: (() -> Unit)? = null,
    error: (() -> Unit)? = null
) {
    // The placeholder is rounded with cornerRadius, while the loaded image is center-cropped and
    // rounded with placeholderCornerRadius.
    val placeholderBitmap = BitmapFactory.decodeResource(resources, resourceId)
    val placeHolderDrawable = RoundedBitmapDrawableFactory.create(resources, placeholderBitmap)
    placeHolderDrawable.cornerRadius = cornerRadius.toFloat()

    val options = RequestOptions()
        .centerCrop()
        .placeholder(placeHolderDrawable)
        .priority(Priority.HIGH)
        .transforms(CenterCrop(), RoundedCorners(placeholderCornerRadius))

    // A string that names an existing local file is loaded as that File; any other string goes to
    // Glide as a URL.
    val builder = if (File(imageUrl).exists()) {
        Glide.with(this.context)
            .load(File(imageUrl))
    } else {
        Glide.with(this.context)
            .load(imageUrl)
    }

    builder.listener(object : RequestListener<Drawable> {
        override fun onLoadFailed(
            e: GlideException?,
            model: Any?,
            target: Target<Drawable>?,
            isFirstResource: Boolean
        ): Boolean {
            error?.invoke()
            // Returning false lets Glide go on with its own handling of the result.
            return false
        }

        override fun onResourceReady(
            resource: Drawable?,
            model: Any?,
            target: Target<Drawable>?,
            dataSource: DataSource?,
            isFirstResource: Boolean
        ): Boolean {
            loadSuccess?.invoke()
            return false
        }

    }).apply(options).into(this)
}

fun ImageView.loadWithPicasso(
    imageUrl: String,
    resourceId: Int = 0,
    fit: Boolean = true,
    cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
    radius: Int = 1,
    radiusOverride: Int? = null,
    margin: Int = 0,
    success: (() -> Unit)? = null,
    error: (() -> Unit)? = null
) {
    visibility = View.VISIBLE
    if (imageUrl.isEmpty() && resourceId == 0) {
        return
    }

    // When both a URL and a resource are given and radius > 0, the placeholder is rounded here
    // because Picasso transforms only the loaded image. radiusOverride affects only the
    // placeholder; for example, radius 8 with radiusOverride 4 gives placeholder corners from 4
    // and image corners from 8.
    val request = when {
        imageUrl.isNotEmpty() && resourceId > 0 -> {
            if (radius > 0) {
                //Picasso wont apply this transformation to the placeholder image so we have to do it ourselves
                val transform = applyTransformation(
                    context,
                    radiusOverride ?: radius,
                    margin,
                    cornerType,
                    resourceId
                )
                PicassoManager.get(context).load(imageUrl).placeholder(transform)
            } else {
                PicassoManager.get(context).load(imageUrl).placeholder(resourceId)
            }
        }

        imageUrl.isNotEmpty() -> {
            PicassoManager.get(context).load(imageUrl)
        }

        resourceId > 0 -> {
            PicassoManager.get(context).load(resourceId)
        }

        else -> null
    }

    // Request is null only when no usable source was given, in which case nothing loads.
    request?.let {
        if (fit) {
            request.fit()
        }
        load(this, request, cornerType, radius, margin, success, error)
    }
}

/**
 * Resource-only overload; unlike the URL overload, fit defaults to false here.
 */
fun ImageView.loadWithPicasso(
    resourceId: Int,
    fit: Boolean = false,
    cornerType: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
    radius: Int = 1,
    margin: Int = 0,
    success: (() -> Unit)? = null,
    error: (() -> Unit)? = null
) {
    this.visibility = View.VISIBLE
    if (resourceId == 0) {
        return
    }

    val request = PicassoManager.get(context).load(resourceId)

    if (fit) {
        request.fit()
    }
    load(this, request, cornerType, radius, margin, success, error)
}

/**
 * Writes a PNG, which is lossless, so the quality of 100 has no effect. Failures are only printed
 * and the caller is not told.
 */
fun Bitmap.saveAs(path: String) {
    try {
        FileOutputStream(path).use {
            this.compress(Bitmap.CompressFormat.PNG, 100, it)
        }
    } catch (e: Exception) {
        e.printStackTrace()
    }
}

fun ImageView.setImageBitmapWithFade(bmp: Bitmap) {
    visibility = View.VISIBLE
    setImageBitmap(bmp)
    // The 500 ms fade is set as the view's animation and started at once.
    AlphaAnimation(0f, 1f).apply {
        duration = 500L
        animation = this
    }.start()
}

/**
 * Rounds a resource bitmap with the same dp conversion as load() and wraps it as a drawable usable
 * as a placeholder.
 */
private fun applyTransformation(
    context: Context,
    radius: Int,
    margin: Int,
    type: RoundedCornersTransformation.CornerType = RoundedCornersTransformation.CornerType.ALL,
    resId: Int
): BitmapDrawable {
    val imageBitmap = BitmapFactory.decodeResource(context.resources, resId)
    val transformation = RoundedCornersTransformation(
        dpToPx(context, radius),
        margin,
        type
    )
    val roundedBitmap = transformation.transform(imageBitmap)
    return BitmapDrawable(context.resources, roundedBitmap)
}
