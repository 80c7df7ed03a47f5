package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import app.view.ViewHolderInfo
import com.vicpin.presenteradapter.ItemsAdapter
import com.vicpin.presenteradapter.listeners.OnLoadMoreListener
import kotlin.reflect.KClass

/**
 * RecyclerView adapter over a list of items, with optional header rows above them. Each item
 * gets its holder class and layout from [getViewHolderInfo]; holders are built through their
 * (View) constructor and bound through [BaseViewHolder.bind]. As an [ItemsAdapter] a
 * CleanRecyclerView fills it, asking for the next page when the last item is bound.
 */
abstract class DataAdapter<T : Any> : RecyclerView.Adapter<BaseViewHolder<T>>(), ItemsAdapter<T> {

    private val itemList = mutableListOf<T>()
    private val headers = mutableListOf<Pair<Int, KClass<out BaseViewHolder<*>>?>>()
    private val viewTypes = mutableListOf<ViewHolderInfo<*>>()
    private var itemClickListener: ((T, BaseViewHolder<T>) -> Unit)? = null
    private var recyclerView: RecyclerView? = null
    private var loadMoreListener: OnLoadMoreListener? = null

    /** The listener handed to every holder and presenter; setting it rebinds the rows. */
    var customListener: Any? = null
        @JvmName("assignCustomListener") set(value) {
            field = value
            notifyDataSetChanged()
        }

    /** The items (headers not included). */
    val data: MutableList<T>
        @JvmName("dataList") get() = itemList

    fun getData(): List<T> = itemList

    /** The items as a property; assigning a list replaces them (as [setData]). */
    var items: List<T>
        @JvmName("itemsList") get() = itemList
        @JvmName("assignItems") set(value) = setData(value)

    /** The item at [position] of the items (headers not counted). */
    fun getItem(position: Int): T = itemList[position]

    val headersCount: Int
        get() = headers.size

    /** Holder class and layout of the item at [position] of the data. */
    abstract fun getViewHolderInfo(position: Int): ViewHolderInfo<T>

    fun setData(list: List<T>) {
        itemList.clear()
        itemList.addAll(list)
        notifyDataSetChanged()
    }

    fun setItems(list: List<T>) = setData(list)

    fun updateItems(list: List<T>) = setData(list)

    override fun replaceItems(items: List<T>) = setData(items)

    override fun appendItems(items: List<T>) {
        val start = headers.size + itemList.size
        itemList.addAll(items)
        notifyItemRangeInserted(start, items.size)
    }

    override fun getDataSize(): Int = itemList.size

    override fun enableLoadMore(listener: OnLoadMoreListener) {
        loadMoreListener = listener
    }

    override fun disableLoadMore() {
        loadMoreListener = null
    }

    fun setCustomListener(listener: Any?) {
        customListener = listener
    }

    fun setItemClickListener(listener: (T, BaseViewHolder<T>) -> Unit) {
        itemClickListener = listener
    }

    fun setOnItemClickListener(listener: (T, BaseViewHolder<T>) -> Unit) = setItemClickListener(listener)

    fun setOnItemClick(listener: (T, BaseViewHolder<T>) -> Unit) = setItemClickListener(listener)

    /** Adds a header row of [layoutRes] above the items, held by [holderClass] if given. */
    fun addHeader(layoutRes: Int, holderClass: KClass<out BaseViewHolder<*>>? = null) {
        headers.add(layoutRes to holderClass)
        notifyItemInserted(headers.size - 1)
    }

    fun removeHeader(index: Int) {
        if (index in headers.indices) {
            headers.removeAt(index)
            notifyItemRemoved(index)
        }
    }

    fun updateHeaders() = notifyItemRangeChanged(0, headers.size)

    /** Moves an item (positions in the adapter, headers counted). */
    fun moveItem(fromPosition: Int, toPosition: Int) {
        val from = fromPosition - headers.size
        val to = toPosition - headers.size
        if (from !in itemList.indices || to !in itemList.indices) return
        itemList.add(to, itemList.removeAt(from))
        notifyItemMoved(fromPosition, toPosition)
    }

    /** Sets this adapter on [recycler]. */
    fun attachTo(recycler: RecyclerView) {
        recyclerView = recycler
        recycler.adapter = this
    }

    fun attachRecyclerView(recycler: RecyclerView) = attachTo(recycler)

    override fun getItemCount(): Int = headers.size + itemList.size

    override fun getItemViewType(position: Int): Int {
        if (position < headers.size) return HEADER_TYPE + position
        val info = getViewHolderInfo(position - headers.size)
        // ViewHolderInfo equality is by holder class: one view type per holder class.
        val index = viewTypes.indexOf(info)
        if (index >= 0) return index
        viewTypes.add(info)
        return viewTypes.size - 1
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<T> {
        if (viewType >= HEADER_TYPE && viewType - HEADER_TYPE < headers.size) {
            val (layoutRes, holderClass) = headers[viewType - HEADER_TYPE]
            val view = LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)
            val holder = holderClass?.java?.getConstructor(View::class.java)?.newInstance(view)
                ?: ViewHolderInfo<Any>().createViewHolder(view)
            return holder as BaseViewHolder<T>
        }
        val info = viewTypes[viewType]
        val layout = info.position
        val view: View = if (layout != null && layout != 0) {
            LayoutInflater.from(parent.context).inflate(layout, parent, false)
        } else {
            FrameLayout(parent.context)
        }
        return info.createViewHolder(view) as BaseViewHolder<T>
    }

    override fun onBindViewHolder(holder: BaseViewHolder<T>, position: Int) {
        if (position < headers.size) {
            holder.bindHeader(position, customListener)
            return
        }
        val index = position - headers.size
        val item = itemList[index]
        holder.bind(item, index, customListener, itemList)
        itemClickListener?.let { listener ->
            holder.itemView.setOnClickListener { listener(item, holder) }
        }
        if (index == itemList.size - 1) loadMoreListener?.onLoadMore()
    }

    override fun onViewRecycled(holder: BaseViewHolder<T>) {
        holder.unbind()
    }

    private companion object {
        // Header rows get view types of their own, apart from the items' holder classes.
        const val HEADER_TYPE = 1_000_000
    }
}
