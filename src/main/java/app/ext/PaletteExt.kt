package app.ext

import a1.b_2
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import logging.Logger

/**
 * A drawable that is not a BitmapDrawable, or one with a null bitmap, never calls onGenerated.
 */
fun Drawable.extractPrimaryColor(onGenerated: (color: Int) -> Unit) {
    try {
        (this as? BitmapDrawable)?.bitmap?.let { extractedBitmap ->
            b_2.b(extractedBitmap)
                .b { palette ->
                    palette?.m()?.let {
                        onGenerated(it.e())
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
            b_2.b(extractedBitmap)
                .b { palette ->
                    palette?.g()?.let {
                        onGenerated(it.e())
                        // Stops at the first swatch found. If none is found, onGenerated is never
                        // called.
                        return@b
                    }
                    palette?.j()?.let {
                        onGenerated(it.e())
                        return@b
                    }
                    palette?.h()?.let {
                        onGenerated(it.e())
                        return@b
                    }
                    palette?.f()?.let {
                        onGenerated(it.e())
                        return@b
                    }
                }
        }
    } catch (e: Exception) {
        Logger.e(e, "Error Palette")
    }
}
