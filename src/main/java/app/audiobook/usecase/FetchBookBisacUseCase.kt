package app.audiobook.usecase

import app.book.BookBisacRepository
import com.galtetro.app.audiobook.data.model.BookBisacDto
import com.galtetro.app.core.exception.Failure
import either.Either

/**
 * The BISAC categories that hold audiobooks: from the server, kept in the cache; when the server
 * can't be reached, the cached ones.
 */
class FetchBookBisacUseCase(
    private val cloud: BookBisacRepository,
    private val cache: BookBisacRepository
) {

    suspend fun execute(): Either<Failure, List<BookBisacDto>> =
        when (val remote = cloud.fetchBisacBooks()) {
            is Either.Success -> {
                cache.updateBisacBooks(remote.data)
                remote
            }
            is Either.Error -> cache.fetchBisacBooks()
        }
}
