package torvenor.bajoca.lib.util

import android.content.Context
import com.squareup.picasso.Picasso

/**
 * The Picasso instance that the image extensions load with: the app-wide singleton.
 */
object PicassoManager {
    fun get(context: Context): Picasso = Picasso.with(context)
}
