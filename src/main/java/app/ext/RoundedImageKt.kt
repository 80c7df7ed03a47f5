package app.ext

import android.widget.ImageView
import androidx.annotation.DimenRes
import androidx.annotation.DrawableRes
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestOptions

/**
 * Loads url cropped to the view with its corners rounded by the dimension cornerRadiusInDp; the
 * placeholder shows while loading, on error and for a null url.
 */
fun ImageView.loadRoundedImage(url: String?, @DrawableRes placeholderDrawable: Int, @DimenRes cornerRadiusInDp: Int) =
    loadImage(url, placeholder = placeholderDrawable, options = RequestOptions()
        .placeholder(placeholderDrawable)
        .error(placeholderDrawable)
        .fallback(placeholderDrawable)
        .transform(CenterCrop(), RoundedCorners(resources.getDimensionPixelSize(cornerRadiusInDp))))
