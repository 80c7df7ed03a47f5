/*
 * Backs the bisac book repository with a local store: updates replace the stored books and fetches
 * read them back, each wrapped by Either.fromFunction.
 */
package app.provider

import app.audiobook.cache.BookBisacStore
import app.book.BookBisacRepository
import com.galtetro.app.audiobook.data.model.BookBisacDto
import either.Either

class AudiobookCacheRepository(val cache: BookBisacStore) :
    BookBisacRepository {
    override fun updateBisacBooks(list: List<BookBisacDto>) =
        Either.fromFunction { cache.replaceBooks(list) }

    override suspend fun fetchBisacBooks() = Either.fromFunction { cache.getBooks() }
}
