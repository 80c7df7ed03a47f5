package app.converter

import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPodcast

/** The audios of a podcast's audio rows, in order; rows whose audio was deleted are left out. */
fun toAudios(audioPodcasts: List<AudioPodcast?>?): List<Audio> = audioPodcasts.orEmpty().mapNotNull { it?.audio }
