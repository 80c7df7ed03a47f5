/*
 * Forwards every click to the layout presenter's onActionClick, ignoring which view was clicked.
 */
package com.galtetro.app.ui.podcast.widget

import android.view.View

internal class ActionClickListener(
	private val layout: PodcastAppBarLayout,
) : Function1<View, Unit> {

	override fun invoke(view: View) {
		layout.presenter.onActionClick()
	}
}
