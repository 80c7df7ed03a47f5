/*
 * Keeps a ranked podcast list in an ActiveAndroid table, with Gson names for each column.
 * clearTable deletes every row. saveAll only appends, so earlier rows stay unless clearTable runs
 * first.
 */
package com.galtetro.app.model

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.activeandroid.query.Delete
import com.galtetro.app.util.runInTransaction
import com.google.gson.annotations.SerializedName

@Table(name = "PodcastRanking", id = "_id")
data class PodcastRanking(
    @SerializedName("podcast")
    @Column(
        name = "podcast",
        onDelete = Column.ForeignKeyAction.SET_NULL,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        index = true
    )
    var _podcast: Podcast? = null,
    @SerializedName("ranking")
    @Column(name = "ranking")
    var _ranking: String? = null,
    @SerializedName("featured")
    @Column(name = "featured")
    var _featured: Boolean? = false,
) : Model() {
    companion object {
        fun clearTable() {
            Delete().from(PodcastRanking::class.java).execute<PodcastRanking>()
        }

        fun saveAll(list: List<Podcast>?) {
            // A null list writes nothing.
            if (list != null) {
                runInTransaction {
                    // Each podcast is saved before its ranking row, so the row refers to a stored
                    // podcast id.
                    list.forEach { episode ->
                        episode.save()
                        // Only the podcast is set, so these rows get a null ranking and featured
                        // false.
                        PodcastRanking(_podcast = episode).save()
                    }
                }
            }
        }
    }

    /**
     * These are non-null views over nullable columns: missing values become a new Podcast, an
     * empty string or false.
     */
    val podcast: Podcast
        get() = _podcast ?: Podcast()
    val ranking: String
        get() = _ranking.orEmpty()
    val featured: Boolean
        get() = _featured ?: false
}
