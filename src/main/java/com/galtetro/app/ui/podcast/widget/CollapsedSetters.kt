package com.galtetro.app.ui.podcast.widget

import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

/**
 * Instances of [Function1] that set width, left margin, height and padding of the subscribe views.
 *
 * **Usage:**
 *
 * [CollapsedSetters.LeftMarginSetter] adjusts the left margin of the subscribe text.
 *
 * [CollapsedSetters.TextWidthSetter] sets the subscribe text width.
 *
 * [CollapsedSetters.PaddingSetter] sets the horizontal padding of the subscribe button.
 *
 * [CollapsedSetters.WidthSetter] sets the button width.
 *
 * [CollapsedSetters.HeightSetter] is used to set button height programmatically.
 */
internal object CollapsedSetters {

    /**
     * In this object the unsuffixed setters target the abTest views and the "2" setters target the
     * regular views. HeightSetter is the exception.
     */
    internal class TextWidthSetter(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(width: Int) = applyWidth(width)

        /**
         * Sets the subscribe text width.
         */
        private fun applyWidth(width: Int) {
            layout.abTestSubscribeTextOf()?.setWidth(width)
        }
    }

    internal class TextWidthSetter2(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(width: Int) = applyWidth(width)

        /**
         * Sets the subscribe text width.
         */
        private fun applyWidth(width: Int) {
            layout.subscribeTextOf()?.setWidth(width)
        }
    }

    internal class LeftMarginSetter(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(leftMargin: Int) = applyLeftMargin(leftMargin)

        /**
         * Adjusts left margin according to the given value.
         */
        private fun applyLeftMargin(leftMargin: Int) {
            // A fresh params object replaces the existing one, so width, height and the other
            // margins reset to wrap content and only the left margin is kept.
            val lleftMarginLayoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                this.leftMargin = leftMargin
            }
            layout.abTestSubscribeTextOf()?.layoutParams = lleftMarginLayoutParams
        }
    }

    internal class LeftMarginSetter2(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(leftMargin: Int) = applyLeftMargin(leftMargin)

        /**
         * Adjusts left margin according to the given value.
         */
        private fun applyLeftMargin(leftMargin: Int) {
            val lleftMarginLayoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                this.leftMargin = leftMargin
            }
            layout.subscribeTextOf()?.layoutParams = lleftMarginLayoutParams
        }
    }

    internal class PaddingSetter(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(padding: Int) = applyPadding(padding)

        /**
         * Sets the same padding on the left and right of the subscribe button.
         */
        private fun applyPadding(padding: Int) {
            // Vertical padding is forced to zero on every call.
            layout.abTestSubscribeButtonOf()?.setPadding(padding, 0, padding, 0)
        }
    }

    internal class PaddingSetter2(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(padding: Int) = applyPadding(padding)

        /**
         * Sets the same padding on the left and right of the subscribe button.
         */
        private fun applyPadding(padding: Int) {
            // Top and bottom padding are zeroed, as in PaddingSetter.
            layout.subscribeButtonOf()?.setPadding(padding, 0, padding, 0)
        }
    }

    internal class WidthSetter(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(width: Int) = applyWidth(width)

        /**
         * Sets the button width.
         */
        private fun applyWidth(width: Int) {
            // Mutates the existing params without requesting layout. It does nothing when the view
            // or its params are null.
            layout.abTestSubscribeButtonOf()?.layoutParams?.width = width
        }
    }

    internal class WidthSetter2(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(width: Int) = applyWidth(width)

        /**
         * Sets the button width.
         */
        private fun applyWidth(width: Int) {
            layout.subscribeButtonOf()?.layoutParams?.width = width
        }
    }

    /**
     * The only height setter here, and it acts on subscribeButtonOf. No setter here changes the
     * height of abTestSubscribeButtonOf.
     */
    internal class HeightSetter(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(height: Int) = applyHeight(height)

        /**
         * Sets button height programmatically.
         */
        private fun applyHeight(height: Int) {
            layout.subscribeButtonOf()?.layoutParams?.height = height
        }
    }
}
