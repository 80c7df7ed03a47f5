/*
 * Deletes the downloaded audios that match the set filters. The repository first resolves the
 * filtered list, and that list is then passed to deleteAll.
 */
package app.audio.usecase

import app.audio.repository.AudioDownloadRepository
import app.presenter2.UseCase
import com.galtetro.app.data.filter.model.Filter
import io.reactivex.Completable
import javax.inject.Inject

class DeleteAllAudiosUseCase : UseCase() {
    @Inject lateinit var repository: AudioDownloadRepository
    private var filters: List<Filter>? = null

    /**
     * filters stays null until setFilters is called, and that null is handed to the repository as
     * it is.
     */
    override fun createCompletable(): Completable =
            repository.getFilteredAudios(filters)
                    .flatMapCompletable { repository.deleteAll(it) }

    fun setFilters(filters: List<Filter>): DeleteAllAudiosUseCase {
        this.filters = filters
        return this
    }
}
