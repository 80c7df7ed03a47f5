package torvenor.bajoca.lib

import android.view.View

// Call forms of the View properties of ViewExtensionsKt (visible, enable, lastChild) as the
// callers write them: view.setVisible(b), view.setEnable(b), view.getLastChild().

fun View.setVisible(visible: Boolean) {
  this.visible = visible
}

fun View.setEnable(enable: Boolean) {
  this.enable = enable
}

fun View.getLastChild(): View? = lastChild
