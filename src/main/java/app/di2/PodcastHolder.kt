/*
 * Carries a single Podcast as a public, read-only property.
 */
package app.di2

import com.galtetro.app.model.Podcast

class PodcastHolder(val podcast: Podcast)
