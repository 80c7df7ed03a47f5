/*
 * Chainable helpers that return the same animator: addTo records it in a caller's list, and
 * setOnEndAction attaches an end callback.
 */
package app.ext

import android.animation.Animator
import android.view.ViewPropertyAnimator

fun ViewPropertyAnimator.addTo(list: MutableList<ViewPropertyAnimator>):  ViewPropertyAnimator {
    list.add(this)
    return this
}

fun ViewPropertyAnimator.setOnEndAction(
        function: () -> Unit
): ViewPropertyAnimator {
    // Replaces any listener already set. A cancelled animation still reports its end, so the
    // action runs then too.
    this.setListener(object: Animator.AnimatorListener {
        override fun onAnimationRepeat(it: Animator) {}
        override fun onAnimationEnd(it: Animator) { function() }
        override fun onAnimationCancel(it: Animator) {}
        override fun onAnimationStart(it: Animator) {}
    })
    return this
}
