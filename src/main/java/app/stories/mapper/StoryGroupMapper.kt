/*
 * Converts StoryGroup items into StoryGroupVo for display. accepts rejects groups with an empty
 * groupId. transform builds the story list and a podcast id in one pass over the stories, and
 * pinned groups get fixed ad text as their title.
 */
package app.stories.mapper

import android.content.Context
import com.galtetro.app.R
import com.galtetro.app.model.Audio
import com.galtetro.app.model.community.PostStory
import com.galtetro.app.stories.presentation.model.StoryGroupVo
import com.galtetro.app.stories.presentation.model.StoryType
import com.galtetro.app.stories.presentation.model.StoryVo
import converter.ListConverter
import dynamiccontent.StoryGroup

class StoryGroupMapper(private val context: Context) :
    ListConverter<StoryGroup, StoryGroupVo>() {

    override fun accepts(dto: StoryGroup): Boolean = dto.groupId.isNotEmpty()

    override fun transform(dynamicVo: StoryGroup): StoryGroupVo {
        // The pair holds the podcast id and the story list. When no Audio or PostStory was found,
        // the id is null and -1 is stored in timestamp instead.
        val stories = dynamicVo.createListStoryVo()
        return StoryGroupVo(
            groupId = dynamicVo.groupId,
            image = dynamicVo.image,
            title = dynamicVo.getUiTextFromDynamicContent(),
            timestamp = stories.first ?: -1L,
            isAd = dynamicVo.isPinned,
            storyList = stories.second
        )
    }

    // The podcast id is taken from the first story that belongs to a podcast
    private fun StoryGroup.createListStoryVo(): Pair<Long?, List<StoryVo>> {
        val listStoryVo = arrayListOf<StoryVo>()
        var podcastId: Long? = null
        // Items that are neither Audio nor PostStory are dropped, and the order of the kept items
        // is preserved. Each StoryVo takes the group's image and title, not the item's own.
        storyList.forEach { dynamicVo ->
            if (dynamicVo is Audio) {
                // Once podcastId holds a non-null value, later stories do not replace it.
                if (podcastId == null) {
                    podcastId = dynamicVo.podcastid
                }
                listStoryVo.add(
                    StoryVo(
                        image,
                        title,
                        StoryType.AUDIO,
                        dynamicVo.id,
                        audio = dynamicVo
                    )
                )
            } else if (dynamicVo is PostStory) {
                if (podcastId == null) {
                    podcastId = dynamicVo.program
                }
                listStoryVo.add(
                    StoryVo(
                        image,
                        title,
                        StoryType.POST,
                        dynamicVo.id,
                        postStory = dynamicVo
                    )
                )
            }
        }
        return Pair(podcastId, listStoryVo)
    }

    /**
     * Pinned groups, which are also flagged as ads, show the story_ad_text string instead of their
     * own title.
     */
    private fun StoryGroup.getUiTextFromDynamicContent(): String =
        if (isPinned) context.getString(R.string.story_ad_text) else title
}
