/*
 * Loads a podcast image into an ImageView through the layout's image loader. invoke starts a
 * network request and hands it an ImageRequestConfigurer. The configurer fills in the resized URL,
 * placeholder, corners, error and listener providers before the result goes into the view.
 */
package com.galtetro.app.ui.podcast.widget

import android.content.Context
import android.widget.ImageView
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.podcast.widget.ImageSetters.CornerRadiusProvider
import com.galtetro.app.ui.podcast.widget.ImageSetters.DeviceHeightProvider
import com.galtetro.app.ui.podcast.widget.ImageSetters.DeviceWidthProvider
import com.galtetro.app.ui.podcast.widget.ImageSetters.DrawableConsumerProvider
import com.galtetro.app.ui.podcast.widget.ImageSetters.ResizedImageUrlProvider
import imageloader.ImageLoader.ImageRequestBuilder

internal class PodcastImageLoader(
	private val layout: PodcastAppBarLayout,
	private val podcast: Podcast,
) : Function2<Context, ImageView, Unit> {

	override fun invoke(context: Context, view: ImageView) {
		// The configurer runs against the request builder, so every setting is in place before
		// into(view) is called.
		layout.imageLoader.network(ImageRequestConfigurer(podcast, context, layout))
			.into(view)
	}

	private class ImageRequestConfigurer(
		private val podcast: Podcast,
		private val context: Context,
		private val layout: PodcastAppBarLayout,
	) : Function1<ImageRequestBuilder, Unit> {

		/**
		 * Each provider object is passed as it stands; only the URL and listener ones receive the
		 * layout and context.
		 */
		override fun invoke(request: ImageRequestBuilder) {
			request.url(ResizedImageUrlProvider(podcast, context, layout))
			request.placeholder(DeviceWidthProvider)
			request.corners(CornerRadiusProvider)
			request.error(DeviceHeightProvider)
			request.listener(DrawableConsumerProvider(layout, context))
		}
	}
}
