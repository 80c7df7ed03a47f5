/*
 * Produces a Single that stores a gallery position in GalleryPositionStore; callers set the
 * position with withIndex before the source is created, otherwise 0 is stored.
 */
package app.usecase4

import app.di.preferences.GalleryPositionStore
import app.presenter2.SingleUseCase
import io.reactivex.Single

class ContentStatusUseCase(private val repository: GalleryPositionStore) : SingleUseCase<Boolean>() {

    private var index: Int = 0
    override fun createSource(): Single<Boolean> = repository.setGalleryItem(index)

    /**
     * Returns the same instance so the index can be set inline before execution.
     */
    fun withIndex(index: Int): ContentStatusUseCase {
        this.index = index
        return this
    }

}
