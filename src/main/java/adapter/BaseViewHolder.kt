package adapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Holder of one list row. Its presenter (given under any of the names below) gets the row's data
 * and this holder as its view.
 */
abstract class BaseViewHolder<T : Any>(view: View) : RecyclerView.ViewHolder(view) {

    /** The row's root view (the holder's view). */
    open val itemView: View
        get() = (this as RecyclerView.ViewHolder).itemView

    open val containerView: View?
        get() = itemView

    val context: Context
        get() = itemView.context

    /** The listener set on the adapter; rows cast it to the interface they expect. */
    var customListener: Any? = null

    /** The adapter's listener as the type the row expects; null when it is not set. */
    @Suppress("UNCHECKED_CAST")
    @JvmName("customListenerAs")
    fun <L> getCustomListener(): L? = customListener as? L

    open val presenter: BasePresenter<T, *>?
        get() = null

    open val placeholder: BasePresenter<T, *>?
        get() = null

    open fun getBasePresenter(): BasePresenter<T, *>? = null
    open fun getPresenterBase(): BasePresenter<T, *>? = null
    open fun getPresenterForAdapter(): BasePresenter<T, *>? = null
    open fun getPresenterAsBase(): BasePresenter<T, *>? = null
    open fun getCleanPresenter(): BasePresenter<T, *>? = null
    open fun providePresenter(): BasePresenter<T, *>? = null

    /** The presenter this row has, whichever name it is given under. */
    fun rowPresenter(): BasePresenter<T, *>? =
        presenter ?: placeholder ?: getBasePresenter() ?: getPresenterBase() ?: getPresenterForAdapter()
        ?: getPresenterAsBase() ?: getCleanPresenter() ?: providePresenter()

    /** Shows [item]: its presenter gets the item and this holder as its view. */
    @Suppress("UNCHECKED_CAST")
    fun bind(item: T, position: Int, customListener: Any?, allItems: List<T> = emptyList()) {
        this.customListener = customListener
        val rowPresenter = rowPresenter() as BasePresenter<T, Any?>?
        rowPresenter?.detach()
        rowPresenter?.models = allItems
        rowPresenter?.dataChangedNotifier = { bindingAdapter?.notifyDataSetChanged() }
        rowPresenter?.attach(item, this, position, customListener)
    }

    /** Shows a header row: its presenter gets this holder as its view, with no item. */
    @Suppress("UNCHECKED_CAST")
    fun bindHeader(position: Int, customListener: Any?) {
        this.customListener = customListener
        val rowPresenter = rowPresenter() as BasePresenter<T, Any?>?
        rowPresenter?.detach()
        rowPresenter?.attach(null, this, position, customListener)
    }

    /** The row leaves the screen: its presenter unbinds, then [destroy] runs. */
    fun unbind() {
        rowPresenter()?.detach()
        destroy()
    }

    open fun destroy() {}
}
