/*
 * Stores a search result row that points to a podcast through an indexed foreign-key column, and
 * exposes that podcast through PodcastHolder. When the podcast row is deleted, the reference
 * becomes null.
 */
package com.galtetro.app.data.search.cache

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.model.Podcast
import app.listing.PodcastHolder

@Table(name = "AudioBookSearch", id = "_id")
class AudioBookSearch(
        @Column(index = true,
                onDelete = Column.ForeignKeyAction.SET_NULL,
                onUpdate = Column.ForeignKeyAction.CASCADE)
        private var _audioBook: Podcast? = null) : Model(), PodcastHolder {

    val audioBook: Podcast?
        get() = _audioBook

    override val podcast: Podcast?
        get() = audioBook

    /**
     * Two entries are equal when they reference equal podcasts. hashCode agrees with this, and a
     * null podcast hashes to 0.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is AudioBookSearch)
            return false

        if (this._audioBook != other._audioBook) return false

        return true
    }

    override fun hashCode(): Int = _audioBook.hashCode()

    override fun toString(): String = "AudioBookSearch(_audioBook=$_audioBook)"
}
