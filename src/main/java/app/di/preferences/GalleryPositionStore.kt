/*
 * Wraps the stored gallery position in Single values, so preference reads and writes run at
 * subscription time.
 */
package app.di.preferences

import com.galtetro.core.user.UserPreferences
import io.reactivex.Single

class GalleryPositionStore(
    private val mPrefs: UserPreferences
) {
    fun getCurrentGalleryItem(): Single<Int> {
        // Deferred so the preference is read at each subscription, not when this method is called.
        return Single.defer { Single.just(mPrefs.currentGalleryItem) }
    }

    fun setGalleryItem(position: Int): Single<Boolean> {
        // Writes on subscription and always reports true.
        return Single.fromCallable { savePosition(position) }
    }

    private fun savePosition(position: Int): Boolean {
        mPrefs.currentGalleryItem = position
        return true
    }
}
