/*
 * Flattens AudioMagazine entries into the SelectableItem rows of a magazine screen. The rows are
 * one PositionItem holding the first entry's issue, then, for each sectionName, a SectionItem
 * followed by one row per audio. Groups keep the order in which each name first appears, because
 * groupBy preserves insertion order. A row takes over progress, status and selection from the row
 * at the same index in getCurrentData() when the audio ids match.
 */
package com.galtetro.app.data.magazine.mapper

import android.content.Context
import app.home.AudioSection
import app.home.HomeDefaults
import app.home.SelectableAudioView
import app.home.section.EmptySection
import app.selector.SelectableItem
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.magazine.AudioMagazine
import transformer.ListTransformer

class MagazineMapper(val context: Context) : ListTransformer<SelectableItem, AudioMagazine>() {

    override fun transform(newData: List<AudioMagazine>): List<SelectableItem> {
        val magazine = mutableListOf<SelectableItem>()
        // Empty input returns an empty list, with no PositionItem.
        if (newData.isNotEmpty()) {
            magazine.add(SelectableItem.PositionItem(newData.first().issue))

            newData
                .groupBy { it.sectionName }
                .forEach { createAudioGroup(it.key, it.value.map { audioMagazine -> audioMagazine.audio }, magazine) }
        }
        return magazine
    }

    private fun createAudioGroup(title: String, audios: List<Audio>, magazine: MutableList<SelectableItem>) {
        val channel = AudioSection(
            title,
            audios.map { AudioView(it) },
            HomeDefaults.defaultPosition,
            EmptySection()
        )
        magazine.add(SelectableItem.SectionItem(channel))

        audios.forEach { audio ->
            val audioView = AudioView(audio)
            // magazine.size is the index this row is about to take: the first audio after
            // [PositionItem, SectionItem] is compared with previous index 2. With no earlier data,
            // nothing is copied.
            val prevSelectable = getCurrentData()?.getOrNull(magazine.size)

            // Carry over the state of the item previously shown at this position
            if (prevSelectable is SelectableAudioView && prevSelectable.audioView.audio?.id == audio.id) {
                audioView.previousProgress = prevSelectable.audioView.previousProgress
                audioView.previousStatus = prevSelectable.audioView.previousStatus
                audioView.isSelected = prevSelectable.audioView.isSelected
            }

            if (audio.isFans)
                magazine.add(SelectableItem.AudioViewItem(audioView))
            else
                magazine.add(SelectableItem.AudioItem(audioView))
        }
    }
}
