/*
 * Launches every intent it is given as an activity, using the stored context.
 */
package com.galtetro.app.ui.podcast.widget

import android.content.Context
import android.content.Intent

internal class IntentStarterAlt(private val context: Context) : Function1<Intent, Unit> {

	override fun invoke(intent: Intent) {
		context.startActivity(intent)
	}
}
