/*
 * Describes the view holder type for an adapter item and creates instances of it by reflection,
 * falling back to DefaultViewHolder when no class is given. Equality and hashing use only the
 * class, so infos that differ only in position compare equal.
 */
package app.view

import android.view.View
import adapter.BaseViewHolder
import kotlin.reflect.KClass

class ViewHolderInfo<out T : Any>(private val viewHolderClass: KClass<out BaseViewHolder<*>>? = null) {
    var position: Int? = null
        private set
    var view: View? = null
        private set

    constructor(viewHolderClass: KClass<out BaseViewHolder<*>>?, position: Int) : this(viewHolderClass) {
        this.position = position
    }

    /**
     * The class needs a public constructor that takes a single View.
     */
    fun createViewHolder(view: View) = viewHolderClass?.java?.getConstructor(View::class.java)?.newInstance(view) ?: DefaultViewHolder(view, view)

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else if (other !is ViewHolderInfo<*>) false else viewHolderClass == other.viewHolderClass
    }

    override fun hashCode(): Int {
        return viewHolderClass?.hashCode() ?: 0
    }

    override fun toString(): String {
        return "ViewInfo(viewHolderClass=$viewHolderClass)"
    }

    class DefaultViewHolder(override val itemView: View, view: View) : BaseViewHolder<Nothing>(view) {
        override val placeholder: Nothing? = null
    }
}
