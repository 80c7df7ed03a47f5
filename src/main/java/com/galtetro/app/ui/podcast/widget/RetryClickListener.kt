/*
 * Sends every click to the presenter's onActionClick, the same call ActionClickListener makes.
 */
package com.galtetro.app.ui.podcast.widget

import android.view.View

internal class RetryClickListener(
	private val layout: PodcastAppBarLayout,
) : Function1<View, Unit> {

	override fun invoke(view: View) {
		layout.presenter.onActionClick()
	}
}
