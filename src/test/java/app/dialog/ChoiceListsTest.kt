/*
 * Robolectric tests for the player option dialogs' single-choice lists. ChoiceAdapter and
 * InfoAdapter are given Row items and placed in a real RecyclerView inside a throwaway
 * AppCompatActivity. Each test lays the list out, clicks a view holder, and reads isSelected back
 * from the same Row objects, so the expected selection must show up on the items the test passed
 * in. The last test shows RateAudioDialog through an activity's fragment manager and reads its
 * title text.
 */
package app.dialog

import android.os.Bundle
import android.os.Looper
import android.widget.TextView
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.dialogs.RateAudioDialog
import com.galtetro.app.model.RateAudioEvent
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import playable.PlayableItem
import java.time.Duration

/** The single-choice lists of the player's option dialogs (rate, speed, sleep...). */
@RunWith(RobolectricTestRunner::class)
class ChoiceListsTest {

    /**
     * isSelected is a var so the adapters can flip it and the test can read it back. The
     * description is derived from the name, so Row("2x") has "2x description".
     */
    private class Row(override val name: String, override var isSelected: Boolean = false) : PlayableItem {
        override val description: String = "$name description"
        override val extras: Bundle? = null
    }

    /**
     * Builds a set-up activity and applies AppTheme before the list and its rows are created. The
     * list is laid out once before returning, so view holders exist when the test looks them up.
     */
    private fun show(adapter: RecyclerView.Adapter<*>): RecyclerView {
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        activity.setTheme(com.galtetro.app.R.style.AppTheme)
        val list = RecyclerView(activity)
        list.layoutManager = LinearLayoutManager(activity)
        list.adapter = adapter
        activity.setContentView(FrameLayout(activity).apply { addView(list) })
        relayout(list)
        return list
    }

    /**
     * Idling the main looper first runs any posted adapter work. Measuring and laying out at
     * exactly 1000 by 2000 then binds the rows, because findViewHolderForAdapterPosition returns
     * null for rows not laid out.
     */
    private fun relayout(list: RecyclerView) {
        shadowOf(Looper.getMainLooper()).idle()
        list.measure(
            android.view.View.MeasureSpec.makeMeasureSpec(1000, android.view.View.MeasureSpec.EXACTLY),
            android.view.View.MeasureSpec.makeMeasureSpec(2000, android.view.View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 2000)
    }

    @Test
    fun choosingARowClearsTheOthersAndTappingItAgainKeepsIt() {
        // Player options (job): a single-choice dialog row clears the others; tapping it again keeps it.
        val rows = listOf(Row("1x", isSelected = true), Row("1.5x"), Row("2x"))
        val adapter = ChoiceAdapter()
        adapter.setItems(rows)
        val list = show(adapter)

        (list.findViewHolderForAdapterPosition(2) as ChoiceAdapter.ChoiceViewHolder).radioButton.performClick()
        assertEquals(listOf(false, false, true), rows.map { it.isSelected })

        // Lays the list out again after the first click so the holder at position 2 is current
        // before it is tapped a second time. The unchanged [false, false, true] shows that a
        // repeat tap does not deselect.
        relayout(list)
        (list.findViewHolderForAdapterPosition(2) as ChoiceAdapter.ChoiceViewHolder).radioButton.performClick()
        assertEquals(listOf(false, false, true), rows.map { it.isSelected })
    }

    @Test
    fun infoRowClickSelectsOnlyItAndNotifiesAfterADelay() {
        // Player options (job), branch: an info row selects only itself and tells the screen after its delay.
        val rows = listOf(Row("Off", isSelected = true), Row("15 min"))
        val adapter = InfoAdapter()
        adapter.setItems(rows)
        var clicks = 0
        adapter.setClickListener { clicks++ }
        val list = show(adapter)

        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        assertEquals(listOf(false, true), rows.map { it.isSelected })
        // The listener is not called on the click itself. It runs only after the looper advances
        // the 150 ms below, so its delay is at most that long.
        assertEquals(0, clicks)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150))
        assertEquals(1, clicks)
    }

    @Test
    fun theRateTheAppPromptShowsItsQuestion() {
        // Player options (job), rate the app: the prompt after a like shows its question above its buttons.
        val activity = Robolectric.buildActivity(androidx.appcompat.app.AppCompatActivity::class.java).setup().get()
        activity.setTheme(com.galtetro.app.R.style.AppTheme)
        RateAudioDialog.newInstance(RateAudioEvent.RateKind.LIKE).showNow(activity.supportFragmentManager, "")
        shadowOf(Looper.getMainLooper()).idle()
        // single fails unless exactly one RateAudioDialog is among the fragments, which also
        // checks that showNow added it.
        val prompt = activity.supportFragmentManager.fragments.single { it is RateAudioDialog }
        val title = prompt.requireView().findViewById<TextView>(com.galtetro.app.R.id.tvTitle)
        assertEquals("Do you like the app? Rate it", title.text.toString())
    }
}
