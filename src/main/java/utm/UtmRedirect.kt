package utm

import android.content.Context
import android.net.Uri
import app.analytics2.DeeplinkVisitUseCase
import app.service2.ApiService
import com.amplitude.api.Amplitude
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.model.CampaignMetadata
import com.galtetro.core.user.UserPreferences
import com.google.gson.Gson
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

/**
 * The UTM parameters of the link that opened the app (a deep link, a dynamic link or a push),
 * sent to analytics as the user's visit (user_visit_* properties).
 */
object UtmRedirect {

    /** Whether the link carries any utm_* query parameter. */
    @JvmStatic
    fun hasUtmParameters(uri: Uri): Boolean =
        uri.isHierarchical && uri.queryParameterNames.any { it.startsWith("utm_") }

    @JvmStatic
    fun hasUtmContent(uri: Uri): Boolean =
        uri.isHierarchical && uri.getQueryParameter("utm_content") != null

    /** The visit of the link's own UTM parameters. */
    @JvmStatic
    fun initVisitSession(uri: Uri) {
        saveVisitParameters(
            uri.getQueryParameter("utm_campaign"),
            uri.getQueryParameter("utm_content"),
            uri.getQueryParameter("utm_source"),
            uri.getQueryParameter("utm_medium"),
            uri.getQueryParameter("utm_term"),
            uri.toString()
        )
    }

    /** A visit from a link without UTM parameters: only the deep link is recorded. */
    @JvmStatic
    fun setVisitDeeplink(deeplink: String) {
        saveVisitParameters(null, null, null, null, null, deeplink)
    }

    @JvmStatic
    fun saveVisitParameters(
        campaign: String?,
        content: String?,
        source: String?,
        medium: String?,
        term: String?,
        deeplink: String?
    ) {
        val metadata = CampaignMetadata(
            utmSource = source,
            utmCampaign = campaign,
            utmMedium = medium,
            utmContent = content,
            utmTerm = term
        )
        val context = GaltetroApplication.instance
        val service = ApiService(Amplitude.getInstance(), UserPreferences(context, Gson()))
        DeeplinkVisitUseCase(service).trackVisitWithDeeplink(metadata, deeplink ?: "")
    }
}
