package adapter

import app.view.ViewHolderInfo
import kotlin.reflect.KClass

/** A [DataAdapter] whose items all use one holder class and one layout. */
open class GenericAdapter<T : Any>(
    private val holderClass: KClass<out BaseViewHolder<T>>,
    private val layoutRes: Int
) : DataAdapter<T>() {

    constructor(holderClass: Class<out BaseViewHolder<T>>, layoutRes: Int) : this(holderClass.kotlin, layoutRes)

    override fun getViewHolderInfo(position: Int): ViewHolderInfo<T> = ViewHolderInfo(holderClass, layoutRes)
}
