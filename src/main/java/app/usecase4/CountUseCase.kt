/*
 * Reads the current gallery position from GalleryPositionStore as a Single, each time a source is
 * created.
 */
package app.usecase4

import app.di.preferences.GalleryPositionStore
import app.presenter2.SingleUseCase
import io.reactivex.Single

class CountUseCase(private val repository: GalleryPositionStore) : SingleUseCase<Int>() {

    override fun createSource(): Single<Int> = repository.getCurrentGalleryItem()
}
