/*
 * Extensions that show a view or hide it, freeing its layout space.
 */
package app.ui.effects

import android.view.View

fun View.hideView() {
    this.visibility  = View.GONE
}

fun View.showView() {
    this.visibility  = View.VISIBLE
}
