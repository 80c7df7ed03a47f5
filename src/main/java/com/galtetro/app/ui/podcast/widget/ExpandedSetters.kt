package com.galtetro.app.ui.podcast.widget

import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

/**
 * Instances of [Function1] that set width, left margin, height and padding of the subscribe views.
 *
 * **Usage:**
 *
 * [ExpandedSetters.LeftMarginSetter] adjusts the left margin of the subscribe text.
 *
 * [ExpandedSetters.TextWidthSetter] sets the subscribe text width.
 *
 * [ExpandedSetters.PaddingSetter] sets the horizontal padding of the subscribe button.
 *
 * [ExpandedSetters.WidthSetter] sets the button width.
 *
 * [ExpandedSetters.HeightSetter] sets the button height.
 */
internal object ExpandedSetters {

    internal class LeftMarginSetter(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        /**
         * Each setter handles one Int per call, so it can be passed anywhere a (Int) -> Unit is
         * expected.
         */
        override fun invoke(leftMargin: Int) = applyLeftMargin(leftMargin)

        /**
         * Adjusts left margin according to the given value.
         */
        private fun applyLeftMargin(leftMargin: Int) {
            // A new LinearLayout params object replaces the existing one, so any earlier width,
            // height or other margins on the text reset to wrap content and only the left margin
            // survives.
            val lleftMarginLayoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                this.leftMargin = leftMargin
            }
            // When the text view lookup returns null the call does nothing; every null-safe lookup
            // in these setters behaves the same way.
            layout.subscribeTextOf()?.layoutParams = lleftMarginLayoutParams
        }
    }

    internal class TextWidthSetter(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(width: Int) = applyWidth(width)

        /**
         * Sets the subscribe text width.
         */
        private fun applyWidth(width: Int) {
            layout.subscribeTextOf()?.setWidth(width)
        }
    }

    internal class PaddingSetter(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(padding: Int) = applyPadding(padding)

        /**
         * Sets the same padding on the left and right of the subscribe button.
         */
        private fun applyPadding(padding: Int) {
            // Top and bottom padding are set to zero on every call, discarding any vertical
            // padding set elsewhere.
            layout.subscribeButtonOf()?.setPadding(padding, 0, padding, 0)
        }
    }

    internal class WidthSetter(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(width: Int) = applyWidth(width)

        /**
         * Sets the button width.
         */
        private fun applyWidth(width: Int) {
            // Only the existing params field is changed and no layout is requested here, so the
            // new width appears on the next layout pass. Nothing happens if the view or its params
            // are null.
            layout.abTestSubscribeButtonOf()?.layoutParams?.width = width
        }
    }

    internal class HeightSetter(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(height: Int) = applyHeight(height)

        /**
         * Sets button height programmatically.
         */
        private fun applyHeight(height: Int) {
            // As with width, only the params field changes. The view is not laid out again here.
            layout.abTestSubscribeButtonOf()?.layoutParams?.height = height
        }
    }

    /**
     * Same as TextWidthSetter, but it sizes the abTestSubscribeTextOf view.
     */
    internal class TextWidthSetter2(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(width: Int) = applyWidth(width)

        /**
         * Sets the subscribe text width.
         */
        private fun applyWidth(width: Int) {
            layout.abTestSubscribeTextOf()?.setWidth(width)
        }
    }

    internal class LeftMarginSetter2(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(leftMargin: Int) = applyLeftMargin(leftMargin)

        /**
         * Adjusts left margin according to the given value.
         */
        private fun applyLeftMargin(leftMargin: Int) {
            // Replaces the whole params object, so everything except the left margin resets to
            // wrap content.
            val lleftMarginLayoutParams = LinearLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT).apply {
                this.leftMargin = leftMargin
            }
            layout.abTestSubscribeTextOf()?.layoutParams = lleftMarginLayoutParams
        }
    }

    internal class PaddingSetter2(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(padding: Int) = applyPadding(padding)

        /**
         * Sets the same padding on the left and right of the subscribe button.
         */
        private fun applyPadding(padding: Int) {
            layout.abTestSubscribeButtonOf()?.setPadding(padding, 0, padding, 0)
        }
    }

    /**
     * Unlike WidthSetter, which sizes abTestSubscribeButtonOf, this one sizes subscribeButtonOf.
     */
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
     * Targets subscribeButtonOf, while HeightSetter targets abTestSubscribeButtonOf.
     */
    internal class HeightSetter2(private val layout: PodcastAppBarLayout) : (Int) -> Unit {

        override fun invoke(height: Int) = applyHeight(height)

        /**
         * Sets button height programmatically.
         */
        private fun applyHeight(height: Int) {
            layout.subscribeButtonOf()?.layoutParams?.height = height
        }
    }
}
