package com.galtetro.app

import android.graphics.Color
import android.os.Looper
import android.widget.TextView
import com.galtetro.app.features.FeatureFlag
import com.galtetro.app.login.presentation.view.RecoverPasswordActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import theme.FeatureRegistry

@RunWith(RobolectricTestRunner::class)
class DayModeToolbarTest {

    @Test
    fun dayDeviceShowsLightToolbarTitles() {
        // Rule: the application starts the feature registry, so on a day-mode device dark mode is off
        // and a toolbar title (recover password's) keeps the light theme's text colour, not white.
        assertFalse(FeatureRegistry.isEnabled(FeatureFlag.DARK_MODE))
        val activity = Robolectric.buildActivity(RecoverPasswordActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val title = activity.findViewById<TextView>(R.id.toolbarTitle)
        assertEquals("Forgot your password?", title.text.toString())
        assertNotEquals(Color.WHITE, title.currentTextColor)
    }
}
