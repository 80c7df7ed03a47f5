/*
 * Starts each received intent as an activity through the stored context.
 */
package com.galtetro.app.ui.podcast.widget

import android.content.Context
import android.content.Intent

internal class IntentStarter(private val context: Context) : Function1<Intent, Unit> {

	override fun invoke(intent: Intent) {
		context.startActivity(intent)
	}
}
