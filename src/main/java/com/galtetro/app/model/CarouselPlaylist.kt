/*
 * Stores a playlist's place in a named carousel as an ActiveAndroid table row, with read-only
 * accessors over the constructor columns. Equality and hashing rest on the row id that Model
 * assigns.
 */
package com.galtetro.app.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table

/**
 * Deleting the linked playlist row clears this reference instead of removing the carousel entry.
 * carouselPosition defaults to 1.
 */
@Table(name = "CarouselPlaylist", id = "_id")
data class CarouselPlaylist(@Column(name = "Playlist",
                                    index = true,
                                    onDelete = Column.ForeignKeyAction.SET_NULL,
                                    onUpdate = Column.ForeignKeyAction.CASCADE) var _playlist: AudioPlaylist? = null,
                            @Column(name = "name") val _name: String? = null,
                            @Column(name = "carouselId") val _carouselId: String? = null,
                            @Column(name = "carouselPosition") val _carouselPosition: Int = 1) : Model() {

    val playlist: AudioPlaylist?
        get() = _playlist

    val name: String?
        get() = _name

    val carouselId: String?
        get() = _carouselId

    val carouselPosition: Int
        get() = _carouselPosition

    override fun equals(o: Any?): Boolean {
        if (this === o) return true
        if (o == null || CarouselPlaylist::class.java != o.javaClass) return false

        val that = o as CarouselPlaylist

        // Until it has a row id, a record equals only itself, which the identity check above
        // catches, and never another instance.
        if (getId() == null) {
            return (false)
        }
        return getId() == that.getId()

    }

    override fun hashCode(): Int {
        // Equality is by row id alone, so the hash is the Model's, from the same id.
        return super.hashCode()
    }
}
