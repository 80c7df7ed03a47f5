package com.galtetro.app.empty

import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.galtetro.app.R
import com.galtetro.app.empty.presentation.model.EmptyCellVoEnum
import com.galtetro.app.empty.presentation.model.EmptyVoEnum
import com.galtetro.app.empty.presentation.view.EmptyCell
import com.galtetro.app.empty.presentation.view.EmptyView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The empty states of the lists (home, topics, bookmarks) when there is no connection or no content. */
@RunWith(RobolectricTestRunner::class)
class EmptyViewTest {

    private fun emptyView(): EmptyView {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        return EmptyView(activity, Robolectric.buildAttributeSet().build())
    }

    @Test
    fun noConnectionShowsTitleWithWarningSignAndNoAction() {
        // Lists' empty states (jobs): no connection shows its title and warning sign and offers no action.
        val view = emptyView()
        view.bind(EmptyVoEnum.EMPTY_NO_CONNECTION)

        assertEquals("No connection \u26A0", view.findViewById<TextView>(R.id.titleTextView).text.toString())
        assertEquals("Check your connection and try again.", view.findViewById<TextView>(R.id.descriptionTextView).text.toString())
        assertEquals(View.GONE, view.findViewById<View>(R.id.actionTextView).visibility)
    }

    @Test
    fun stateWithActionShowsItAndRunsTheCallbackSetByTheScreen() {
        // Lists' empty states, branch: a state with an action shows it and runs the screen's callback.
        val view = emptyView()
        var opened = false
        view.bind(EmptyVoEnum.EMPTY_ZENBEVIK_LIST.apply { setActionCallback { opened = true } })

        val action = view.findViewById<TextView>(R.id.actionTextView)
        assertEquals(View.VISIBLE, action.visibility)
        assertEquals(View.VISIBLE, view.findViewById<View>(R.id.iconImageView).visibility)
        action.performClick()
        assertTrue(opened)
    }

    @Test
    fun aViewReboundWithoutActionHidesTheEarlierOne() {
        // Lists' empty states, rule: a state without action, bound after one with it, shows no action.
        val view = emptyView()
        view.bind(EmptyVoEnum.EMPTY_ZENBEVIK_LIST.apply { setActionCallback { } })
        view.bind(EmptyVoEnum.EMPTY_NO_CONNECTION)
        assertEquals(View.GONE, view.findViewById<View>(R.id.actionTextView).visibility)
    }

    @Test
    fun aPodmarksCellReboundWithoutActionRunsNoneOnTap() {
        // Episode page's podmarks cell, rule: after a loading error replaces "no podmarks", a tap opens nothing.
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.setTheme(R.style.AppTheme)
        val cell = EmptyCell(activity, Robolectric.buildAttributeSet().build())
        var opened = false
        cell.bind(EmptyCellVoEnum.EMPTY_CELL_ZENBEVIK_LIST.apply { actionCallback = { opened = true } })
        cell.bind(EmptyCellVoEnum.EMPTY_CELL_ZENBEVIK_NO_CONNECTION)
        cell.performClick()
        assertFalse(opened)
    }
}
