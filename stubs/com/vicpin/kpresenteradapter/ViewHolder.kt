/*
 * Stand-in for vicpin's kpresenteradapter ViewHolder (Kotlin variant, not served by any registry;
 * own code): a RecyclerView row with its presenter, its context and the adapter's custom listener.
 */
package com.vicpin.kpresenteradapter

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ViewHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    open val containerView: View get() = itemView
    abstract val presenter: ViewHolderPresenter<T, *>?
    var customListener: Any? = null
    val context: Context get() = itemView.context
    private var created = false

    @Suppress("UNCHECKED_CAST")
    internal fun bind(data: T) {
        val p = presenter as ViewHolderPresenter<T, Any>? ?: return
        val first = !created
        created = true
        p.view = this
        p.customListener = customListener
        p.data = data
        if (first) p.onCreate()
        p.onBind()
    }

    internal fun unbind() {
        presenter?.onDestroy()
    }
}
