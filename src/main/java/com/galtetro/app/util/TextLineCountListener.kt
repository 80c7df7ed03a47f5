/*
 * Reports a TextView's line count once, on its next global layout, then unregisters itself so
 * later layouts stay silent.
 */
package com.galtetro.app.util

import android.view.ViewTreeObserver
import android.widget.TextView

internal class TextLineCountListener(val listener: (Int) -> Unit, val view: TextView) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        listener(view.lineCount)
        view.viewTreeObserver.removeOnGlobalLayoutListener(this)
    }
}
