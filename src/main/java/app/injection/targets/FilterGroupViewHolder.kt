/*
 * View holder for one filter group row, driven by an injected FilterDetailPresenter. The presenter
 * calls the view methods to set the title, fill the item list and switch between loading and
 * content. Taps in the nested FilterItemViewHolders come back through onOptionSelected and
 * onOptionDeselected, and this holder passes them to the presenter by position. The nested list
 * gets its adapter and listener only when hideTitle runs.
 */
package app.injection.targets

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import adapter.BaseViewHolder
import adapter.GenericAdapter
import app.filter.presenter.FilterDetailPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.filter.model.Filter
import com.galtetro.app.data.filter.model.FilterItem
import com.vicpin.cleanrecycler.view.LinearLayoutManagerWrapper
import torvenor.bajoca.lib.setVisible
import javax.inject.Inject

class FilterGroupViewHolder(containerView: View) :
    BaseViewHolder<Filter>(containerView),
    FilterDetailPresenter.FilterDetailView, FilterItemViewHolder.FilterSelectedListener {

    @Inject
    override lateinit var presenter: FilterDetailPresenter
    /**
     * Each option is inflated from adapter_item_filter into a FilterItemViewHolder.
     */
    private var adapter =
        GenericAdapter<FilterItem>(FilterItemViewHolder::class, R.layout.adapter_item_filter)

    init {
        // Injection runs in the constructor, so presenter is set before any view callback or tap
        // reaches it.
        GaltetroApplication.getInstance().getComponent(context).inject(this)
    }

    override fun onOptionSelected(position: Int) {
        presenter.selectItem(position)
    }

    override fun onOptionDeselected(position: Int) {
        presenter.removeItemAt(position)
    }

    fun reload() {
        // Asks the presenter to select the user's country.
        presenter.selectUserCountry()
    }

    /**
     * The lazy lookups run findViewById only once, on first use.
     */
    private val filterOptionsList: RecyclerView by lazy {
        itemView.findViewById(R.id.filterOptionsList)
    }

    private val progressView: View by lazy {
        itemView.findViewById(R.id.progressView)
    }

    private val groupSeparator: View by lazy {
        itemView.findViewById(R.id.groupSeparator)
    }

    private val groupName: TextView by lazy {
        itemView.findViewById(R.id.groupName)
    }

    override fun setTitle(value: String) {
        groupName.text = value
    }

    override fun showItems(filterItems: List<FilterItem>) {
        adapter.setItems(filterItems)
    }

    override fun showLoading() {
        progressView.visibility = View.VISIBLE
    }

    override fun showContent() {
        groupName.visibility = View.VISIBLE
        filterOptionsList.visibility = View.VISIBLE
    }

    override fun notifyItemChanged(position: Int) {
        adapter.notifyItemChanged(position)
    }

    override fun hideTitle() {
        // Setting this holder as customListener lets each item holder cast it to
        // FilterSelectedListener. The list also gets the adapter, a linear layout manager and
        // nested scrolling turned off.
        adapter.customListener = this
        filterOptionsList.adapter = adapter
        filterOptionsList.isNestedScrollingEnabled = false
        filterOptionsList.layoutManager = LinearLayoutManagerWrapper(context)
    }

    override fun setNavigationVisible(visible: Boolean) {
        groupSeparator.setVisible(visible)
    }

    override fun clearList() {
        // Only the progress view is hidden here; the items already in the adapter stay as they
        // are.
        progressView.visibility = View.GONE
    }
}
