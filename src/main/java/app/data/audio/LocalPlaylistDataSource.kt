/*
 * Keeps featured playlists as HomeItemEntity rows whose featured-playlist column is non-zero.
 * getData re-reads them after table changes, and saveData writes them in one transaction.
 */
package app.data.audio

import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.data.home.model.HomeItemEntity
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import datasource.LocalDataSource
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import javax.inject.Inject

/**
 * Responsible of queries to local cache.
 */
class LocalPlaylistDataSource : LocalDataSource<AudioPlaylist> {
    @Inject
    lateinit var userPrefs: UserPreferences

    /**
     * A burst of AudioPlaylist or HomeItemEntity table changes within 500 ms triggers one query.
     */
    override fun getData(): Flowable<List<AudioPlaylist>> =
        observeTables(AudioPlaylist::class, HomeItemEntity::class)
            .debounce(500, TimeUnit.MILLISECONDS)
            .map {
                // The change value is ignored, all featured rows are read again, and rows with a
                // null featuredPlaylist are dropped.
                Select()
                    .from(HomeItemEntity::class.java)
                    .where(HomeItemEntity.FEATURED_PLAYLIST + "!=?", 0)
                    .execute<HomeItemEntity>()
                    ?.mapNotNullTo(ArrayList()) { it.featuredPlaylist }
            }

    override fun saveData(force: Boolean, data: List<AudioPlaylist>) {
        // With force set, the old featured rows are deleted before any new row is saved.
        runInTransaction {
            if (force) clearPlaylists()
            data.forEach {
                // updateFollowed runs first, so its changes are stored with the row.
                it.updateFollowed(userPrefs = userPrefs)
                HomeItemEntity(it).save()
            }
        }
    }

    /**
     * This uses the same filter as getData, so other HomeItemEntity rows are kept.
     */
    private fun clearPlaylists() {
        Delete().from(HomeItemEntity::class.java)
            .where(HomeItemEntity.FEATURED_PLAYLIST + "!=?", 0)
            .execute<HomeItemEntity>()
    }
}
