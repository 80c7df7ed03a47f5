package imageloader

import android.content.Context

/** Settings of an [ImageLoader]: the context whose resources sizes are read from. */
class ImageLoaderConfig(context: Context) {
    val context: Context = context.applicationContext ?: context
}
