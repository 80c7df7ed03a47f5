package customtab

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.util.AppUtils

class CustomTabsHelper {
    companion object {
        private const val customTabName = "chrome_custom_tab"

        fun getCustomTabName(): String = customTabName

        fun isOpenUrlActivityEnabled(context: Context): Boolean {
            val componentName = ComponentName(context.packageName, context.packageName + ".ui.OpenUrlActivity")
            // Returns true only when the component's setting is explicitly disabled; the default
            // and enabled states give false.
            return PackageManager.COMPONENT_ENABLED_STATE_DISABLED == context.packageManager.getComponentEnabledSetting(componentName)
        }

        fun openUrl(context: Context, url: String) {
            val intentBuilder: CustomTabsIntent =
                CustomTabsIntent.Builder().build()
            val bundle = Bundle()
            bundle.putString("User-Agent", AppUtils.buildUserAgent(GaltetroApplication.getInstance()))
            // The headers go in a Bundle under the browser headers extra, so the browser can add
            // User-Agent to the request.
            intentBuilder.intent.putExtra("com.android.browser.headers", bundle)

            setOpenUrlActivityState(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, context)
            try {
                intentBuilder.launchUrl(context, Uri.parse(toHttps(url)))
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                setOpenUrlActivityState(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, context)
            }
        }

        fun setOpenUrlActivityState(state: Int, context: Context) {
            val componentName = ComponentName(context.packageName, context.packageName + ".ui.OpenUrlActivity")
            context.packageManager.setComponentEnabledSetting(componentName, state, PackageManager.DONT_KILL_APP)
        }

        private fun toHttps(url: String): String {
            var urlWithScheme = url
            if (url.startsWith("galtetro://")) urlWithScheme = url.replace("galtetro://", "https://")
            return urlWithScheme
        }
    }
}
