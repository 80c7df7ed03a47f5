/*
 * Loads related-content sections for one item id and flattens them into one list of
 * RelatedContentItem wrappers, each carrying its section's metadata. setRelatedId must be called
 * before getData. The request also sends the user's session, and the mapping runs only when the
 * Single emits.
 */
package related

import datasource.ItemSource
import app.related.RelatedContentItem
import app.related.RelatedContentSectionsResponse
import com.galtetro.app.api.BaseService
import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.related.data.api.RelatedContentApi
import com.galtetro.app.related.data.model.RelatedContentPlaylist
import com.galtetro.app.related.data.model.RelatedContentPodcast
import com.galtetro.core.common.model.MediaItemType
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single

class RelatedContentService(
        private val userPreferences: UserPreferences,
        private val retrofitFactory: RetrofitFactory) : BaseService(), ItemSource<RelatedContentItem> {

    private val relatedApi : RelatedContentApi by lazy {
        retrofitFactory.adapterV4.create(RelatedContentApi::class.java)
    }

    /**
     * -1 means no id has been set; getData sends whatever value is present.
     */
    private var relatedId : Long= -1

    fun setRelatedId(relatedId: Long): RelatedContentService {
        this.relatedId = relatedId
        return this
    }

    override fun getData(): Single<List<RelatedContentItem>> {
        return relatedApi.getRelatedContentList(relatedId, userPreferences.session)
                .map { toItemEntities(it) }
    }

    /**
     * For example, sections [PODCAST with 12 items, LIST with 3] give 10 podcast entries with
     * sectionOrder 0, then 3 playlist entries with sectionOrder 1, 13 in all. A null list or null
     * inner lists add nothing.
     */
    private fun toItemEntities(list: List<RelatedContentSectionsResponse>?): MutableList<RelatedContentItem> {
        val items = mutableListOf<RelatedContentItem>()
        list?.forEachIndexed { index, response ->
            val id = response.id
            val url = response.url
            val sectionName = response.name
            // Read from the field when the response is mapped, not when getData was called.
            val relatedItemId = relatedId
            // This is the index in the full response, so sections of skipped types still advance
            // the order of later sections.
            val sectionOrder = index

            when (response.type) {
                MediaItemType.PODCAST -> {
                    response.podcastList?.take(10)?.forEach {
                        val relatedContentPodcast = RelatedContentPodcast(it, sectionName, id, relatedItemId, sectionOrder, url)
                        items.add(RelatedContentItem(relatedContentPodcast))
                    }
                }
                MediaItemType.LIST -> {
                    response.playlistList?.take(10)?.forEach {
                        val relatedContentPlaylist = RelatedContentPlaylist(it, sectionName, id, relatedItemId, sectionOrder, url)
                        items.add(RelatedContentItem(relatedContentPlaylist))
                    }
                }
                else -> {}
            }
        }
        return items
    }


}
