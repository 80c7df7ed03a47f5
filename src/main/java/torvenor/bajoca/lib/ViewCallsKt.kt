package torvenor.bajoca.lib

import android.content.Context
import android.view.View
import android.widget.EditText

// Call forms of the View properties of ViewExtensionsKt (visible, enable, lastChild) as the
// callers write them: view.setVisible(b), view.setEnable(b), view.getLastChild().

fun View.setVisible(visible: Boolean) {
  this.visible = visible
}

fun View.getVisible(): Boolean = visible

fun View.setEnable(enable: Boolean) {
  this.enable = enable
}

fun View.getLastChild(): View? = lastChild

// Property forms of EditText.getStringText() and Context.getStatusBarHeight().
val EditText.stringText: String
  get() = getStringText()

val Context.statusBarHeight: Int
  get() = getStatusBarHeight()
