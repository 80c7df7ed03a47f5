/*
 * One option row in a filter group. The injected FilterItemPresenter handles row clicks and tells
 * the view what to show. Selection changes go up to the group holder through customListener.
 */
package app.injection.targets

import android.view.View
import adapter.BaseViewHolder
import app.binding.FilterItemBinding
import app.filter.presenter.FilterItemPresenter
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.data.filter.model.FilterItem
import javax.inject.Inject

class FilterItemViewHolder(itemView: View) :
    BaseViewHolder<FilterItem>(itemView), FilterItemPresenter.FilterItemView {

    @Inject
    override lateinit var presenter: FilterItemPresenter

    private lateinit var binding: FilterItemBinding

    init {
        // Injection comes before the click listener is set, so a click always finds the presenter
        // ready.
        GaltetroApplication.getInstance()
            .getComponent(context)
            .inject(this)
        binding = FilterItemBinding.bind(itemView)
        itemView.setOnClickListener { presenter.onItemClicked() }
    }

    interface FilterSelectedListener {
        fun onOptionSelected(position: Int)
        fun onOptionDeselected(position: Int)
    }

    override fun setName(value: String) {
        binding.filterName.text = value
    }

    /**
     * customListener must be a FilterSelectedListener (FilterGroupViewHolder sets itself as one);
     * any other value makes this cast throw.
     */
    override fun notifyItemSelected(position: Int) {
        (customListener as FilterSelectedListener)
            .onOptionSelected(position)
    }

    override fun showSelectedIcon() {
        binding.filterRadioButton.visibility = View.VISIBLE
    }

    override fun showViewMoreLabel() {
        // INVISIBLE keeps the radio button's space in the row, unlike GONE.
        binding.filterRadioButton.visibility = View.INVISIBLE
    }

    /**
     * A view-more click reaches the group as a deselection of this position.
     */
    override fun notifyViewMoreClicked(position: Int) {
        (customListener as FilterSelectedListener)
            .onOptionDeselected(position)
    }

    override fun setChecked(checked: Boolean) {
        binding.filterRadioButton.isChecked = checked
    }

}
