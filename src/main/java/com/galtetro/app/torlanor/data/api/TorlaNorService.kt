/*
 * Turns a campaign's dynamic content into a flat list of header, alert and section entities for an
 * item source. The caller sets the campaign with with() before getData(). getData() calls the
 * lazily created endpoint with that id and the stored session, then parses the body through
 * fetchDynamicContent and maps it in toItemEntity. The campaign id is mutable shared state: it
 * gates the mapping, is copied into every entity and builds each tracking page origin. Section
 * tracking is written back onto the response items' events before the entities are built.
 */
package com.galtetro.app.torlanor.data.api

import com.galtetro.app.api.BaseService
import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.dynamiccontent.data.model.DynamicContentResponse
import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.galtetro.app.dynamiccontent.data.model.DynamicSectionFormat
import com.galtetro.app.dynamiccontent.data.model.DynamicTrackingResponse
import com.galtetro.app.dynamiccontent.data.model.StoryDto
import com.galtetro.app.torlanor.data.model.TorlaNorHeaderDto
import com.galtetro.app.torlanor.data.model.TorlaNorItemEntity
import com.galtetro.app.torlanor.data.model.TorlaNorSectionDto
import com.galtetro.app.torlanor.data.model.ShareActionDto
import com.galtetro.app.model.TrackingEvent
import com.galtetro.app.stories.presentation.model.StoryType
import com.galtetro.app.util.fetchDynamicContent
import com.galtetro.core.user.UserPreferences
import io.reactivex.Single
import datasource.ItemSource

class TorlaNorService(
    val userPreferences: UserPreferences,
    private val retrofitFactory: RetrofitFactory
) : BaseService(), ItemSource<TorlaNorItemEntity> {

    /**
     * Built on first use from the factory's adapterVCore Retrofit instance, so the factory is not
     * used at construction.
     */
    private val api: TorlaNorApi by lazy {
        retrofitFactory.adapterVCore.create(TorlaNorApi::class.java)
    }

    /**
     * Starts at -1 until with() is called; any value not above zero makes toItemEntity return an
     * empty list even when the response has data.
     */
    private var campaignId: Long = -1

    /**
     * Emits, in order: one header, at most one alert, then one entity per plain item or one per
     * story in a story group. Example: if the first section holds an audio item and then a group
     * of three stories, it yields 1 + 3 entities, all with position 1, where the audio has
     * itemPosition 0 and the stories have itemPosition 1.
     */
    private fun toItemEntity(response: DynamicContentResponse): List<TorlaNorItemEntity> {
        val items = mutableListOf<TorlaNorItemEntity>()
        if (campaignId > 0) {
            // The header and alert exist only when screenAttribute is present. Only the first
            // alert is used, and it takes position 0 like the header, so sections start at 1.
            response.data?.screenAttribute?.let { screen ->
                items.add(
                    TorlaNorItemEntity(
                        TorlaNorHeaderDto(
                            screen.title,
                            screen.description,
                            screen.image,
                            ShareActionDto(screen.shareInfo?.title, screen.shareInfo?.uri),
                            0,
                            campaignId,
                            screen.pullRefresh
                        )
                    )
                )
                //Añadir sección de alertas
                screen.alerts?.firstOrNull()?.let { alert ->
                    items.add(
                        TorlaNorItemEntity(
                            TorlaNorSectionDto(
                                sectionId = "alert_header",
                                _name = null,
                                _description = null,
                                _format = DynamicSectionFormat.ALERTS_LIST,
                                _navigationAction = null,
                                _type = alert.type,
                                radio = alert.radio,
                                audio = alert.audio,
                                podcast = alert.podcast,
                                playlist = alert.playlist,
                                customItem = alert.customItem,
                                storyItem = null,
                                alertItem = alert.alert?.toDto(),
                                position = 0,
                                itemPosition = 0,
                                campaignId = campaignId
                            )
                        )
                    )
                }
            }

            // Positions are sectionIndex + 1 because 0 belongs to the header and alert; a null
            // section is skipped without shifting the indexes of later ones.
            response.data?.sections?.forEachIndexed { sectionIndex, section ->
                section?.itemList?.forEachIndexed { index, item ->
                    when (item.type) {
                        // Each branch writes the section's tracking into the matching payload's
                        // event, mutating the response object. When the section has no tracking,
                        // the right side is null, so that payload's event is set to null. Types
                        // that reach else keep their events unchanged.
                        DynamicItemType.AUDIO -> item.audio?.trackingEvent = section.tracking?.let { item.audio?.trackingEvent.toTrackingEvent(it) }
                        DynamicItemType.PODCAST -> item.podcast?.trackingEvent = section.tracking?.let { item.podcast?.trackingEvent.toTrackingEvent(it) }
                        DynamicItemType.RADIO -> item.radio?.trackingEvent = section.tracking?.let { item.radio?.trackingEvent.toTrackingEvent(it) }
                        DynamicItemType.LIST -> item.playlist?.trackingEvent = section.tracking?.let { item.playlist?.trackingEvent.toTrackingEvent(it) }
                        DynamicItemType.CUSTOM -> item.customItem?.trackingEvent = section.tracking?.let { item.customItem?.trackingEvent.toTrackingEvent(it) }
                        // The story group's event is updated here, before the stories below read
                        // it, so each StoryDto carries the section-merged tracking.
                        DynamicItemType.STORY -> item.storyGroup?.trackingEvent = section.tracking?.let { item.storyGroup?.trackingEvent.toTrackingEvent(it) }
                        else -> Unit
                    }
                    // Any item with a story group, whatever its type, becomes one entity per story
                    // instead of one for the item. An empty or null story list adds nothing for
                    // that item.
                    if (item.storyGroup != null){
                        item.storyGroup?.storyList?.forEachIndexed { storyIndex, story ->
                            val itemStory = item.storyGroup?.let {storyGroup ->
                                var typeContent: StoryType? = null
                                // If a story has both a post and audio, the audio check runs last
                                // and wins, giving AUDIO and the audio id. With neither, both
                                // values stay null.
                                var id: Long? = null
                                if (story.post != null) {
                                    typeContent = StoryType.POST
                                    id = story.post?.id
                                }
                                if (story.audio != null) {
                                    typeContent = StoryType.AUDIO
                                    id = story.audio?.id
                                }
                                // storyIndex records each story's place within its group; the
                                // group's image, title, ad flag and tracking are repeated in every
                                // story.
                                StoryDto(
                                    storyGroup.groupId,
                                    id,
                                    typeContent,
                                    false,
                                    storyGroup.image,
                                    storyGroup.title,
                                    story.audio,
                                    story.post,
                                    storyIndex,
                                    storyGroup.isStoryAd,
                                    storyGroup.trackingEvent
                                )
                            }
                            // Story entities leave out itemsPerPage and the payload fields. All
                            // stories of one item therefore share position and itemPosition and
                            // differ only in storyItem.
                            items.add(
                                TorlaNorItemEntity(
                                    TorlaNorSectionDto(
                                        sectionId = section.sectionId,
                                        _name = section.name,
                                        _description = section.description,
                                        position = sectionIndex + 1,
                                        itemPosition = index,
                                        _format = section.sectionFormat,
                                        _navigationAction = section.navigation,
                                        campaignId = campaignId,
                                        _type = item.type,
                                        storyItem = itemStory
                                    )
                                )
                            )
                        }
                    } else {
                        // Plain items carry every payload field, and itemsPerPage falls back to 3
                        // when the section gives none. Example: a section at index 2 without
                        // itemsPerPage gives position 3 and itemsPerPage 3.
                        items.add(
                            TorlaNorItemEntity(
                                TorlaNorSectionDto(
                                    sectionId = section.sectionId,
                                    _name = section.name,
                                    _description = section.description,
                                    position = sectionIndex + 1,
                                    itemPosition = index,
                                    itemsPerPage = section.itemsPerPage ?: 3,
                                    _format = section.sectionFormat,
                                    _navigationAction = section.navigation,
                                    campaignId = campaignId,
                                    _type = item.type,
                                    podcast = item.podcast,
                                    playlist = item.playlist,
                                    audio = item.audio,
                                    radio = item.radio,
                                    customItem = item.customItem,
                                    alertItem = item.alert?.toDto()
                                )
                            )
                        )
                    }
                }
            }
        }

        // A new list is built on every call; nothing is cached between getData() calls.
        return items
    }

    /**
     * Merges section tracking into an event. An existing event is changed in place and returned;
     * otherwise a new one is built from the same values. The page origin embeds the current
     * campaign id, so campaign 42 gives dynamic-landing-42.
     */
    private fun TrackingEvent?.toTrackingEvent(tracking: DynamicTrackingResponse) : TrackingEvent{
        return if(this != null){
            this._dynamicTrackingHash = tracking.hash
            this._dynamicTrackingClick = tracking.click
            this._dynamicTrackingImpression = tracking.impression
            this._dynamicPageOrigin = "dynamic-landing-$campaignId"
            this
        }else TrackingEvent(tracking.hash, tracking.click, tracking.impression, "dynamic-landing-$campaignId")
    }

    /**
     * Builder-style setter that returns the same instance. getData() reads the id when it is
     * called and again when the response is mapped, so calling this in between mixes the two
     * campaigns.
     */
    fun with(idCampaign: Long): TorlaNorService {
        campaignId = idCampaign
        return this
    }

    /**
     * Each call builds a new request with the session read at that moment. fetchDynamicContent
     * gets the class name and the factory's Gson and yields the parsed response, which map then
     * flattens.
     */
    override fun getData(): Single<List<TorlaNorItemEntity>> =
        api.getTorlaNorCall(campaignId = campaignId, userId = userPreferences.session)
            .fetchDynamicContent(TorlaNorService::class.java.name, retrofitFactory.gson).map {
                toItemEntity(it)
            }

}
