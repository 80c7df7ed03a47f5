package extensions

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import com.galtetro.app.features.FeatureFlag
import theme.FeatureRegistry

/**
 * Puts the screen in the theme the user chose (dark or light; with no choice, the system's).
 * Called before super.onCreate, so the screen is created in that theme.
 */
fun AppCompatActivity.applyNightMode() {
    delegate.localNightMode =
        if (FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE)) AppCompatDelegate.MODE_NIGHT_YES
        else AppCompatDelegate.MODE_NIGHT_NO
}
