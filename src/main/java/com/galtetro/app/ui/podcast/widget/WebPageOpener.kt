/*
 * Opens a URL in WebViewActivity, with the podcast's title as the page title.
 */
package com.galtetro.app.ui.podcast.widget

import android.content.Context
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewActivity

internal class WebPageOpener(
	private val context: Context,
	private val podcast: Podcast,
) : Function1<String, Unit> {

	override fun invoke(url: String) {
		// A null podcast title is passed as an empty string.
		context.startActivity(WebViewActivity.WebViewActivityLauncher.createTitleIntent(context, url, podcast.title.orEmpty()))
	}
}
