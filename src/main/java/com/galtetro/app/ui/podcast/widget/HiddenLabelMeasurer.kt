/*
 * Records on the layout how wide a label and its button are for two texts, with the button hidden.
 * Each text change is followed by a posted step that reads the widths: collapsed ones after the
 * first text, expanded ones after the second, and only then does onMeasured run.
 */
package com.galtetro.app.ui.podcast.widget

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

internal class HiddenLabelMeasurer(
	private val initialTextRes: Int,
	private val layout: PodcastAppBarLayout,
	private val finalTextRes: Int,
	private val onMeasured: () -> Unit,
) : Function2<LinearLayout, TextView, Boolean> {

	override fun invoke(container: LinearLayout, text: TextView): Boolean {
		// INVISIBLE views still take part in layout, so their measured widths stay meaningful
		// while hidden.
		container.visibility = View.INVISIBLE
		text.setText(initialTextRes)
		// Returns View.post's result; false means the step was not queued, so no widths are stored
		// and onMeasured never runs.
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
