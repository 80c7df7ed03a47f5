/*
 * Links one ActiveAndroid row to either an AudioBookCarousel or a CategoryAudioBookCarousel. Both
 * references are indexed and set to null when the row they point to is deleted.
 */
package com.galtetro.app.audiobook.data.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

@Table(name = "AudioBookCarouselItemEntity", id = "_id")
class AudioBookCarouselItemEntity() : Model() {

    @Column(index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var audioBookCarousel : AudioBookCarousel? = null
        private set

    @Column(index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var categoryAudioBookCarousel : CategoryAudioBookCarousel? = null
        private set

    /**
     * Each secondary constructor fills exactly one reference, and the setters are private, so the
     * other stays null. The no-arg constructor leaves both null, which toString reports as
     * unknown.
     */
    constructor(audioBookCarousel : AudioBookCarousel) : this() {
        this.audioBookCarousel = audioBookCarousel
    }

    constructor(categoryAudioBookCarousel : CategoryAudioBookCarousel) : this() {
        this.categoryAudioBookCarousel = categoryAudioBookCarousel
    }

    override fun toString(): String = when {
        audioBookCarousel != null -> "CarouselAudioBook Item: $audioBookCarousel"
        categoryAudioBookCarousel != null -> "CategoryCarouselAudioBook Item: $categoryAudioBookCarousel"
        else -> "unknown"
    }
}
