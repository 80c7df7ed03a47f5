package app.ext

import android.app.Activity
import android.content.Context
import android.content.Intent
import app.util.stripUrlQueryAndPath
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.ui.MainActivity
import com.galtetro.app.ui.NavigatorGoToWebViewFragment
import com.galtetro.app.ui.OpenUrlActivity
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.navigation.presentation.model.NavigationVo
import navigation.NavToWebViewParams

/**
 * Opens what a navigation of the backend points at: a DEEPLINK goes through the app's deep-link
 * routes (as a link tapped inside a web view does), with the title and web-view fallback of the
 * navigation; a WEBVIEW opens its uri in the app's web view screen; NONE opens nothing.
 * isFromLockedContent is taken for the callers that pass it; the routes do not depend on it.
 */
@JvmName("navigateToVo")
fun NavigationVo.navigateTo(context: Context?, isFromLockedContent: Boolean = false) {
    val ctx = context ?: return
    val intent: Intent = when (type) {
        NavigationType.DEEPLINK -> {
            val userPreferences = GaltetroApplication.getInstance().userPreferences ?: return
            OpenUrlActivity.getIntentForPath(
                ctx, uri.stripUrlQueryAndPath(), false, true, uri, userPreferences,
                additionalParams = NavToWebViewParams(openWebViewFragmentAsBackup, title)
            )
        }
        NavigationType.WEBVIEW ->
            MainActivity.getSplashLaunchIntent(ctx, false, NavigatorGoToWebViewFragment(uri, title, true))
        NavigationType.NONE -> null
    } ?: return
    val mainActivity = MainActivity.getInstance()
    if (mainActivity != null) {
        mainActivity.handleLaunchIntent(intent)
    } else {
        if (ctx !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        ctx.startActivity(intent)
    }
}

/** The same navigation called with the navigation as first argument. */
fun navigateTo(navigation: NavigationVo, context: Context?, isFromLockedContent: Boolean = false) =
    navigation.navigateTo(context, isFromLockedContent)
