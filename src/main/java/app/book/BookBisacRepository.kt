/*
 * Contract to fetch BISAC books by suspend call and save them, both returning Either with Failure.
 */
package app.book

import com.galtetro.app.audiobook.data.model.BookBisacDto
import com.galtetro.app.core.exception.Failure
import either.Either

interface BookBisacRepository {

    suspend fun fetchBisacBooks(): Either<Failure, List<BookBisacDto>>

    fun updateBisacBooks(bisacBooks: List<BookBisacDto>): Either<Failure, Unit>
}
