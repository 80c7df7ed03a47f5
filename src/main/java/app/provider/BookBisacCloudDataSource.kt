/*
 * Remote side of the bisac book repository, which reads the bisac list from the audiobook service
 * through Either.request and the connectivity checker.
 */
package app.provider

import app.book.BookBisacRepository
import app.connectivity.ConnectivityChecker
import app.di.factories.AudiobookService
import com.galtetro.app.audiobook.data.model.BookBisacDto
import com.galtetro.app.core.exception.Failure
import either.Either

class BookBisacCloudDataSource(
    private val networkHandler: ConnectivityChecker,
    val service: AudiobookService
) : BookBisacRepository {
    /**
     * This source does not support writes. It throws Failure.RepositoryMethodNotFound rather than
     * returning an Either error.
     */
    override fun updateBisacBooks(bookBisacList: List<BookBisacDto>): Either<Failure, Unit> {
        throw Failure.RepositoryMethodNotFound
    }

    override suspend fun fetchBisacBooks() = Either.request(networkHandler) { service.getBookBisacList() }
}
