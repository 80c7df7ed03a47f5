/*
 * Stand-in for vicpin's kpresenteradapter ViewHolderPresenter (Kotlin variant, not served by any
 * registry; own code): the presenter of one list row; the adapter sets its view, data and custom
 * listener, then calls onCreate once and onBind on each bind.
 */
package com.vicpin.kpresenteradapter

abstract class ViewHolderPresenter<Data, View> {
    private var item: Data? = null

    @Suppress("UNCHECKED_CAST")
    var data: Data
        get() = item as Data
        set(value) {
            item = value
        }

    var view: View? = null
    var customListener: Any? = null

    open fun onCreate() {}

    open fun onBind() {}

    open fun onDestroy() {}
}
