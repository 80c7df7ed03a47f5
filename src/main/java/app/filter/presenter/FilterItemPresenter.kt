/*
 * Binds one FilterItem row, either as a selectable option with its checked state and selected icon
 * or as the view-more entry with its label. A click reports the row's position to the view, with
 * view-more clicks reported apart; a normal click also checks the row at once.
 */
package app.filter.presenter

import adapter.BasePresenter
import com.galtetro.app.data.filter.model.FilterItem

class FilterItemPresenter : BasePresenter<FilterItem, FilterItemPresenter.FilterItemView>() {

    private fun bindItem() {
        view?.run {
            setName(data.name)
            setChecked(data.isSelected)
            showSelectedIcon()
        }
    }

    private fun bindViewMoreItem() {
        view?.run {
            setName(data.name)
            showViewMoreLabel()
        }
    }

    override fun bind() {
        if(data.isViewMoreItem) bindViewMoreItem() else bindItem()
    }

    fun onItemClicked() {
        if (data.isViewMoreItem) view?.notifyViewMoreClicked(position)
        else {
            view?.setChecked(true)
            view?.notifyItemSelected(position)
        }
    }

    interface FilterItemView {
        fun setName(value: String)
        fun setChecked(value: Boolean)
        fun showSelectedIcon()
        fun notifyViewMoreClicked(position: Int)
        fun notifyItemSelected(position: Int)
        fun showViewMoreLabel()
    }
}
