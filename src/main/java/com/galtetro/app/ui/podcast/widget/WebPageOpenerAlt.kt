/*
 * Starts WebViewActivity for each given URL, titled with the podcast's title.
 */
package com.galtetro.app.ui.podcast.widget

import android.content.Context
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewActivity

internal class WebPageOpenerAlt(
	private val context: Context,
	private val podcast: Podcast,
) : Function1<String, Unit> {

	override fun invoke(url: String) {
		// The title is passed as an empty string when the podcast has none.
		context.startActivity(WebViewActivity.WebViewActivityLauncher.createTitleIntent(context, url, podcast.title.orEmpty()))
	}
}
