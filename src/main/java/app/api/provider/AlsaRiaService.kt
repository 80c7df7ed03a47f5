/*
 * Loads a category's dynamic content screen and flattens it into a list of AlsaRiaItem rows for an
 * ItemSource consumer. A caller first sets the category with withCategory, which stores the id and
 * a subcategory flag in mutable fields. getData then reads those fields to pick one of two API
 * calls, runs fetchDynamicContent, and maps the response through toItemEntity. The mapping emits a
 * header row, at most one alert row, and one row per section item or per story. Along the way,
 * toTrackingEvent merges each item's tracking event with its section's tracking data.
 */
package app.api.provider

import com.galtetro.app.api.BaseService
import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.alsaria.data.api.AlsaRiaApi
import com.galtetro.app.alsaria.data.model.AlsaRiaHeaderDto
import com.galtetro.app.alsaria.data.model.AlsaRiaSectionDto
import com.galtetro.app.dynamiccontent.data.model.DynamicContentResponse
import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.galtetro.app.dynamiccontent.data.model.DynamicSectionFormat
import com.galtetro.app.dynamiccontent.data.model.DynamicTrackingResponse
import com.galtetro.app.dynamiccontent.data.model.StoryDto
import com.galtetro.app.torlanor.data.model.ShareActionDto
import com.galtetro.app.model.TrackingEvent
import com.galtetro.app.stories.presentation.model.StoryType
import com.galtetro.app.topic.data.model.Category
import com.galtetro.app.util.fetchDynamicContent
import com.galtetro.core.user.UserPreferences
import alsaria.AlsaRiaItem
import io.reactivex.Single
import datasource.ItemSource

/**
 * One instance holds one category at a time; calling withCategory again replaces it for later
 * getData calls.
 */
class AlsaRiaService(
    private val userPreferences: UserPreferences,
    private val retrofitFactory: RetrofitFactory
) : BaseService(), ItemSource<AlsaRiaItem> {
    /**
     * Set by withCategory; it selects the endpoint in getData and is copied into the header and
     * section rows.
     */
    private var subcategory: Boolean = false
    /**
     * Stays at -1 until withCategory runs. getData still calls the API with -1, but toItemEntity
     * only builds rows for ids above zero, so the result is an empty list.
     */
    private var categoryId: Long = -1

    /**
     * Created on first use in getData, not when the service is constructed.
     */
    private val api: AlsaRiaApi by lazy {
        retrofitFactory.adapterVCore.create(AlsaRiaApi::class.java)
    }

    override fun getData(): Single<List<AlsaRiaItem>> {
        // Both calls take the same three arguments; only the endpoint differs by the subcategory
        // flag.
        val call = if (subcategory) {
            api.getDynamicSubcategoryCall(
                categoryId,
                userPreferences.session,
                userPreferences.userCountryCode ?: ""
            )
        } else {
            api.getAlsaRiaCall(
                categoryId,
                userPreferences.session,
                userPreferences.userCountryCode ?: ""
            )
        }
        // The decoded response is flattened into rows by toItemEntity.
        return call.fetchDynamicContent(
            AlsaRiaService::class.java.name, retrofitFactory.gson
        ).map { toItemEntity(it) }
    }

    /**
     * Must run before getData. It returns the same instance so calls can be chained, as in
     * withCategory(c).getData().
     */
    fun withCategory(category: Category): AlsaRiaService {
        categoryId = category.id.toLong()
        // Taken from isSubCategoriesEmpty(), so a category reporting no subcategories routes
        // getData to getDynamicSubcategoryCall.
        subcategory = category.isSubCategoriesEmpty()
        return this
    }

    private fun toItemEntity(response: DynamicContentResponse): List<AlsaRiaItem> {
        val items = mutableListOf<AlsaRiaItem>()
        // Ids of zero or below produce no rows at all, the header included.
        if (categoryId > 0) {

            // The header and alert rows both come from the screen attributes and are skipped
            // together when those are absent.
            response.data?.screenAttribute?.run {
                //Header item
                items += AlsaRiaItem(
                    AlsaRiaHeaderDto(
                        _title = title,
                        _description = description,
                        _imageUrl = image,
                        _shareAction = ShareActionDto(
                            _title = shareInfo?.title,
                            _shareUrl = shareInfo?.uri
                        ),
                        position = 0,
                        categoryId = categoryId,
                        isSubcategoryId = subcategory,
                        _pullRefresh = pullRefresh
                    )
                )

                //Alert item
                alerts?.firstOrNull()?.let {
                    // Only the first alert becomes a row. It uses the fixed ALERT_HEADER_ID and
                    // position 0, the same position the header and the first section also get.
                    items += AlsaRiaItem(
                        AlsaRiaSectionDto(
                            sectionId = ALERT_HEADER_ID,
                            name = null,
                            description = null,
                            position = 0,
                            itemPosition = 0,
                            format = DynamicSectionFormat.ALERTS_LIST,
                            navigation = null,
                            categoryId = categoryId,
                            type = it.type,
                            podcast = it.podcast,
                            playlist = it.playlist,
                            audio = it.audio,
                            radio = it.radio,
                            customItem = it.customItem,
                            storyItem = null,
                            alertItem = it.alert?.toDto()
                        )
                    )
                }
            }
            //Section items
            response.data?.sections?.forEachIndexed { sectionIndex, section ->
                section?.itemList?.forEachIndexed { itemIndex, dynamicItem ->
                    when (dynamicItem.type) {
                        // Each branch merges the section's tracking into the matching payload's
                        // event in place; when the section has no tracking, the payload's
                        // trackingEvent is set to null. Types without a branch keep their event
                        // unchanged.
                        DynamicItemType.AUDIO -> dynamicItem.audio?.let { audio ->
                            audio.trackingEvent = section.tracking?.let { tracking ->
                                toTrackingEvent(dynamicItem.audio?.trackingEvent, tracking)
                            }
                        }
                        DynamicItemType.PODCAST -> dynamicItem.podcast?.let { podcast ->
                            podcast.trackingEvent = section.tracking?.let { tracking ->
                                toTrackingEvent(dynamicItem.podcast?.trackingEvent, tracking)
                            }
                        }
                        DynamicItemType.RADIO -> dynamicItem.radio?.let { radio ->
                            radio.trackingEvent = section.tracking?.let { tracking ->
                                toTrackingEvent(dynamicItem.radio?.trackingEvent, tracking)
                            }
                        }
                        DynamicItemType.LIST -> dynamicItem.playlist?.let { playlist ->
                            playlist.trackingEvent = section.tracking?.let { tracking ->
                                toTrackingEvent(dynamicItem.playlist?.trackingEvent, tracking)
                            }
                        }
                        DynamicItemType.CUSTOM -> dynamicItem.customItem?.let { customItem ->
                            customItem.trackingEvent = section.tracking?.let { tracking ->
                                toTrackingEvent(dynamicItem.customItem?.trackingEvent, tracking)
                            }
                        }
                        // This must run before the story loop below, because each StoryDto reads
                        // trackingEvent from the group and so receives the merged event.
                        DynamicItemType.STORY -> dynamicItem.storyGroup?.let { storyGroup ->
                            storyGroup.trackingEvent = section.tracking?.let { tracking ->
                                toTrackingEvent(dynamicItem.storyGroup?.trackingEvent, tracking)
                            }
                        }
                        else -> {}
                    }
                    // Every story in a group becomes its own row sharing the section and item
                    // indexes. For example, a group at section 1, item 2 with three stories gives
                    // three rows with position 1, itemPosition 2 and story positions 0, 1 and 2. A
                    // group with a null or empty story list yields no row.
                    dynamicItem.storyGroup?.storyList?.forEachIndexed { storyIndex, story ->
                        items += AlsaRiaItem(
                            AlsaRiaSectionDto(
                                sectionId = section.sectionId,
                                name = section.name,
                                description = section.description,
                                position = sectionIndex,
                                format = section.sectionFormat,
                                navigation = section.navigation,
                                type = dynamicItem.type,
                                categoryId = categoryId,
                                isSubcategory = subcategory,
                                itemPosition = itemIndex,
                                storyItem = dynamicItem.storyGroup?.run {
                                    // An audio takes precedence over a post as the story's content
                                    var storyType: StoryType? = null
                                    // Both stay null when the story has neither a post nor an
                                    // audio, leaving the StoryDto without an item id or type.
                                    var storyId: Long? = null
                                    story.post?.let { post ->
                                        storyType = StoryType.POST
                                        storyId = post.id
                                    }
                                    story.audio?.let { audio ->
                                        storyType = StoryType.AUDIO
                                        storyId = audio.id
                                    }
                                    StoryDto(
                                        groupId = groupId,
                                        itemId = storyId,
                                        itemType = storyType,
                                        isViewed = false,
                                        image = image,
                                        title = title,
                                        audio = story.audio,
                                        post = story.post,
                                        position = storyIndex,
                                        isStoryAd = isStoryAd,
                                        trackingEvent = trackingEvent
                                    )
                                }
                            )
                        )
                    }
                    // Items without a story group yield exactly one row each.
                    if (dynamicItem.storyGroup == null) {
                        // itemsPerPage falls back to 3 when the section leaves it unset.
                        items += AlsaRiaItem(
                            AlsaRiaSectionDto(
                                sectionId = section.sectionId,
                                name = section.name,
                                description = section.description,
                                position = sectionIndex,
                                itemsPerPage = section.itemsPerPage ?: 3,
                                format = section.sectionFormat,
                                navigation = section.navigation,
                                type = dynamicItem.type,
                                radio = dynamicItem.radio,
                                audio = dynamicItem.audio,
                                podcast = dynamicItem.podcast,
                                playlist = dynamicItem.playlist,
                                customItem = dynamicItem.customItem,
                                categoryId = categoryId,
                                isSubcategory = subcategory,
                                itemPosition = itemIndex,
                                alertItem = dynamicItem.alert?.toDto()
                            )
                        )
                    }
                }
            }
        }
        // Rows keep response order: header, alert, then sections and their items in index order.
        return items
    }

    /**
     * Mutates and returns the existing event when there is one; otherwise it builds a new event
     * from the same values. Either way the origin is the prefix followed by the category id, so id
     * 42 gives dynamic-category-42.
     */
    private fun toTrackingEvent(event: TrackingEvent?, response: DynamicTrackingResponse): TrackingEvent =
        event?.apply {
            _dynamicTrackingHash = response.hash
            _dynamicTrackingClick = response.click
            _dynamicTrackingImpression = response.impression
            _dynamicPageOrigin = "$DYNAMIC_CATEGORY_PAGE_ORIGIN$categoryId"
        } ?: TrackingEvent(
            response.hash,
            response.click,
            response.impression,
            "$DYNAMIC_CATEGORY_PAGE_ORIGIN$categoryId"
        )

    companion object {
        // The fixed sectionId given to the single alert row.
        private const val ALERT_HEADER_ID = "alert_header"
        const val DYNAMIC_CATEGORY_PAGE_ORIGIN = "dynamic-category-"
    }
}
