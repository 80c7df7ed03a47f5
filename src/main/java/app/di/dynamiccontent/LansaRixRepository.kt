/*
 * Stores home-screen content in the local ActiveAndroid database and serves it back as a reactive
 * list. saveData writes header rows, section rows and the objects nested in each section inside
 * runInTransaction, after optionally deleting earlier content and its tracking events. getData
 * watches the tables involved, waits for a 200 ms pause in change bursts, and then rebuilds the
 * list with loadHomeItems. loadHomeItems sets per-user state on each section (liked, subscribed,
 * viewed, closed, tracking event) from the injected caches. The public section getters each return
 * a single named section, ordered by position.
 */
package app.di.dynamiccontent

import android.content.Context
import torvenor.bajoca.lib.ifNotNull
import app.subscription.SubscriptionRepository
import app.di.config.TrackingEventCache
import app.lansarix.LansaRixContent
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.dynamiccontent.data.cache.DynamicAlertClosedCache
import com.galtetro.app.dynamiccontent.data.cache.StoryViewedCache
import com.galtetro.app.dynamiccontent.data.commons.DynamicCommons
import com.galtetro.app.dynamiccontent.data.model.StoryDto
import com.galtetro.app.dynamiccontent.data.model.StoryViewed
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertClosed
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertDto
import com.galtetro.app.lansarix.data.model.LansaRixHeaderDto
import com.galtetro.app.lansarix.data.model.LansaRixSectionDto
import com.galtetro.app.data.home.model.HomeItemEntity
import com.galtetro.app.model.AllOriginalPodcast
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.FeaturedRadio
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.Origin
import com.galtetro.app.model.RadioLike
import com.galtetro.app.model.RadioSearch
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.community.PostStory
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import logging.Logger
import io.reactivex.Flowable
import io.reactivex.Single
import java.util.ArrayList
import java.util.concurrent.TimeUnit
import datasource.DataSource

/**
 * The injected caches do two jobs: loadHomeItems reads per-user flags from them onto stored rows,
 * and saveData records and clears tracking events through trackingEventCache.
 */
class LansaRixRepository(
    val context: Context,
    private val subscriptionCache: SubscriptionRepository,
    private val trackingEventCache: TrackingEventCache,
    private val userPreferences: UserPreferences,
    private val storyViewedCache: StoryViewedCache,
    private val alertClosedCache: DynamicAlertClosedCache
) : DataSource<LansaRixContent> {


    /***********
     * MODELS
     **********/
    fun getFeaturedListsSections(): Single<List<LansaRixSectionDto>> =
            getSectionsById("home-featured-lists")

    fun getFeaturedTodaySections(): Single<List<LansaRixSectionDto>> =
            getSectionsById("home-featured-today")

    fun getOriginalsSections(): Single<List<LansaRixSectionDto>> = getSectionsById("home-originals")

    fun getSpeciallyForYouSections(): Single<List<LansaRixSectionDto>> = getSectionsById("home-specially_for_you")

    fun getRecommendedRadiosSections(): Single<List<LansaRixSectionDto>> = getSectionsById("home-recommended-radios")

    /**
     * The query runs at once when this method is called, not when the Single is subscribed,
     * because Single.just receives a list that is already built. A null result becomes an empty
     * list, and rows come back ordered by itemPosition.
     */
    private fun getSectionsById(sectionId: String): Single<List<LansaRixSectionDto>> =
            Single.just(
                    Select().from(LansaRixSectionDto::class.java).where("sectionId=?", sectionId)
                            .orderBy("itemPosition").execute<LansaRixSectionDto>() ?: listOf()
            )

    /**
     * True when at least one RadioLike row references this radio id. executeSingle yields null
     * when there is none.
     */
    private fun isRadioLiked(radioId: Long) =
            Select().from(RadioLike::class.java).where("radio=?", radioId).executeSingle<RadioLike>() != null

    /***********
     * DATASOURCE
     **********/
    override fun getData(): Flowable<List<LansaRixContent>> =
            observeTableChanges().debounce(200, TimeUnit.MILLISECONDS).map { loadHomeItems() }

    /**
     * Emits whenever any of these seven tables changes. The header table is not in the list, so a
     * change to the header alone does not cause a reload.
     */
    private fun observeTableChanges(): Flowable<Boolean> = observeTables(
            LansaRixSectionDto::class, Audio::class,
            Subscription::class, RadioLike::class,
            AudioPlaylist::class, StoryViewed::class, DynamicAlertClosed::class
    )

    /**
     * The children are saved before the gallery row that holds them. The playlist is marked shared
     * before it is saved.
     */
    private fun saveGalleryItems(galleryItem: FeaturedGallery, context: Context) {
        galleryItem.audio?.saveAudio(context)
        galleryItem.podcast?.save()
        galleryItem.playlist?.setShared(true)
        galleryItem.playlist?.save()
        galleryItem.radio?.save()
        galleryItem.save()
    }

    /**
     * Builds at most one header entry, because executeSingle returns only the first header row. It
     * then adds one entry per section row in table order, since there is no orderBy here, unlike
     * getSectionsById. Every flag set below changes only the in-memory objects and is never saved.
     * The database queries run synchronously on whatever thread the getData stream delivers on.
     */
    fun loadHomeItems(): List<LansaRixContent> {
        val contents = ArrayList<LansaRixContent>()
        val headerDto = Select().from(LansaRixHeaderDto::class.java).executeSingle<LansaRixHeaderDto>()
        if (headerDto != null) {
            contents.add(LansaRixContent().apply { this.headerDto = headerDto })
        }

        val sectionsDto = Select().from(LansaRixSectionDto::class.java).execute<LansaRixSectionDto>()
        if (sectionsDto != null) {
            for (s in sectionsDto) {
                val content = LansaRixContent()
                // Each radio section costs one more query through isRadioLiked. For example, 20
                // radio sections mean 20 extra selects.
                s.radio?.let { radio ->
                    radio.liked = isRadioLiked(radio.id.toLong())
                }

                s.podcast?.let { podcast ->
                    podcast.subscribed = subscriptionCache.isSubscribed(podcast)
                }

                // Gallery children are looked up under HOME_GALLERY_ITEMS, the same origin
                // saveData uses when it records them. When no event is found, the existing
                // trackingEvent is left as it is.
                s.galleryItem?.podcast?.let { podcast ->
                    trackingEventCache.findImpressionEventSync(podcast, Origin.HOME_GALLERY_ITEMS)?.let { event ->
                        podcast.trackingEvent = event
                    }
                }

                s.galleryItem?.audio?.let { audio ->
                    trackingEventCache.findImpressionEventSync(audio, Origin.HOME_GALLERY_ITEMS)?.let { event ->
                        audio.trackingEvent = event
                    }
                }

                s.galleryItem?.radio?.let { radio ->
                    trackingEventCache.findImpressionEventSync(radio, Origin.HOME_GALLERY_ITEMS)?.let { event ->
                        radio.trackingEvent = event
                    }
                }

                // isViewed is set only when groupId, itemId and itemType are all non-null.
                // Otherwise it keeps the value it was loaded with.
                s.storyItem?.let { storyItem ->
                    ifNotNull(storyItem.groupId, storyItem.itemId, storyItem.itemType) { groupId, itemId, type ->
                        storyItem.isViewed = storyViewedCache.isStoryViewed(groupId, itemId, type)
                    }
                }

                s.alertItem?.let { alertItem ->
                    alertItem.closed = alertClosedCache.isAlertClosed(alertItem)
                }

                content.sectionDto = s
                contents.add(content)
            }
        }
        Logger.log("Getting LansaRixItemEntity elements ${contents.size}")
        return contents
    }

    /**
     * With clear=true, earlier home content and the tracking events of both origins are deleted
     * before the insert. With clear=false, the new rows are added next to the existing ones.
     */
    override fun saveData(clear: Boolean, data: List<LansaRixContent>) {
        runInTransaction {
            if (clear) {
                Logger.log("Deleting LansaRixItemEntity")
                Delete().from(LansaRixHeaderDto::class.java).execute<Model>()
                Delete().from(LansaRixSectionDto::class.java).execute<Model>()
                Delete().from(FeaturedRadio::class.java).execute<Model>()
                Delete().from(StoryDto::class.java).execute<Model>()
                Delete().from(PostStory::class.java).execute<Model>()
                Delete().from(DynamicAlertDto::class.java).execute<Model>()
                // The A/B flag widens the wipe. It also clears recommendations, originals and
                // radio search, and removes only those HomeItemEntity rows whose FEATURED_PLAYLIST
                // column is not 0.
                if (userPreferences.isLansaRixAbTest) {
                    Delete().from(FeaturedRecommend::class.java).execute<Model>()
                    Delete().from(HomeItemEntity::class.java).where(HomeItemEntity.FEATURED_PLAYLIST + "!=?", 0).execute<Model>()
                    Delete().from(AllOriginalPodcast::class.java).execute<Model>()
                    Delete().from(RadioSearch::class.java).execute<Model>()
                }
                // blockingAwait holds the transaction until each asynchronous delete completes.
                // Without it, a deletion still running could remove the tracking events saved
                // further down.
                trackingEventCache.deleteByOriginAsync(Origin.HOME_GALLERY_ITEMS).blockingAwait()
                trackingEventCache.deleteByOriginAsync(Origin.DYNAMIC_HOME_FRAGMENT).blockingAwait()
            }
            Logger.log("Inserting new LansaRixItemEntity ${data.size}")
            // One item may carry any mix of header, liked radios, subscriptions and section, and
            // each part that is present is saved on its own.
            for (item in data) {
                item.headerDto?.let { headerDto ->
                    headerDto._shareAction?.save()
                    headerDto.save()
                }
                item.likedRadios?.let { radios ->
                    DynamicCommons.saveRadioLikes(radios)
                }
                item.subscriptions?.let { subscriptions ->
                    DynamicCommons.saveSubscriptions(subscriptions)
                }
                item.sectionDto?.let { sectionDto ->
                    sectionDto.audio?.let {
                        // Section children record their impression events under
                        // DYNAMIC_HOME_FRAGMENT, while gallery children below use
                        // HOME_GALLERY_ITEMS.
                        trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_HOME_FRAGMENT, it)
                        it.saveAudio(context)
                    }

                    sectionDto.radio?.let {
                        trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_HOME_FRAGMENT, it)
                        it.save()
                        // Each radio section also adds a FeaturedRadio row, and the clear step
                        // deletes those rows.
                        FeaturedRadio(it).save()
                    }

                    sectionDto.podcast?.let {
                        trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_HOME_FRAGMENT, it)
                        it.save()
                    }

                    sectionDto.playlist?.let {
                        trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_HOME_FRAGMENT, it)
                        with(DynamicCommons) { it.saveItem(false, userPreferences) }
                    }

                    sectionDto.storyItem?.let {
                        trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_HOME_FRAGMENT, it)
                        it.saveItem(context)
                    }

                    sectionDto.customItem?.let { customItemDto ->
                        trackingEventCache.saveEvent(customItemDto.trackingEvent, Origin.DYNAMIC_HOME_FRAGMENT, customItemDto)
                        customItemDto.navigation?.save()
                        customItemDto.save()
                    }

                    // Alerts are saved without a tracking event. loadHomeItems later sets their
                    // closed flag from alertClosedCache.
                    sectionDto.alertItem?.save()

                    sectionDto.galleryItem?.let {
                        // A gallery child that is null is still passed to saveEvent, with a null
                        // event and a null target.
                        trackingEventCache.saveEvent(it.podcast?.trackingEvent, Origin.HOME_GALLERY_ITEMS, it.podcast)
                        trackingEventCache.saveEvent(it.audio?.trackingEvent, Origin.HOME_GALLERY_ITEMS, it.audio)
                        trackingEventCache.saveEvent(it.radio?.trackingEvent, Origin.HOME_GALLERY_ITEMS, it.radio)
                        saveGalleryItems(it, context)
                    }

                    // The section row is saved last, after every object it references.
                    sectionDto._navigationAction?.save()
                    sectionDto.save()
                }
            }
        }
    }

    companion object
}
