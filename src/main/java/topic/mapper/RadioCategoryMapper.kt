/*
 * Maps radio categories to non-favourite Category items, with accepts deciding which ones qualify.
 */
package topic.mapper

import com.galtetro.app.model.RadioCategory
import com.galtetro.app.topic.data.model.Category
import converter.ListConverter

class RadioCategoryMapper : ListConverter<RadioCategory, Category>() {

    // region ListConverter<RadioCategory, Category>
    override fun accepts(dto: RadioCategory) = with(dto) {
        // A category needs an id plus a non-blank title and image to be converted.
        id != null && title.isNotBlank() && image.isNotBlank()
    }

    override fun transform(dto: RadioCategory) = Category(dto.title, dto.image, _favourite = false).apply {
        id = dto.id
    }
    // endregion
}
