/*
 * Maps BISAC book DTOs to static audiobook categories. accepts keeps a DTO only when its id
 * resolves to a category. transform repeats that lookup and asserts that both the id and the
 * result are non-null, so it expects only DTOs that accepts approved.
 */
package app.audiobook.mapping

import android.content.Context
import com.galtetro.app.audiobook.data.model.BookBisacDto
import com.galtetro.app.model.StaticAudiobookCategoriesEnum
import com.galtetro.app.topic.data.model.Category
import converter.ListConverter

class BookBisacCategoryMapper(private val context: Context) :
    ListConverter<BookBisacDto, Category>() {
    override fun accepts(dto: BookBisacDto): Boolean {
        return dto.id?.let { StaticAudiobookCategoriesEnum.getAudioBookCategory(context, it) } != null
    }

    override fun transform(dto: BookBisacDto): Category {
        return StaticAudiobookCategoriesEnum.getAudioBookCategory(context, dto.id!!)!!
    }
}
