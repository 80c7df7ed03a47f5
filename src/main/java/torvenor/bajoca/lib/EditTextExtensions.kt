/*
 * Extensions on EditText for reading its text, hiding or showing the soft keyboard, and wiring
 * editor-action and text-change callbacks. onKeyboardAction hides the keyboard after running its
 * callback.
 */
package torvenor.bajoca.lib

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.view.inputmethod.InputMethodManager
import android.widget.EditText

fun EditText.getStringText(): String = this.text.toString()

fun EditText.hideKeyboard() {
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
    imm.hideSoftInputFromWindow(this.windowToken, 0)
}

fun EditText.onKeyboardAction(editorInfoAction: Int, func: () -> Unit) {
    this.setOnEditorActionListener { _, actionId, _ ->
        return@setOnEditorActionListener when (actionId) {
            editorInfoAction -> {
                func()
                hideKeyboard()
                true
            }
            else -> false
        }
    }
}

fun EditText.onTextChanged(listener: (String) -> Unit) {
    addTextChangedListener(object : TextWatcher {
        override fun afterTextChanged(text: Editable?) {}

        override fun beforeTextChanged(cs: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(cs: CharSequence?, start: Int, before: Int, count: Int) {
            // Receives the whole current text after each change, not only the changed part.
            listener(cs.toString())
        }
    })
}

fun EditText.showKeyboard() {
    // Posting defers focusing and the keyboard request until the view's queued work has run.
    post {
        this.requestFocusFromTouch()
        val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.showSoftInput(this, 0)
    }
}
