/*
 * Answers theme and ad flags from the app's private SharedPreferences and writes them back through
 * setTheme and setImaAdsEnabled. A single THEME_KEY string holds the chosen theme's key. When it
 * is unset, dark and light mode fall back to the device's night-mode bits from uiMode.
 * LIGHT_STATUS_BAR is derived from DARK_MODE. IMA_ADS also requires the playback engine in
 * UserPreferences to be EXOPLAYER. Writes use apply, so they reach disk asynchronously but later
 * reads see them at once.
 */
package theme

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import com.google.gson.Gson
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.features.FeatureFlag.DARK_MODE
import com.galtetro.app.features.FeatureFlag.IMA_ADS
import com.galtetro.app.features.FeatureFlag.LIGHT_MODE
import com.galtetro.app.features.FeatureFlag.LIGHT_STATUS_BAR
import com.galtetro.core.common.model.PlaybackEngine
import com.galtetro.core.user.UserPreferences

class ThemeFeatureProvider(val context: Context) : FeatureProvider {

    private val userPreferences by lazy { UserPreferences(context, Gson()) }
    private val mSharedPrefs: SharedPreferences by lazy {
        context.getSharedPreferences("galteTroApp", Context.MODE_PRIVATE)
    }

    override fun isEnabled(feature: Feature): Boolean {
        return when {
            // Any stored theme decides the result: if THEME_KEY holds LIGHT_MODE's key, this
            // returns false without looking at the system. Only an unset key, where getString
            // returns null, checks uiMode.
            feature == DARK_MODE -> {
                mSharedPrefs.getString(
                    THEME_KEY,
                    null
                )?.equals(DARK_MODE.key) ?: (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK == Configuration.UI_MODE_NIGHT_YES)
            }

            feature == LIGHT_MODE -> {
                mSharedPrefs.getString(
                    THEME_KEY,
                    null
                )?.equals(LIGHT_MODE.key)?: (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_NO == Configuration.UI_MODE_NIGHT_NO)
            }

            // This uses the fully resolved dark-mode state, including its system fallback, so the
            // status bar is light exactly when dark mode is off.
            feature == LIGHT_STATUS_BAR -> !isEnabled(DARK_MODE)

            // Both conditions must hold: the stored flag, which defaults to false, and the current
            // playback engine.
            feature == IMA_ADS -> mSharedPrefs.getBoolean(IMA_ADS_PREFS_KEY, false) && userPreferences.currentEngine == PlaybackEngine.EXOPLAYER
            else -> false
        }
    }

    override fun supports(feature: Feature): Boolean =
        feature == DARK_MODE || feature == LIGHT_MODE || feature == LIGHT_STATUS_BAR || feature == IMA_ADS

    override fun getPriority(): Int = 1

    fun setImaAdsEnabled(isEnabled: Boolean) {
        with(mSharedPrefs.edit()) {
            putBoolean(IMA_ADS_PREFS_KEY, isEnabled)
            apply()
        }
    }

    fun setTheme(flag: FeatureFlag) {
        with(mSharedPrefs.edit()) {
            putString(THEME_KEY, flag.key)
            apply()
        }
    }

    companion object {
        const val IMA_ADS_PREFS_KEY = "IMA_ADS_PREFS_KEY"
        const val THEME_KEY = "THEME_KEY"
    }
}
