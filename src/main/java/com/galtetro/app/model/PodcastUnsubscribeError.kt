/*
 * ErrorEvent subclass that carries only the podcast name for an unsubscribe error.
 */
package com.galtetro.app.model

class PodcastUnsubscribeError(val podcastName: String): ErrorEvent()
