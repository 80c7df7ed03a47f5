/*
 * Caches one campaign's landing content, a header plus a list of sections, each wrapped in
 * TorlaNorItemEntity and stored in ActiveAndroid tables keyed by campaignId. Callers must set the
 * campaign with `with` before saving or reading, because every query filters on that shared,
 * mutable id. saveData runs in one transaction: it can first wipe the campaign's header, linked
 * stories and alerts, sections and landing tracking events, then saves each entity's nested items
 * before the row that holds them. getData re-reads getSections whenever an observed table changes.
 * getSections fills each section with liked, subscribed, viewed and closed state taken from other
 * caches.
 */
package com.galtetro.app.torlanor.data.cache

import android.content.Context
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
import com.galtetro.app.torlanor.data.model.TorlaNorHeaderDto
import com.galtetro.app.torlanor.data.model.TorlaNorItemEntity
import com.galtetro.app.torlanor.data.model.TorlaNorSectionDto
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.model.RadioLike
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import datasource.DataSource
import io.reactivex.Flowable
import logging.Logger
import torvenor.bajoca.lib.ifNotNull
import app.subscription.SubscriptionRepository
import app.di.config.TrackingEventCache

class TorlaNorCache(val context: Context,
                          private val subscriptionCache: SubscriptionRepository,
                          private val trackingEventCache: TrackingEventCache,
                          private val userPreferences: UserPreferences,
                          private val storyViewedCache: StoryViewedCache,
                          private val alertClosedCache: DynamicAlertClosedCache) :
        DataSource<TorlaNorItemEntity> {

    /**
     * Until `with` is called, every query matches only rows stored with campaignId -1.
     */
    private var campaignId = -1L

    /**
     * Returns the same instance so calls can chain, e.g. cache.with(7).getData(). The id stays set
     * for all later calls on this object.
     */
    fun with(campaignId: Long): TorlaNorCache {
        this.campaignId = campaignId
        return this
    }

    /**
     * Each emission from listenChanges triggers a full fresh read, and the emitted Boolean itself
     * is ignored.
     */
    override fun getData(): Flowable<List<TorlaNorItemEntity>> =
            listenChanges().map { getSections() }

    override fun saveData(clear: Boolean, data: List<TorlaNorItemEntity>) {
        runInTransaction {
            if (clear) {
                Logger.log("Deleting TorlaNorItemEntity")
                // Header
                val headerDelete = Delete().from(TorlaNorHeaderDto::class.java)
                        .where("campaignId=?", campaignId)
                headerDelete.execute<Model>()
                // Stories and alerts of this campaign's sections, read before the sections go
                Delete().from(StoryDto::class.java).where("_id IN (SELECT ${TorlaNorSectionDto.COLUMN_STORY} FROM TorlaNorSectionDto WHERE campaignId=?)", campaignId).execute<Model>()
                Delete().from(DynamicAlertDto::class.java).where("_id IN (SELECT ${TorlaNorSectionDto.COLUMN_ALERT} FROM TorlaNorSectionDto WHERE campaignId=?)", campaignId).execute<Model>()
                // Sections
                val sectionsDelete = Delete().from(TorlaNorSectionDto::class.java)
                        .where("campaignId=?", campaignId)
                // Section rows go after the story and alert deletes, whose subqueries read ids out
                // of these rows.
                sectionsDelete.execute<Model>()
                // blockingAwait holds the transaction until the tracking events are removed. The
                // delete is keyed only by the landing origin, not by campaignId.
                trackingEventCache.deleteByOriginAsync(Origin.DYNAMIC_LANDING_FRAGMENT).blockingAwait()
            }
            Logger.log("Inserting new TorlaNorItemEntity")
            // When clear is false, rows are saved on top of whatever is already stored for the
            // campaign.
            for (entity in data) {
                // The share action is saved before the header, so the header can reference a
                // stored row.
                entity.headerDto?.run {
                    _shareAction?.save()
                    save()
                }
                entity.sectionDto?.run {
                    audio?.let {
                        // Each playable item records its tracking event under the landing origin
                        // before the item itself is stored.
                        trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_LANDING_FRAGMENT, it)
                        it.saveAudio(context)
                    }
                    radio?.let {
                        trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_LANDING_FRAGMENT, it)
                        it.save()
                    }
                    podcast?.let {
                        trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_LANDING_FRAGMENT, it)
                        it.save()
                    }
                    playlist?.let {
                        trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_LANDING_FRAGMENT, it)
                        // Playlists are stored through DynamicCommons' saveItem, which also
                        // receives the user preferences.
                        DynamicCommons.run { it.saveItem(userPrefs = userPreferences) }
                    }
                    customItem?.run {
                        trackingEventCache.saveEvent(trackingEvent, Origin.DYNAMIC_LANDING_FRAGMENT, this)
                        navigation?.save()
                        save()
                    }
                    storyItem?.run {
                        trackingEventCache.saveEvent(trackingEvent, Origin.DYNAMIC_LANDING_FRAGMENT, this)
                        saveItem(context)
                    }
                    alertItem?.save()
                    _navigationAction?.save()
                    // The section row is saved last, after every item it points to has been
                    // written.
                    save()
                }
            }
        }
    }

    /**
     * The header entity, when present, comes first, followed by one entity per section. A campaign
     * with no stored rows yields an empty list.
     */
    fun getSections(): List<TorlaNorItemEntity> {
        val entities = mutableListOf<TorlaNorItemEntity>()
        // Header
        val headerDto = Select().from(TorlaNorHeaderDto::class.java)
                .where("campaignId=?", campaignId)
                .executeSingle<TorlaNorHeaderDto>()
        if (headerDto != null) {
            val entity = TorlaNorItemEntity()
            entity.headerDto = headerDto
            entities.add(entity)
        }

        // Sections
        val sections = Select().from(TorlaNorSectionDto::class.java)
                .where("campaignId=?", campaignId).execute<TorlaNorSectionDto>()
        if (sections != null) {
            for (sectionDto in sections) {
                val entity = TorlaNorItemEntity()
                // Liked state is recomputed on every read from whether a RadioLike row exists, not
                // taken from the stored radio.
                sectionDto.radio?.let { it.setLiked(isRadioLiked(it.id)) }
                // Subscription state comes from the subscription repository rather than from the
                // stored podcast row.
                sectionDto.podcast?.let { it.isSubscribed = subscriptionCache.isSubscribed(it) }

                sectionDto.storyItem?.let {
                    // The viewed lookup needs groupId, itemId and itemType together. It runs
                    // through ifNotNull, so isViewed is set only inside that block.
                    ifNotNull(it.groupId, it.itemId, it.itemType) { groupId, itemId, itemType ->
                        it.isViewed = storyViewedCache.isStoryViewed(groupId, itemId, itemType)
                    }
                }

                sectionDto.alertItem?.let {
                    it.closed = alertClosedCache.isAlertClosed(it)
                }
                entity.sectionDto = sectionDto
                entities.add(entity)
            }
        }
        Logger.log("Getting TorlaNorItemEntity elements " + entities.size)
        return entities
    }

    /**
     * Emits when any of these seven tables change, so a like, a subscription, a viewed story or a
     * closed alert refreshes the derived flags.
     */
    private fun listenChanges(): Flowable<Boolean> =
            observeTables(
                    TorlaNorHeaderDto::class,
                    Audio::class,
                    Subscription::class,
                    RadioLike::class,
                    AudioPlaylist::class,
                    StoryViewed::class,
                    DynamicAlertClosed::class
            )

    /**
     * True if at least one RadioLike row has its radio column equal to id.
     */
    private fun isRadioLiked(id: Long): Boolean =
            Select().from(RadioLike::class.java)
                    .where("radio=?", id)
                    .executeSingle<RadioLike>() != null
}
