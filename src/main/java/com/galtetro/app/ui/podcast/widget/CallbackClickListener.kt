/*
 * Turns a no-argument callback into a click handler, running it on each click.
 */
package com.galtetro.app.ui.podcast.widget

import android.view.View

internal class CallbackClickListener(private val callback: () -> Unit) : Function1<View, Unit> {

	override fun invoke(view: View) {
		callback()
	}
}
