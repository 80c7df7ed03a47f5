/*
 * Stand-in for vicpin's kpresenteradapter PresenterAdapter (Kotlin variant, not served by any
 * registry; own code): a RecyclerView adapter whose rows come from getViewInfo(position); each
 * bind hands the item to the row's presenter, clicks go to itemClickListener, and binding the
 * last row while load-more is enabled asks for the next page.
 */
package com.vicpin.kpresenteradapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.vicpin.kpresenteradapter.model.ViewInfo
import com.vicpin.presenteradapter.ItemsAdapter
import com.vicpin.presenteradapter.listeners.OnLoadMoreListener

/**
 * Each distinct holder class and layout gets, as its view type, its index in viewTypes, added when
 * getItemViewType first sees it; onCreateViewHolder looks that index up, inflates the layout and
 * builds the holder by reflection through its one-View constructor. The load-more call is posted
 * to the row, so it runs after the bind.
 */
abstract class PresenterAdapter<T> : RecyclerView.Adapter<ViewHolder<T>>(), ItemsAdapter<T> {
    private val viewTypes = mutableListOf<ViewInfo<T>>()
    private var data: MutableList<T> = mutableListOf()
    var customListener: Any? = null
    var itemClickListener: ((item: T, holder: ViewHolder<T>) -> Unit)? = null
    private var loadMoreListener: OnLoadMoreListener? = null

    abstract fun getViewInfo(position: Int): ViewInfo<T>

    open fun setData(data: List<T>) {
        this.data = data.toMutableList()
        notifyDataSetChanged()
    }

    open fun addData(items: List<T>) {
        val start = data.size
        data.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    fun getData(): MutableList<T> = data

    fun getItem(position: Int): T = data[position]

    override fun getDataSize(): Int = data.size

    override fun replaceItems(items: List<T>) = setData(items)

    override fun appendItems(items: List<T>) = addData(items)

    override fun enableLoadMore(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    override fun disableLoadMore() {
        loadMoreListener = null
    }

    val isLoadMoreEnabled: Boolean get() = loadMoreListener != null

    override fun getItemCount(): Int = data.size

    override fun getItemViewType(position: Int): Int {
        val info = getViewInfo(position)
        val index = viewTypes.indexOfFirst {
            it.viewHolderClass == info.viewHolderClass && it.viewResourceId == info.viewResourceId
        }
        if (index >= 0) return index
        viewTypes.add(info)
        return viewTypes.size - 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder<T> {
        val info = viewTypes[viewType]
        val view = LayoutInflater.from(parent.context).inflate(info.viewResourceId, parent, false)
        return info.viewHolderClass.java.getConstructor(View::class.java).newInstance(view)
            .also { it.customListener = customListener }
    }

    override fun onBindViewHolder(holder: ViewHolder<T>, position: Int) {
        holder.customListener = customListener
        val item = data[position]
        holder.bind(item)
        holder.itemView.setOnClickListener(itemClickListener?.let { l -> View.OnClickListener { l(item, holder) } })
        val more = loadMoreListener
        if (position == itemCount - 1 && more != null) holder.itemView.post { more.onLoadMore() }
    }

    override fun onViewRecycled(holder: ViewHolder<T>) = holder.unbind()
}
