/*
 * Persists batches of home-screen items and rebuilds the home list from the local database
 * whenever watched tables change. saveData runs inside runInTransaction: it optionally clears the
 * home tables and the tracking events for the home origins, then stores each kind of item with its
 * tracking event, replaces radio likes and subscriptions wholesale, and finally saves each entity.
 * getData debounces change signals and calls loadHomeItems, which reads stored entities and then
 * adds liked and subscribed state, extra radio, audio and ad items, and stored impression events.
 * userPreferences and context are lateinit and must be assigned before saveData runs or a reload
 * happens.
 */
package app.data.audio

import android.content.Context
import app.audio.AudioRepository
import app.di.config.TrackingEventCache
import app.subscription.SubscriptionRepository
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.data.ads.model.DisplayAdInfo
import com.galtetro.app.data.home.model.CarouselNavigationDto
import com.galtetro.app.data.home.model.HomeItemEntity
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioSubscription
import com.galtetro.app.model.AudioSuggestion
import com.galtetro.app.model.CarouselPodcast
import com.galtetro.app.model.FeaturedPlaylist
import com.galtetro.app.model.FeaturedRadio
import com.galtetro.app.model.FeaturedRecommend
import com.galtetro.app.model.Origin
import com.galtetro.app.model.OriginalPodcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.RadioLike
import com.galtetro.app.model.Subscription
import com.galtetro.app.model.EvteTo
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.app.data.login.data.AppType
import com.galtetro.core.user.UserPreferences
import com.galtetro.app.model.UserInfoAdType
import logging.Logger
import io.reactivex.Flowable
import java.util.concurrent.TimeUnit
import crash.CrashReporter
import datasource.DataSource

class HomeDataRepository(private val subscriptionsCache: SubscriptionRepository,
                         private val trackingEventCache: TrackingEventCache,
                         private val audioCache: AudioRepository
) : DataSource<HomeItemEntity> {

    /**
     * Read for the app type and the ad type during loads, and passed along when saving recommends
     * and playlists; reading it before assignment throws UninitializedPropertyAccessException.
     */
    lateinit var userPreferences: UserPreferences
    /**
     * Passed to saveFeaturedGallery and saveSuggestion, so it must be set before saveData.
     */
    lateinit var context: Context

    /**
     * A burst of changes within 500 ms, such as one saveData writing many rows, produces a single
     * reload; without a scheduler argument, debounce emits on RxJava's computation scheduler, so
     * loadHomeItems runs there.
     */
    override fun getData(): Flowable<List<HomeItemEntity>> =
            getDataChangeFlowable().debounce(500L, TimeUnit.MILLISECONDS).map { loadHomeItems() }

    /**
     * Delegates to the default DataSource behaviour.
     */
    override fun getData(entity: HomeItemEntity) = super.getData(entity)

    override fun saveData(wipe: Boolean, data: List<HomeItemEntity>) {
        runInTransaction {

            // With wipe false, new rows are added to what is already stored. Each origin's events
            // are awaited with blockingAwait so they are gone before new events for the same
            // origins are saved below.
            if (wipe) {
                deleteHomeItemTables()
                trackingEventCache.deleteByOriginAsync(Origin.HOME_GALLERY_ITEMS).blockingAwait()
                trackingEventCache.deleteByOriginAsync(Origin.HOME).blockingAwait()
                trackingEventCache.deleteByOriginAsync(Origin.HOME_RECOMMENDED_ITEMS).blockingAwait()
                trackingEventCache.deleteByOriginAsync(Origin.HOME_ORIGINALS).blockingAwait()
                trackingEventCache.deleteByOriginAsync(Origin.HOME_CAROUSEL).blockingAwait()
            }

            // A gallery item may carry a podcast, an audio and a radio; each is passed to
            // saveEvent under HOME_GALLERY_ITEMS, which is the origin loadHomeItems uses later to
            // find impression events.
            data.map { it.galleryItem }
                    .filterNotNull()
                    .forEach { item ->

                        val origin = Origin.HOME_GALLERY_ITEMS

                        trackingEventCache.saveEvent(item.podcast?.trackingEvent, origin, item.podcast)
                        trackingEventCache.saveEvent(item.audio?.trackingEvent, origin, item.audio)
                        trackingEventCache.saveEvent(item.radio?.trackingEvent, origin, item.radio)
                        saveFeaturedGallery(item, context)
                    }

            data.map { it.featuredRadio }.filterNotNull().forEach { saveRadio(it) }

            data.map { it.recommendedItem }.filterNotNull().forEach {
                trackingEventCache.saveEvent(it.podcast?.trackingEvent, Origin.HOME_RECOMMENDED_ITEMS, it.podcast)
                saveFeaturedRecommend(it, userPreferences)
            }

            data.map { it.featuredPlaylist }.filterNotNull().forEach {
                // Featured playlists get no row or event here; they are only marked as followed.
                it.updateFollowed(true, userPreferences)
            }

            data.map { it.audioSuggestion }.filterNotNull().forEach {
                trackingEventCache.saveEvent(it.audio.trackingEvent, Origin.HOME, it.audio)
                saveSuggestion(it, context)
            }

            data.map { it.originalPodcast }.filterNotNull().forEach {
                trackingEventCache.saveEvent(it.podcast.trackingEvent, Origin.HOME_ORIGINALS,
                                                  it.podcast)
                saveOriginalPodcast(it)
            }
            
            data.map { it.carouselNavigation }.filterNotNull().forEach { it.save() }

            // A carousel podcast whose podcast is null gets neither an event nor its own row,
            // although the entity itself is still saved in the final loop.
            data.map { it.carouselPodcast }.filterNotNull().forEach {
                it.podcast?.let { podcast ->
                    trackingEventCache.saveEvent(podcast.trackingEvent, Origin.HOME_CAROUSEL, podcast)
                    saveCarouselPodcast(it)
                }

            }

            data.map { it.carouselRadio }.filterNotNull().forEach { it ->
                it.radio?.let { radio ->
                    trackingEventCache.saveEvent(radio.trackingEvent, Origin.HOME_CAROUSEL, radio)
                    saveCarouselRadio(it)
                }
            }

            // Carousel playlists get no tracking event; they are saved only when a playlist is
            // present.
            data.map { it.carouselPlaylist }.filterNotNull().forEach {
                it.playlist?.let { _ ->
                    saveCarouselPlaylist(it)
                }
            }

            // Replacement runs even for an empty list, so a batch with no favourite radios deletes
            // every stored RadioLike.
            data.map { it.favouriteRadio }.filterNotNull().let {
                replaceRadioLikes(it)
            }

            // Likewise, an empty list deletes every stored active subscription.
            data.map { it.podcastSubscription }.filterNotNull().let {
                replaceSubscriptions(it)
            }

            // Entities are saved last, after their parts. A failing save is logged and reported,
            // and the loop moves on to the rest.
            data.forEach {
                try {
                    it.save()
                } catch (e: Exception) {
                    Logger.e(e, "The item couldn't be save")
                    CrashReporter.report(e)
                }
            }
        }
    }

    /**
     * RadioLike and Subscription rows are not cleared here; replaceRadioLikes and
     * replaceSubscriptions handle them.
     */
    private fun deleteHomeItemTables() {
        listOf(HomeItemEntity::class.java,
               FeaturedRecommend::class.java,
               FeaturedRadio::class.java,
               FeaturedPlaylist::class.java,
               AudioSuggestion::class.java,
               OriginalPodcast::class.java,
               CarouselPodcast::class.java,
               CarouselNavigationDto::class.java).forEach {
            it.deleteAll()
        }
    }

    private fun loadHomeItems(): List<HomeItemEntity> {

        // The query may return null, in which case every step below is skipped and an empty list
        // is returned.
        var homeItems = Select()
                .from(HomeItemEntity::class.java)
                .errorCallback(this::logLoadError)
                .execute<HomeItemEntity>()

        // In LITE mode the featured playlist is dropped from each loaded entity in memory only;
        // the stored rows keep it.
        if (userPreferences.getAppType() == AppType.LITE && homeItems != null) {

            homeItems.forEach { it.featuredPlaylist = null }
        }

        // Each radio costs one RadioLike query through isRadioLiked.
        homeItems?.map { it.featuredRadio }
                ?.filterNotNull()
                ?.forEach {
                    it.apply {
                        liked = isRadioLiked(id.toLong())
                    }
                }
        homeItems?.map { it.originalPodcast }
                ?.filterNotNull()
                ?.forEach { it.podcast?.let { podcast -> podcast.setSubscribed(subscriptionsCache.isSubscribed(podcast)) } }
        homeItems?.map { it.carouselPodcast }
                ?.filterNotNull()
                ?.forEach { it.podcast?.let { podcast -> podcast.setSubscribed(subscriptionsCache.isSubscribed(podcast)) } }
        homeItems?.map { it.carouselRadio }
                ?.filterNotNull()
                ?.forEach {
                    it.radio?.apply {
                        liked = isRadioLiked(id.toLong())
                    }
                }
        homeItems?.map { it.carouselPlaylist }
                ?.filterNotNull()
                ?.forEach { it.playlist }

        // Recommended podcasts get their subscribed flag from the subscription cache, the same way
        // original and carousel podcasts do above.
        homeItems?.map { it.recommendedItem?.podcast }
                ?.filterNotNull()
                ?.forEach {
                    it.setSubscribed(subscriptionsCache.isSubscribed(it))
                }

        // Order of the result: stored items first, then liked radios that are not featured, then
        // in-progress audios, then the display ad, if any, at the end.
        homeItems?.addAll(getFeaturedRadioItems())
        homeItems?.addAll(getAudioHomeItems())

        loadDisplayAdItem()?.let { homeItems?.add(it) }


        // Stored impression events replace each item's event; when none is found, the item keeps
        // the event it already has.
        homeItems?.map { it.galleryItem?.podcast }?.filterNotNull()?.forEach {

            trackingEventCache.findImpressionEventSync(it, Origin.HOME_GALLERY_ITEMS)?.let {
                trackingEvent -> it.trackingEvent = trackingEvent
            }
        }

        homeItems?.map { it.galleryItem?.audio }?.filterNotNull()?.forEach {

            trackingEventCache.findImpressionEventSync(it, Origin.HOME_GALLERY_ITEMS)?.let {
                trackingEvent -> it.trackingEvent = trackingEvent
            }
        }

        homeItems?.map { it.galleryItem?.radio }?.filterNotNull()?.forEach {

            trackingEventCache.findImpressionEventSync(it, Origin.HOME_GALLERY_ITEMS)?.let {
                trackingEvent -> it.trackingEvent = trackingEvent
            }
        }

        return homeItems ?: listOf()
    }

    private fun logLoadError(exception: java.lang.Exception) {
        Logger.e(exception, "Error loading home")
    }

    private fun getAudioHomeItems(): List<HomeItemEntity> {
        // Each in-progress audio becomes its own entity.
        return audioCache.getInProgressAudios().map { HomeItemEntity(audio = it) }
    }

    /**
     * Builds entities only for liked radios that are not already featured; these are marked liked
     * in memory.
     */
    private fun getFeaturedRadioItems(): List<HomeItemEntity> {

        val featuredRadios = Select().from(FeaturedRadio::class.java)
                .execute<FeaturedRadio>()
                ?.mapNotNull { it.radio }
                ?.toList()

        val radioLikes = Select()
                .from(RadioLike::class.java)
                .execute<RadioLike>()
                ?.mapNotNull { it.radio }

        val items = ArrayList<HomeItemEntity>()

        // If the FeaturedRadio query returns null, these ids are null and no liked radio is added.
        val featuredRadiosIds = featuredRadios
                ?.mapNotNull { it.id }

        // Liked radios that are not already featured go to the front
        radioLikes?.forEach { radio ->
            if (featuredRadiosIds != null && !featuredRadiosIds.contains(radio.id)) {

                radio.liked = true
                // Inserting at index 0 reverses the like order: likes A, B, C come out as C, B, A.
                items.add(0, HomeItemEntity(radio = radio))
            }
        }

        return items
    }

    /**
     * A radio counts as liked when any RadioLike row references its id.
     */
    private fun isRadioLiked(id: Long) : Boolean {
        return Select()
                .from(RadioLike::class.java)
                .where("radio=?", id)
                .executeSingle<RadioLike>() != null
    }

    /**
     * Reloads are triggered by changes to these four tables.
     */
    private fun getDataChangeFlowable(): Flowable<Boolean> {
        return observeTables(Audio::class, Subscription::class, RadioLike::class, AudioPlaylist::class)
    }

    /**
     * Reads only a single DisplayAdInfo row. An item is returned only when the user has the
     * DISPLAY ad type, that row exists and its homeIntoList is non-null; otherwise the result is
     * null.
     */
    fun loadDisplayAdItem(): HomeItemEntity? {

        val adInfo = Select().from(DisplayAdInfo::class.java).executeSingle<DisplayAdInfo>()

        if (userPreferences.hasAdType(UserInfoAdType.DISPLAY) && adInfo != null) {

            adInfo.homeIntoList?.let {

                return HomeItemEntity(displayAd = it)
            }
        }

        return null
    }

    /**
     * Every like is deleted first, then each radio is saved along with a new RadioLike that points
     * to it.
     */
    private fun replaceRadioLikes(newRadioLikes: List<Radio>) {
        Delete().from(RadioLike::class.java).execute<RadioLike>()

        newRadioLikes.forEach {
            it.save()
            RadioLike(it).save()
        }
    }

    /**
     * Matching uses Subscription's equals. A matched new subscription takes the old row's id and
     * is removed from the old list, so what remains in that list is deleted along with its EvteTo
     * and AudioSubscription rows. Example: old A, B and new B, C give B the old id, save C fresh,
     * and delete A.
     */
    private fun replaceSubscriptions(newSubscriptions: List<Subscription>) {
        try {
            val oldSubscriptions = filterActiveSubscriptions(Select().from(Subscription::class.java).execute())

            newSubscriptions.forEach { subscription ->

                val index = oldSubscriptions.indexOf(subscription)
                if (index >= 0) {
                    subscription.setId(oldSubscriptions[index].id)
                    oldSubscriptions.removeAt(index)
                }

                subscription.podcast?.let { podcast ->

                    podcast.save()

                    // The podcast's updateValue is copied only when it is positive; zero or
                    // negative leaves the subscription's own value.
                    val updateValue = podcast.updateValue
                    if (updateValue > 0) {
                        subscription.updatevalue = updateValue
                    }
                }
                subscription.save()
            }

            oldSubscriptions.forEach {
                Delete().from(EvteTo::class.java).where("subscription =? ", it.id).execute<EvteTo>()
                Delete().from(AudioSubscription::class.java).where("subscription =? ", it.id).execute<AudioSubscription>()
                it.delete()
            }
        } catch (exception: Exception) {
            // An exception stops this replacement where it happened; it is only printed, and
            // saveData continues.
            exception.printStackTrace()
        }
    }

    /**
     * Returns a mutable list of the subscriptions that are not deleted; null or empty input gives
     * an empty list.
     */
    private fun filterActiveSubscriptions(subscriptions: List<Subscription>?): MutableList<Subscription> {

        val activeSubscriptions = arrayListOf<Subscription>()

        if (subscriptions.isNullOrEmpty()) {
            return activeSubscriptions
        }

        subscriptions.forEach {

            // A deleted subscription with a podcast is removed from storage by podcast id; a
            // deleted one without a podcast is just left out of the result.
            if (it.isDeleted && it.podcast != null) {
                Subscription.deleteIfExists(it.podcast!!.id)
            } else if (!it.isDeleted) {
                activeSubscriptions.add(it)
            }
        }

        return activeSubscriptions
    }
}
