/*
 * Maps explore topic DTOs to non-favourite Category items; accepts screens out unusable DTOs, and
 * transform builds the category with its navigation as a NavigationVo.
 */
package topic.mapper

import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.topic.data.model.CategoryNavigationDto
import com.galtetro.app.topic.data.model.ExploreTopicDto
import converter.ListConverter
import com.galtetro.core.navigation.presentation.model.NavigationVo

class ExploreTopicMapper : ListConverter<ExploreTopicDto, Category>() {

    // region Extensions
    private fun CategoryNavigationDto.toNavigation() = NavigationVo(this.title, this.navigationType, this.uri)
    // endregion

    // region ListConverter<ExploreTopicDto, Category>
    override fun accepts(dto: ExploreTopicDto) = with(dto) {
        // Rejects a DTO that lacks an id or navigation, or has a blank title or image.
        id != null &&
                title.isNotBlank() &&
                resizableImage.isNotBlank() &&
                navigation != null
    }

    override fun transform(dto: ExploreTopicDto) = Category(
        dto.title,
        dto.resizableImage,
        _favourite = false,
        navigation = dto.navigationOrDefault.toNavigation()
    ).apply {
        // The id is assigned afterwards as a property, not as a constructor argument.
        id = dto.id
    }
    // endregion
}
