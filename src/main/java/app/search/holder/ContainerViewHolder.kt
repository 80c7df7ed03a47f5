/*
 * Reuses the podcast search holder, switching it to audiobook mode at creation.
 */
package app.search.holder

import android.view.View

open class ContainerViewHolder(override val containerView: View) : BaseSearchPodcastsHolder(containerView) {
    init {
        setAudiobook(true)
    }
}
