/*
 * Reads, saves, clears and wholesale replaces BookBisacDto rows stored through ActiveAndroid
 * delete and select queries and model saves.
 */
package app.audiobook.cache

import android.content.Context
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.audiobook.data.model.BookBisacDto
import com.galtetro.app.util.runInTransaction

class BookBisacStore(private val context: Context) {

    fun deleteAll() {
        Delete().from(BookBisacDto::class.java).execute<BookBisacDto>()
    }

    /**
     * A null query result becomes an empty list.
     */
    fun getBooks(): List<BookBisacDto> = Select().from(BookBisacDto::class.java).execute() ?: emptyList()

    fun saveBook(element: BookBisacDto) {
        element.save()
    }

    fun replaceBooks(list: List<BookBisacDto>) {
        runInTransaction {
            // Clearing first leaves only the given rows stored; an empty list empties the table.
            deleteAll()
            list.forEach { saveBook(it) }
        }
    }

}
