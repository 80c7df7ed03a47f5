package com.galtetro.app.ui.podcast.widget

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import androidx.core.content.ContextCompat
import app.ext.extractPrimaryColor
import app.ext.getAttrColor
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.util.getPlaceholderImage
import app.util.dimenToString

/**
 * Instances of [Function0] and [Function1] that provide the header image size, corner radius,
 * image URL and the function that applies the loaded drawable.
 *
 * **Usage:**
 *
 * [ImageSetters.DeviceWidthProvider] provides the image width.
 *
 * [ImageSetters.DeviceHeightProvider] provides the image height.
 *
 * [ImageSetters.CornerRadiusProvider] provides the image corner radius resource.
 *
 * [ImageSetters.DrawableConsumerProvider] provides the function that applies the loaded drawable.
 *
 * [ImageSetters.ResizedImageUrlProvider] provides the resized podcast image URL.
 */
internal object ImageSetters {

    internal class DrawableConsumerProvider(private val layout: PodcastAppBarLayout, private val context: Context) : () -> (Drawable) -> Unit {

        override fun invoke(): (Drawable) -> Unit {
            // Builds a new applier on every call, bound to the same layout and context.
            return DrawableIconApplier(layout, context)
        }

        internal class DrawableIconApplier(private val layout: PodcastAppBarLayout, private val context: Context) : (Drawable) -> Unit {

            override fun invoke(icon: Drawable) = applyIcon(icon)

            /**
             * Applies the loaded drawable to the header.
             */
            private fun applyIcon(icon: Drawable) {
                // With author icons on, the drawable is never shown. It is only passed to
                // extractPrimaryColor, and the color reaches GradientBackgroundSetter.
                if (layout.userPreferences.useAuthorIcons()) {
                    icon.extractPrimaryColor(GradientBackgroundSetter(context, layout))

                    // Icons go on the left with their intrinsic bounds. Passing null clears the
                    // top, right and bottom drawables.
                    layout.numAudiosOf()?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_headphone), null, null, null)
                    layout.numFollowersOf()?.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.drawable.ic_subscribers), null, null, null)
                } else {
                    layout.backgroundOf()?.setImageDrawable(icon)
                }
            }

            internal class GradientBackgroundSetter(private val context: Context, private val layout: PodcastAppBarLayout) : (Int) -> Unit {

                override fun invoke(paletteColor: Int) = applyGradient(paletteColor)

                /**
                 * Sets the header gradient on the foreground and the given color behind the image.
                 */
                private fun applyGradient(paletteColor: Int) {
                    // Both gradient ends are read from theme attributes, so they follow the active
                    // theme.
                    val startColor = context.getAttrColor(R.attr.colorComStyleSheetHeaderImageGradientStart)
                    val endColor = context.getAttrColor(R.attr.colorComStyleSheetHeaderImageGradientEnd)
                    // The start color is at the top and fades to the end color at the bottom.
                    val gradient = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, intArrayOf(startColor, endColor))
                    layout.foregroundOf()?.background = gradient
                    // The gradient sits on the foreground view, and the palette color fills the
                    // background view behind it.
                    layout.backgroundOf()?.setBackgroundColor(paletteColor)
                }
            }
        }
    }

    internal class ResizedImageUrlProvider(private val podcast: Podcast, private val context: Context, private val layout: PodcastAppBarLayout) : () -> String {

        /**
         * Width and height come from the same dimension, so the requested image is square.
         */
        override fun invoke(): String = podcast.getResizableImageUrl(
            dimenToString(R.dimen.big_resizable_image_size, context),
            dimenToString(R.dimen.big_resizable_image_size, context),
            layout.userPreferences.useWebpImages)
    }

    internal object DeviceWidthProvider : () -> Int {
        override fun invoke(): Int = getPlaceholderImage()
    }

    internal object DeviceHeightProvider : () -> Int {
        override fun invoke(): Int = getPlaceholderImage()
    }

    internal object CornerRadiusProvider : () -> Int {
        /**
         * Returns the dimension resource id, not a pixel size. The value must be resolved against
         * resources before use.
         */
        override fun invoke(): Int = R.dimen.corners_8dp
    }
}
