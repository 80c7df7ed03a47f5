/*
 * View holder that, when built, applies the blue AudioStatusButton theme and marks itself
 * selected.
 */
package app.injection.view

import android.view.View
import com.galtetro.app.widget.AudioStatusButton

open class AudioStatusViewHolder(
    override val containerView: View
) : AudioViewHolder(containerView) {
    init {
        setStatusTheme(AudioStatusButton.Theme.BLUE)
        markSelected()
    }
}
