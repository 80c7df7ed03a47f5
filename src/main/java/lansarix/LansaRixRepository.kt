/*
 * Builds the paged home feed as LansaRixContent lists for a ListSource. Each zero-based page maps
 * to backend page page + 1, and the first page also loads favourite radios and subscriptions
 * alongside the sections. A sections request first runs a gallery fetch, which on page 1 refills
 * the galleries field, and then the dynamic content call. The first lastPage that call reports is
 * stored and decides whether later pages are requested at all. buildSections flattens the response
 * into a header, an optional alert and one entry per section item or story, copying each section's
 * dynamic tracking onto the items' events.
 */
package lansarix

import app.audio.AudioRepository
import app.lansarix.LansaRixContent
import com.galtetro.app.api.BaseService
import com.galtetro.app.api.RetrofitFactory
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.app.dynamiccontent.data.model.DynamicContentResponse
import com.galtetro.app.dynamiccontent.data.model.DynamicItemResponse
import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import com.galtetro.app.dynamiccontent.data.model.DynamicSectionFormat
import com.galtetro.app.dynamiccontent.data.model.DynamicTrackingResponse
import com.galtetro.app.dynamiccontent.data.model.StoryDto
import com.galtetro.app.lansarix.data.api.LansaRixApi
import com.galtetro.app.lansarix.data.api.LansaRixApiV4
import com.galtetro.app.lansarix.data.model.LansaRixHeaderDto
import com.galtetro.app.lansarix.data.model.LansaRixSectionDto
import com.galtetro.app.torlanor.data.model.ShareActionDto
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Audio
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.TrackingEvent
import com.galtetro.app.stories.presentation.model.StoryType
import com.galtetro.app.util.fetchDynamicContent
import com.galtetro.app.util.takeFirst
import com.galtetro.core.navigation.data.model.NavigationType
import com.galtetro.core.user.UserPreferences
import datasource.ListSource
import torvenor.bajoca.lib.executeInParallel
import io.reactivex.Single
import logging.Logger

class LansaRixRepository(
    val userPreferences: UserPreferences,
    private val retrofitFactory: RetrofitFactory,
    private val appPreferences: AppPreferences,
    private val audioCache: AudioRepository
) : ListSource<LansaRixContent>, BaseService() {

    /**
     * Sections come from the adapterVCore API, while favourites, subscriptions and galleries use
     * the V4 API below; each API is created on first use.
     */
    private val homeApi: LansaRixApi by lazy {
        retrofitFactory.adapterVCore.create(LansaRixApi::class.java)
    }
    private val homeApiV4: LansaRixApiV4 by lazy {
        retrofitFactory.adapterV4.create(LansaRixApiV4::class.java)
    }

    /**
     * -1 means no response has reported a last page yet; only onPageLoaded assigns it, and only
     * while it is still -1, so the first value seen stays for this instance.
     */
    private var lastPage: Int = -1
    /**
     * Written by mapGalleries and read by buildSections for GALLERY sections; pages after 1 don't
     * fetch galleries, so they reuse whatever page 1 stored.
     */
    private val galleries: MutableList<FeaturedGallery> = mutableListOf()

    companion object {}

    /**
     * The list is ordered favourites, subscriptions, sections and is handed to executeInParallel
     * as a whole. Example: page 0 queues three requests for backend page 1, while page 2 queues
     * only getSections(3).
     */
    override fun getData(page: Int): Single<List<LansaRixContent>> {
        val list = ArrayList<Single<List<LansaRixContent>>>()
        if (page + 1 == 1) {
            list.add(favouritesRadios)
            list.add(subscriptions)
        }
        list.add(getSections(page + 1))

        return list.executeInParallel()
    }

    override fun getData(page: Int, item: LansaRixContent) =
        super.getData(page, item)

    /**
     * Returning an empty list here means the favourites Single never signals an error; the
     * throwable is dropped.
     */
    private fun radiosOnError(it: Throwable): List<LansaRixContent> {
        return emptyList()
    }

    /**
     * Same handling as radiosOnError, applied to the subscriptions request.
     */
    private fun subscriptionsOnError(it: Throwable): List<LansaRixContent> {
        return emptyList()
    }

    /**
     * An empty gallery list on failure lets getSections still go on to getHomePage.
     */
    private fun galleriesOnError(it: Throwable): List<FeaturedGallery> {
        return emptyList()
    }

    /**
     * A getter rather than a stored Single, so each read builds a fresh request with the session
     * current at that moment; RadioListMapper folds the whole result into one entry.
     */
    private val favouritesRadios: Single<List<LansaRixContent>>
        get() {
            return homeApiV4.getFavouritesRadios(userPreferences.session)
                .map(RadioListMapper::invoke)
                .onErrorReturn(::radiosOnError)

        }

    /**
     * Built on each read like favouritesRadios; SubscriptionListMapper folds all subscriptions
     * into one entry.
     */
    private val subscriptions: Single<List<LansaRixContent>>
        get() {
            return homeApiV4.getSuscriptions(userPreferences.session)
                .map(SubscriptionListMapper::invoke)
                .onErrorReturn(::subscriptionsOnError)
        }

    /**
     * Requests a page while lastPage is still -1 or below 1, or when the page is within it.
     * Example: with lastPage 3, pages 1 to 3 are fetched, and page 4 returns an empty list without
     * any network call.
     */
    fun getSections(page: Int): Single<List<LansaRixContent>> {
        if (lastPage < 1 || lastPage >= page) {
            // flatMap discards the gallery list; the call matters because mapGalleries fills
            // galleries before getHomePage builds the GALLERY sections from it.
            return getHomeGallery(page)
                .flatMap {
                    getHomePage(page)
                }
        }
        Logger.log("Avoid call, page $page doesn't exist. Last page $lastPage")
        return Single.just(listOf())
    }

    private fun getHomeGallery(page: Int): Single<List<FeaturedGallery>> {
        // Only page 1 calls the gallery endpoint, with the segment chosen by
        // appPreferences.isNewUser; other pages return an empty list and leave galleries as it is.
        if (page == 1) {
            val segment = if (appPreferences.isNewUser) {
                "NEWUSER"
            } else {
                "GENERAL"
            }
            // On failure mapGalleries never runs, so galleries keeps the list from any earlier
            // successful load.
            return homeApiV4.getHomeGallery(segment, userPreferences.session).map(::mapGalleries)
                .onErrorReturn(::galleriesOnError)
        }
        return Single.just(emptyList())
    }

    private fun mapGalleries(listBeforeFilter: List<FeaturedGallery>): List<FeaturedGallery> {
        // Drops galleries with a blank title or a blank image for the current WebP setting. Kept
        // ones also replace the previous contents of galleries.
        galleries.clear()
        // mapNotNull keeps the response order, so galleries and the returned list hold the same
        // galleries in the same order.
        return listBeforeFilter.mapNotNull { gallery ->
            if (!gallery.title.isNullOrBlank() && gallery.getGalleryImage(
                    "",
                    "",
                    userPreferences.useWebpImages
                ).isNotBlank()
            ) {
                galleries.add(gallery)
                gallery
            } else null
        }
    }

    /**
     * fetchDynamicContent receives this class name and the factory's Gson. doOnSuccess updates
     * lastPage from the raw response before map builds the sections, and the log shows the value
     * held before that update.
     */
    private fun getHomePage(page: Int): Single<List<LansaRixContent>> {
        Logger.log("Calling page $page, lastPage $lastPage")
        return homeApi.getLansaRixCall(page, userPreferences.session).fetchDynamicContent(
            LansaRixRepository::class.java.name,
            retrofitFactory.gson
        )
            .doOnSuccess(::onPageLoaded)
            .map { buildSections(it, page) }
    }

    /**
     * Example: if the first response reports lastPage 5, lastPage becomes 5 and a later response
     * reporting 6 is ignored; a response without the field leaves it at -1.
     */
    private fun onPageLoaded(response: DynamicContentResponse) {
        response.data?.lastPage?.let {
            if (lastPage == -1) {
                Logger.log("Update lastPage ${it.toInt()}")
                lastPage = it.toInt()
            }
        }
    }

    /**
     * Output order is the header entry, then the alert entry, then section entries in response
     * order. Each section entry gets position index + 1 + 10 * page; for example the third section
     * (index 2) on page 2 gets 3 + 20 = 23.
     */
    private fun buildSections(
        response: DynamicContentResponse,
        page: Int
    ): List<LansaRixContent> {
        val sections = mutableListOf<LansaRixContent>()
        // The header entry exists only when data.screenAttribute is present; a ShareActionDto is
        // always built, with null fields when shareInfo is missing.
        response.data?. let { data ->
            data.screenAttribute?. let { header ->
                val headerDto = LansaRixHeaderDto(
                    _title = header.title,
                    _description = header.description,
                    _imageUrl = header.image,
                    _shareAction = ShareActionDto(
                        _title = header.shareInfo?.title,
                        _shareUrl = header.shareInfo?.uri
                    ),
                    0,
                    _pullRefresh = header.pullRefresh
                )
                sections.add(LansaRixContent(headerDto))

                // Only the first alert is used, as one ALERTS_LIST entry with the fixed id
                // alert_header at position 0.
                header.alerts?. let { alerts ->
                    alerts.firstOrNull()?. let { alert ->
                        val alertSectionDto = LansaRixSectionDto(
                            sectionId = "alert_header",
                            _name = null,
                            _description = null,
                            position = 0,
                            itemPosition = 0,
                            _format = DynamicSectionFormat.ALERTS_LIST,
                            _navigationAction = null,
                            _type = alert.type,
                            podcast = alert.podcast,
                            playlist = alert.playlist,
                            audio = alert.audio,
                            radio = alert.radio,
                            customItem = alert.customItem,
                            galleryItem = alert.gallery,
                            storyItem = null,
                            alertItem = alert.alert?.toDto()
                        )
                        sections.add(LansaRixContent(alertSectionDto))
                    }
                }
            }
        }
        // Null sections in the list produce no entries, since every check below goes through
        // section?.
        response.data?.sections?. let {
            it.forEachIndexed { index, section ->
                val sectionPosition = index + 1

                // GALLERY items fall into the else branch of the tracking when below, so their
                // Audio or Podcast trackables are stamped here; the section's own item list is
                // replaced by the stored galleries.
                if (section?.sectionFormat == DynamicSectionFormat.GALLERY) {
                    section.itemList = galleries.map { gallery ->
                        gallery?.trackable?. let { trackable ->
                            if (trackable is Audio) {
                                // When the section has no tracking, the let yields null and the
                                // trackable's event is set to null; the same holds for every
                                // tracking assignment in this method.
                                trackable.trackingEvent = section.tracking?.let { trackable.trackingEvent.toTrackingEvent(it) }
                            } else if (trackable is Podcast) {
                                trackable.trackingEvent = section.tracking?.let { trackable.trackingEvent.toTrackingEvent(it) }
                            }
                        }
                        DynamicItemResponse(
                            type = DynamicItemType.GALLERY,
                            gallery = gallery
                        )
                    }
                }

                if (section?.sectionFormat == DynamicSectionFormat.CONTINUE_LISTENING) {
                    // Continue listening is built locally from audioCache rather than from the
                    // response items, with a fixed deep link and three items per page.
                    val publishedAudios = audioCache.getInProgressAudios()

                    section.navigation = DynamicNavigation(
                        navigationType = NavigationType.DEEPLINK,
                        uri = "https://www.podcast-app.example/audios-que-me-gustan_hc.html",
                        false
                    )
                    section.itemsPerPage = 3
                    section.itemList =
                        publishedAudios.takeFirst(12).map {
                            // These audios are stamped again in the AUDIO branch below, which
                            // writes the same values onto the same event.
                            it.trackingEvent = section.tracking?.let { tracking -> it.trackingEvent.toTrackingEvent(tracking) }
                            DynamicItemResponse(
                                type = DynamicItemType.AUDIO,
                                audio = it
                            )
                        }
                    // The format is switched after the list is built. Example: five in-progress
                    // audios give LIST_CAROUSEL, two give LIST, and none gives LIST plus the
                    // empty-section entry below.
                    section.itemList?. let { itemList ->
                        if (itemList.size > 3) {
                            section.sectionFormat = DynamicSectionFormat.LIST_CAROUSEL
                        } else {
                            section.sectionFormat = DynamicSectionFormat.LIST
                        }
                    }
                }

                // SURPRISE_ME adds an extra entry whose custom item uses sectionId for both id and
                // title, with tracking on a new event; any items the section has still get their
                // own entries below.
                if (section?.sectionFormat == DynamicSectionFormat.SURPRISE_ME) {
                    sections.add(
                        LansaRixContent(
                            LansaRixSectionDto(
                                sectionId = section.sectionId,
                                _name = section.name,
                                _description = section.description,
                                position = sectionPosition + (10 * page),
                                _format = section.sectionFormat,
                                _navigationAction = section.navigation,
                                customItem = CustomItemDto(
                                    itemId = section.sectionId,
                                    title = section.sectionId,
                                    trackingEvent = section.tracking?.let { TrackingEvent().toTrackingEvent(it) }
                                )
                            )
                        )
                    )
                }

                // An empty item list still yields one entry carrying only the section fields,
                // while a null list yields no entry here or below.
                if (section?.itemList?.isEmpty() == true) {
                    sections.add(
                        LansaRixContent(
                            LansaRixSectionDto(
                                sectionId = section.sectionId,
                                _name = section.name,
                                _description = section.description,
                                position = sectionPosition + (10 * page),
                                _format = section.sectionFormat,
                                _navigationAction = section.navigation
                            )
                        )
                    )
                }
                // itemIndex becomes itemPosition, so entries of one section share a position and
                // differ by item index.
                section?.itemList?. let {
                    it.forEachIndexed { itemIndex, item ->
                        when (item.type) {
                            DynamicItemType.AUDIO -> item.audio?.trackingEvent = section.tracking?.let { item.audio?.trackingEvent.toTrackingEvent(it) }
                            DynamicItemType.PODCAST -> item.podcast?.trackingEvent = section.tracking?.let { item.podcast?.trackingEvent.toTrackingEvent(it) }
                            DynamicItemType.RADIO -> item.radio?.trackingEvent = section.tracking?.let { item.radio?.trackingEvent.toTrackingEvent(it) }
                            DynamicItemType.LIST -> item.playlist?.trackingEvent = section.tracking?.let { item.playlist?.trackingEvent.toTrackingEvent(it) }
                            DynamicItemType.CUSTOM -> item.customItem?.trackingEvent = section.tracking?.let { item.customItem?.trackingEvent.toTrackingEvent(it) }
                            DynamicItemType.STORY -> item.storyGroup?.trackingEvent = section.tracking?.let { item.storyGroup?.trackingEvent.toTrackingEvent(it) }
                            else -> {}
                        }

                        // A story group expands into one entry per story, all sharing the item's
                        // itemIndex, with the story index as the StoryDto position; a group with a
                        // null storyList adds nothing.
                        if (item.storyGroup != null) {
                            item.storyGroup?. let {
                                it.storyList?.forEachIndexed { index, story ->
                                    Logger.log("Mapping StoryGroup $it")
                                    // itemId and itemType come from the story's audio when
                                    // present, otherwise from its post; a story with neither gets
                                    // a null itemType.
                                    sections.add(
                                        LansaRixContent(
                                            LansaRixSectionDto(
                                                sectionId = section.sectionId,
                                                _name = section.name,
                                                _description = section.description,
                                                position = sectionPosition + (10 * page),
                                                itemPosition = itemIndex,
                                                _format = section.sectionFormat,
                                                _navigationAction = section.navigation,
                                                _type = item.type,
                                                storyItem = StoryDto(
                                                    groupId = it.groupId,
                                                    itemId = if (story.audio != null) story.audio?.id else story.post?.id,
                                                    itemType = if (story.audio != null) StoryType.AUDIO else if (story.post != null) StoryType.POST else null,
                                                    false,
                                                    image = it.image,
                                                    title = it.title,
                                                    audio = story.audio,
                                                    post = story.post,
                                                    position = index,
                                                    isStoryAd = it.isStoryAd,
                                                    trackingEvent = it.trackingEvent
                                                )
                                            )
                                        )
                                    )
                                }
                            }
                        } else {
                            // Every other item becomes one entry, and itemsPerPage falls back to 3
                            // when the section gives none.
                            sections.add(
                                LansaRixContent(
                                    LansaRixSectionDto(
                                        sectionId = section.sectionId,
                                        _name = section.name,
                                        _description = section.description,
                                        position = sectionPosition + (10 * page),
                                        itemsPerPage = section.itemsPerPage ?: 3,
                                        itemPosition = itemIndex,
                                        _format = section.sectionFormat,
                                        _navigationAction = section.navigation,
                                        _type = item.type,
                                        radio = item.radio,
                                        audio = item.audio,
                                        podcast = item.podcast,
                                        playlist = item.playlist,
                                        customItem = item.customItem,
                                        galleryItem = item.gallery,
                                        storyItem = null,
                                        alertItem = item.alert?.toDto()
                                    )
                                )
                            )
                        }
                    }
                }
            }
        }
        return sections
    }

    /** Fills the event with the section's dynamic tracking data, creating a new event when there is none. */
    private fun TrackingEvent?.toTrackingEvent(response: DynamicTrackingResponse): TrackingEvent {
        val event = this
        // The existing event is mutated in place and returned, so the object the item already
        // holds gains the tracking fields; the page origin is always dynamic-home.
        if (event != null) {
            event._dynamicTrackingHash = response.hash
            event._dynamicTrackingClick = response.click
            event._dynamicTrackingImpression = response.impression
            event._dynamicPageOrigin = "dynamic-home"
            return event
        }
        return TrackingEvent(response.hash, response.click, response.impression, "dynamic-home")
    }

}
