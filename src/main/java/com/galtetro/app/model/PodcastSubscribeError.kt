/*
 * ErrorEvent subclass that carries only the podcast name for a subscribe error.
 */
package com.galtetro.app.model

class PodcastSubscribeError(val podcastName: String): ErrorEvent()
