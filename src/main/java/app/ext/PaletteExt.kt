/*
 * Picks a color out of a drawable's bitmap with the Palette library and reports it through a
 * callback. Both functions only act on a BitmapDrawable that has a bitmap; any other drawable is
 * skipped silently and the callback never runs. Palette generates asynchronously, so the color
 * arrives later, and exceptions thrown while starting generation are only logged.
 */
package app.ext

import androidx.palette.graphics.Palette
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import logging.Logger

/**
 * Reports the dominant swatch, the color covering the most pixels; if the palette has no swatch at
 * all, nothing is reported.
 */
fun Drawable.extractPrimaryColor(onGenerated: (color: Int) -> Unit) {
    try {
        (this as? BitmapDrawable)?.bitmap?.let { extractedBitmap ->
            Palette.from(extractedBitmap)
                .generate { palette ->
                    palette?.getDominantSwatch()?.let {
                        onGenerated(it.rgb)
                    }
                }
        }
    } catch (e: Exception) {
        Logger.e(e, "Error Palette")
    }
}

// Tries each swatch in turn and reports the first one that is available
fun Drawable.extractVibrantColor(onGenerated: (color: Int) -> Unit) {
    try {
        (this as? BitmapDrawable)?.bitmap?.let { extractedBitmap ->
            Palette.from(extractedBitmap)
                .generate { palette ->
                    palette?.getVibrantSwatch()?.let {
                        onGenerated(it.rgb)
                        return@generate
                    }
                    palette?.getLightVibrantSwatch()?.let {
                        onGenerated(it.rgb)
                        return@generate
                    }
                    palette?.getDarkVibrantSwatch()?.let {
                        onGenerated(it.rgb)
                        return@generate
                    }
                    // Muted is the last resort; if it is also missing, the callback is never
                    // called.
                    palette?.getMutedSwatch()?.let {
                        onGenerated(it.rgb)
                        return@generate
                    }
                }
        }
    } catch (e: Exception) {
        Logger.e(e, "Error Palette")
    }
}
