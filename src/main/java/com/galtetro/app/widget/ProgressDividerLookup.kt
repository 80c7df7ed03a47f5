/*
 * A function object that looks up the button's progressDivider view again on every call.
 */
package com.galtetro.app.widget

import android.view.View
import com.galtetro.app.R

internal class ProgressDividerLookup(private val button: AudioStatusButton) : () -> View {
    override fun invoke(): View {
        return button.findViewById(R.id.progressDivider)
    }

}
