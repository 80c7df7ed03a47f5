package com.galtetro.app.lansarix

import android.widget.Button
import android.widget.TextView
import app.explore.ExploreCategoryFragment
import com.galtetro.app.R
import com.galtetro.app.WithBackend
import com.galtetro.app.texts
import com.galtetro.app.views
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** Issue 34's home rows: the alert with its buttons and the carousel of pills, below the radios of the stand-in's home (a taller screen shows them). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp-xxhdpi")
class S11HomeRowsTest : WithBackend() {

    @Test
    fun homeShowsTheAlertsButtonsAndThePillCarousel() {
        // Home feed (job 2): the alert row inflates its buttons, the pill carousel row its pills' titles
        val root = main().window.decorView
        val buttons = wait({ texts(root).toString() }) {
            views(root).filter { it is Button && it.isShown }.map { (it as Button).text.toString() }.takeIf { "Top 100" in it }
        }
        assertTrue(buttons.toString(), "Listen to Tiny Particles" in buttons && "More science" in buttons)
        wait({ texts(root).toString() }) { views(root).firstOrNull { it.id == R.id.carouselPillTitle && it.isShown && (it as TextView).text == "Science" } }
    }

    @Test
    fun aPillsWordOpensItsCategoryPage() {
        // Home feed (job 2): the word drawn on a pill takes the tap too, and opens its topic's category page
        val activity = main()
        tap(activity.window.decorView, "History")
        val texts = texts((activity.currentFragment as ExploreCategoryFragment).requireView())
        assertTrue(texts.toString(), "Castles and Kings" in texts)
    }
}
