package com.galtetro.app.lansarix

import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import alert.ui.AlertViewHolder
import app.explore.ExploreCategoryFragment
import com.galtetro.app.R
import com.galtetro.app.WithBackend
import com.galtetro.app.dynamiccontent.data.model.alertmodels.AlertResponse
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertButtonsDto
import com.galtetro.app.texts
import com.galtetro.app.views
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The home rows: the alert with its buttons and the carousel of pills, below the radios of the stand-in's home (a taller screen shows them). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1400dp-xxhdpi")
class HomeRowsTest : WithBackend() {

    @Test
    fun homeShowsTheAlertsButtonsAndThePillCarousel() {
        // Home feed (job): the alert row inflates its buttons, the pill carousel row its pills' titles
        val root = main().window.decorView
        val buttons = wait({ texts(root).toString() }) {
            views(root).filter { it is Button && it.isShown }.map { (it as Button).text.toString() }.takeIf { "Top 100" in it }
        }
        assertTrue(buttons.toString(), "Listen to Tiny Particles" in buttons && "More science" in buttons)
        wait({ texts(root).toString() }) { views(root).firstOrNull { it.id == R.id.carouselPillTitle && it.isShown && (it as TextView).text == "Science" } }
    }

    @Test
    fun aPillsWordOpensItsCategoryPage() {
        // Home feed (job): the word drawn on a pill takes the tap too, and opens its topic's category page
        val activity = main()
        tap(activity.window.decorView, "History")
        val texts = texts((activity.currentFragment as ExploreCategoryFragment).requireView())
        assertTrue(texts.toString(), "Castles and Kings" in texts)
    }

    @Test
    fun anAlertButtonOfATypeTheAppDoesNotKnowIsLeftOut() {
        // Home feed (job): an alert's button of a type the app doesn't know adds nothing, and its other buttons still show
        val root = main().window.decorView
        alertHolder(root).setButtons(listOf(
            DynamicAlertButtonsDto(null, AlertResponse.ButtonDisplay.BLOCK, "Maybe later"),
            DynamicAlertButtonsDto(AlertResponse.ButtonType.PRIMARY, AlertResponse.ButtonDisplay.BLOCK, "Start listening")))
        settle()
        val buttons = views(root).filter { it is Button && it.isShown }.map { (it as Button).text.toString() }
        assertTrue(buttons.toString(), "Start listening" in buttons && "Maybe later" !in buttons)
    }

    @Test
    fun anAlertsInlineButtonsBeforeOneWithoutDisplaySitSideBySide() {
        // Home feed (job): inline buttons followed by a button with no display share their row side by side
        val root = main().window.decorView
        alertHolder(root).setButtons(listOf(
            DynamicAlertButtonsDto(AlertResponse.ButtonType.SECONDARY, AlertResponse.ButtonDisplay.INLINE, "Physics"),
            DynamicAlertButtonsDto(AlertResponse.ButtonType.TERTIARY, AlertResponse.ButtonDisplay.INLINE, "Chemistry"),
            DynamicAlertButtonsDto(AlertResponse.ButtonType.PRIMARY, null, "Later"),
            DynamicAlertButtonsDto(AlertResponse.ButtonType.SECONDARY, AlertResponse.ButtonDisplay.INLINE, "Biology")))
        settle()
        fun left(text: String) = views(root).first { it is Button && it.text == text }.left
        assertTrue("Physics at ${left("Physics")}, Chemistry at ${left("Chemistry")}", left("Chemistry") > left("Physics"))
    }

    /** The alert row's holder, once the home shows the alert's buttons. */
    private fun alertHolder(root: View): AlertViewHolder {
        var row: View = wait({ texts(root).toString() }) { views(root).firstOrNull { it is Button && it.isShown && it.text == "Top 100" } }
        while ((row.parent as? RecyclerView)?.getChildViewHolder(row) !is AlertViewHolder) row = row.parent as View
        return (row.parent as RecyclerView).getChildViewHolder(row) as AlertViewHolder
    }
}
