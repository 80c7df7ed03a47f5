package adapter

import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import android.widget.TextView
import app.adapter2.SubscriptionAdapter
import com.galtetro.app.R
import com.galtetro.app.data.Audio
import com.galtetro.app.model.SelectSubscriptionView
import com.galtetro.app.model.Subscription
import com.galtetro.app.view.DragNDropAdapter
import imageloader.ImageLoader
import imageloader.ImageLoaderConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Rows: headers shift item positions; a row's presenter gets its item and view, and loses the view when recycled. */
@RunWith(RobolectricTestRunner::class)
class DataAdapterTest {

    class NamePresenter : BasePresenter<String, NameHolder>() {
        var shown: String? = null
        override fun onBind() {
            shown = "${position}:${data}"
        }
    }

    class NameHolder(view: View) : BaseViewHolder<String>(view) {
        override val presenter = NamePresenter()
    }

    private val parent = FrameLayout(RuntimeEnvironment.getApplication())

    private fun adapterWithHeader(): GenericAdapter<String> =
        GenericAdapter(NameHolder::class, 0).apply {
            addHeader(android.R.layout.simple_list_item_1)
            setData(listOf("a", "b", "c"))
        }

    @Suppress("UNCHECKED_CAST")
    private fun bound(adapter: DataAdapter<String>, position: Int): BaseViewHolder<String> {
        val holder = adapter.onCreateViewHolder(parent, adapter.getItemViewType(position))
        adapter.onBindViewHolder(holder, position)
        return holder
    }

    @Test
    fun itemsComeAfterHeadersAndPresenterSeesItemPositions() {
        // Rule of every list screen: header rows come first and a row presenter gets its item, then loses its view on recycling.
        val adapter = adapterWithHeader()
        assertEquals(4, adapter.itemCount)

        val holder = bound(adapter, 2) as NameHolder
        assertEquals("1:b", holder.presenter.shown)
        assertSame(holder, holder.presenter.view)

        adapter.onViewRecycled(holder)
        assertNull(holder.presenter.view)
    }

    @Test
    fun moveItemCountsHeadersAndIgnoresHeaderPositions() {
        // Rule of the queue and playlist reordering: a drag moves the item by its row position, never a header.
        val adapter = adapterWithHeader()
        adapter.moveItem(1, 3)
        assertEquals(listOf("b", "c", "a"), adapter.getData())
        adapter.moveItem(0, 2)
        assertEquals(listOf("b", "c", "a"), adapter.getData())
    }

    @Test
    fun clickGivesTheRowItemAndHolder() {
        // Rule of every list screen: tapping a row hands the row's own item to the screen.
        val adapter = adapterWithHeader()
        var clicked: Pair<String, BaseViewHolder<String>>? = null
        adapter.setItemClickListener { item, holder -> clicked = item to holder }

        val holder = bound(adapter, 3)
        holder.itemView.performClick()

        assertEquals("c", clicked?.first)
        assertSame(holder, clicked?.second)
    }

    @Test
    fun aChangedSubscriptionRebindsItsOwnRowBelowTheHeader() {
        // Smart lists (job): a reload that changes the second subscription rebinds row 2, as row 0 is the header.
        val context = RuntimeEnvironment.getApplication()
        fun row(id: Long, selected: Boolean) = SelectSubscriptionView(Subscription().apply { setId(id) }, selected)
        val adapter = SubscriptionAdapter({}, ImageLoader(context, ImageLoaderConfig(context)), context)
        adapter.updateItems(listOf(row(1, false), row(2, false)))
        val changed = mutableListOf<Int>()
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeChanged(positionStart: Int, itemCount: Int) { changed += positionStart }
        })

        adapter.updateItems(listOf(row(1, false), row(2, true)))
        assertEquals(listOf(2), changed)
    }

    @Test
    fun aQueueAdapterBuiltWithoutLayoutsDrawsItsRow() {
        // Queue rows: the adapter built with only a context and its audios draws a row with its title.
        val audio = Audio().apply { setTitle("Uno"); setPodcasttitle("Pod"); setFile("http://127.0.0.1:1/uno.mp3") }
        val row = DragNDropAdapter(RuntimeEnvironment.getApplication(), arrayListOf(audio)).getView(0, null, parent)
        assertEquals("Uno", row.findViewById<TextView>(R.id.textTitle).text.toString())
    }
}
