package app.filter.presenter

import adapter.BasePresenter
import com.galtetro.app.data.filter.model.FilterItem

class FilterItemPresenter : BasePresenter<FilterItem, FilterItemPresenter.FilterItemView>() {

    private fun bindItem() {
        view?.run {
            setName(model.name)
            setChecked(model.isSelected)
            showSelectedIcon()
        }
    }

    private fun bindViewMoreItem() {
        view?.run {
            setName(model.name)
            showViewMoreLabel()
        }
    }

    override fun bind() {
        if(model.isViewMoreItem) bindViewMoreItem() else bindItem()
    }

    /**
     * Positions are indexes into models. A "view more" item reports its click without being
     * checked.
     */
    fun onItemClicked() {
        if (model.isViewMoreItem) view?.notifyViewMoreClicked(models.indexOf(model))
        else {
            view?.setChecked(true)
            view?.notifyItemSelected(models.indexOf(model))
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
