/*
 * Stores a search text on the shared StartSearchEventTracker without sending anything. If
 * setSearchText was never called, execute leaves the tracker untouched and still returns
 * Success(Unit).
 */
package analytics2

import app.analytics4.StartSearchEventTracker
import app.presenter2.SuspendUseCase
import com.galtetro.app.core.exception.Failure
import either.Either

class SearchTextSaver(
    private val cache: StartSearchEventTracker
) : SuspendUseCase<Unit> {

    private var searchText: String? = null

    fun setSearchText(searchText: String): SearchTextSaver {
        this.searchText = searchText
        return this
    }

    override suspend fun execute(): Either<Failure, Unit> {
        searchText?.let { cache.setSearchText(it) }
        return Either.Success(Unit)
    }
}
