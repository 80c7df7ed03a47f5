/*
 * Records on the layout the widths of a label and its button for two texts while the button is
 * shown. A posted step stores the collapsed widths and sets the second text. A further posted step
 * stores the expanded widths and then calls onMeasured.
 */
package com.galtetro.app.ui.podcast.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

internal class VisibleLabelMeasurer(
	private val initialTextRes: Int,
	private val layout: PodcastAppBarLayout,
	private val finalTextRes: Int,
	private val onMeasured: () -> Unit,
) : Function2<LinearLayout, TextView, Boolean> {

	override fun invoke(container: LinearLayout, text: TextView): Boolean {
		// The container is made visible here, unlike in HiddenLabelMeasurer.
		container.visibility = View.VISIBLE
		text.setText(initialTextRes)
		// Posting delays each read until after this call returns, so the layout pass started by
		// setText can first measure the new text.
		return layout.post {
			measureAndPostLayout(layout, text, container, finalTextRes, onMeasured)
		}
	}

	companion object {

		private fun measureAndPostLayout(
			layout: PodcastAppBarLayout,
			text: TextView,
			container: LinearLayout,
			textRes: Int,
			onMeasured: () -> Unit,
		) {
			PodcastAppBarLayout.setCollapsedTextWidthOf(layout, text.measuredWidth)
			PodcastAppBarLayout.setCollapsedButtonWidthOf(layout, container.measuredWidth)
			text.setText(textRes)
			layout.post {
				applyFinalWidths(layout, text, container, onMeasured)
			}
		}

		private fun applyFinalWidths(
			layout: PodcastAppBarLayout,
			text: TextView,
			container: LinearLayout,
			onMeasured: () -> Unit,
		) {
			PodcastAppBarLayout.setExpandedTextWidthOf(layout, text.measuredWidth)
			PodcastAppBarLayout.setExpandedButtonWidthOf(layout, container.measuredWidth)
			onMeasured()
		}
	}
}
