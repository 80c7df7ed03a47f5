package utm

import android.content.Context
import com.galtetro.app.util.AppUtils

/**
 * Only URLs containing "utm_source" go to campaign tracking; all others are ignored.
 */
fun handleUrl(url: String, context: Context) {

        if(url.contains("utm_source")) {
            openUrl(url, context)
        }
}

private fun openUrl(urlString: String, context: Context) {
    AppUtils.trackCampaign(context, urlString)
}
