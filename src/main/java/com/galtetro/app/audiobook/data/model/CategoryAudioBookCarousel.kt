package com.galtetro.app.audiobook.data.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * A row of a carousel of audiobook categories: the carousel (carouselId, name, order) and one of
 * its categories. Like [AudioBookCarousel], deleting the category sets it to null and keeps the row.
 */
@Table(name = "CategoryAudioBookCarousel", id = "_id")
class CategoryAudioBookCarousel(
    @Column(
        name = "category",
        onDelete = Column.ForeignKeyAction.SET_NULL,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        index = true
    )
    val category: CategoryAudioBook? = null,

    @Column(name = "name")
    val name: String? = null,

    @Column(name = "orderBookBisac")
    val order: String? = null,

    @Column(name = "carouselId")
    val carouselId: String? = null,
) : Model() {

    override fun toString(): String = "CategoryAudioBookCarousel($carouselId, $name, $category)"
}
