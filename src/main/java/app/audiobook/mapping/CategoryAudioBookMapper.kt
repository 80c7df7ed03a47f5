/*
 * Maps category audiobook DTOs that have a non-null id to categories. It prefers the static
 * category matched by categoryId and otherwise falls back to a backup category given the DTO's
 * title and categoryId.
 */
package app.audiobook.mapping

import android.content.Context
import com.galtetro.app.audiobook.data.model.CategoryAudioBook
import com.galtetro.app.model.StaticAudiobookCategoriesEnum
import com.galtetro.app.topic.data.model.Category
import converter.ListConverter

class CategoryAudioBookMapper(private val context: Context) :
    ListConverter<CategoryAudioBook, Category>() {
    override fun accepts(dto: CategoryAudioBook): Boolean {
        return dto.id != null
    }

    override fun transform(dto: CategoryAudioBook): Category {
        val categoryBackup = StaticAudiobookCategoriesEnum.getAudioBookBackUpCategory(context)
        categoryBackup.set_title(dto.title)
        categoryBackup.id = dto.categoryId
        // A null categoryId and an unmatched one both return the backup.
        return dto.categoryId?.let {
            StaticAudiobookCategoriesEnum.getAudioBookCategory(context, it)
        } ?: categoryBackup
    }
}
