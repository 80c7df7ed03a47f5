package com.galtetro.app.ui.podcast.widget

import android.view.View
import android.view.animation.Animation

/**
 * Hides the support button once the animation ends, unless it should stay visible.
 *
 * @property visible Whether the view stays visible after the animation.
 * @property layout [PodcastAppBarLayout] instance.
 */
internal class HideAfterAnimationListener(
    private val visible: Boolean,
    private val layout: PodcastAppBarLayout
) : Animation.AnimationListener {

    override fun onAnimationStart(animation: Animation) {}

    /**
     * Runs only after the animation finishes, so the button stays on screen while animating; when
     * visible is true nothing is hidden.
     */
    override fun onAnimationEnd(animation: Animation) {
        if (!visible) layout.supportButtonOf()?.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {}
}
