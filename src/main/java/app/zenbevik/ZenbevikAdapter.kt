package app.zenbevik

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.galtetro.app.R
import com.galtetro.app.zenbevik.presentation.model.ZenbevikVo
import paging.ImpressionTracker
import app.zenbevik.ui.ZenbevikViewHolder
import app.jallaro.ZenbevikView

/**
 * Adapter for the zenbevik list.
 */
class ZenbevikAdapter(private val tracker: ImpressionTracker? = null,
                     private val isAlwaysDark: Boolean = false,
                     private val showHeader: Boolean = false,
                     private val isAbTest: Boolean = false) :
    ListAdapter<ZenbevikVo, ZenbevikViewHolder>(ZenbevikDiffCallback()) {

    /**
     * Must be assigned before the first bind, because onBindViewHolder passes it to every holder.
     */
    lateinit var listener: ZenbevikView

    override fun submitList(list: List<ZenbevikVo>?) {
        // ListAdapter ignores a submitted list that is the same instance as the current one. The
        // copy also keeps later changes to the caller's list out.
        super.submitList(if (list != null) ArrayList(list) else null)
        // Submits a copy and forces a full rebind.
        notifyDataSetChanged()
    }

    /**
     * Appends after the current items in order, with no de-duplication.
     */
    fun appendPodmarks(list: List<ZenbevikVo>) {
        val newList = ArrayList<ZenbevikVo>()
        newList.addAll(currentList)
        newList.addAll(list)
        submitList(newList)
    }

    fun clear() {
        // A null list empties currentList at once; an empty one is diffed in the background, so a
        // following appendPodmarks would still read the old rows.
        submitList(null)
    }

    fun isEmpty() = itemCount == 0

    override fun onBindViewHolder(holder: ZenbevikViewHolder, position: Int) {
        val item = getItem(position)
        holder.bindZenbevik(item, listener, showHeader)
        // Runs on every bind, so a position may be tracked more than once, for example after each
        // full rebind.
        tracker?.track(position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ZenbevikViewHolder {
        // The two flags select one of four layouts. viewType is ignored, so all rows share one
        // layout.
        val layoutId = if (isAlwaysDark) {
            if (isAbTest) {
                R.layout.item_zenbevik_always_dark_ab_test_header_redesign
            } else {
                R.layout.item_zenbevik_always_dark
            }
        } else {
            if (isAbTest) {
                R.layout.item_zenbevik_ab_test_header_redesign
            } else {
                R.layout.item_zenbevik
            }
        }
        val view = LayoutInflater.from(parent.context).inflate(layoutId, parent, false)
        return ZenbevikViewHolder(view)
    }
}
