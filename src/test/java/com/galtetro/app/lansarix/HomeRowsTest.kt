package com.galtetro.app.lansarix

import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import alert.ui.AlertViewHolder
import alert.ui.DynamicSectionCarouselViewHolder
import app.explore.ExploreCategoryFragment
import com.galtetro.app.R
import com.galtetro.app.WithBackend
import com.galtetro.app.dynamiccontent.data.model.alertmodels.AlertResponse
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertButtonsDto
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.ui.widget.GaltetroImageView
import dynamiccontent.DynamicSectionItem
import com.galtetro.app.texts
import com.galtetro.app.views
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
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

    @Test
    fun endingASelectionClearsItOnTheListCarouselsPageShown() {
        // Home feed (job), rule: ending a selection clears it on the list carousel's page shown, the last of four too
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val row = LayoutInflater.from(activity).inflate(R.layout.adapter_dynamic_section_pager, null)
        activity.setContentView(row)
        val holder = DynamicSectionCarouselViewHolder(row)
        holder.presenterCarousel.trackingOrigin = Origin.FEATURED_TODAY_FRAGMENT
        holder.showLoading()
        holder.showCarouselItems((1L..4L).map { listOf(DynamicSectionItem.PlaylistItem(AudioPlaylist().apply { setId(it) }, 0)) })
        val pager = row.findViewById<ViewPager2>(R.id.sectionViewPager)
        settle()
        pager.setCurrentItem(3, false)
        settle()
        val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(3)!!.itemView
        val image = views(page).first { it is GaltetroImageView } as GaltetroImageView
        image.setSelectedState(true)

        holder.deselectItem()
        assertTrue("the page shown keeps its selection", image.toggleSelection())
    }

    /** The alert row's holder, once the home shows the alert's buttons. */
    private fun alertHolder(root: View): AlertViewHolder {
        var row: View = wait({ texts(root).toString() }) { views(root).firstOrNull { it is Button && it.isShown && it.text == "Top 100" } }
        while ((row.parent as? RecyclerView)?.getChildViewHolder(row) !is AlertViewHolder) row = row.parent as View
        return (row.parent as RecyclerView).getChildViewHolder(row) as AlertViewHolder
    }
}
