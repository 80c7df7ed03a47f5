/*
 * Reads and writes the cached header and section rows for one category through ActiveAndroid
 * queries, and exposes them as a Flowable list of AlsaRiaItem. withCategory sets the category id
 * and subcategory flag that both loading and saving read, so it must be called before getData or
 * saveData. On each load, section rows get liked, subscribed, viewed and closed flags looked up in
 * other caches. saveData can clear old rows first, then writes every nested model and its tracking
 * event in one transaction.
 */
package app.alsaria.cache

import android.content.Context
import com.activeandroid.Model
import com.activeandroid.query.Delete
import com.activeandroid.query.Select
import com.galtetro.app.alsaria.data.model.AlsaRiaHeaderDto
import com.galtetro.app.alsaria.data.model.AlsaRiaSectionDto
import com.galtetro.app.dynamiccontent.data.cache.DynamicAlertClosedCache
import com.galtetro.app.dynamiccontent.data.cache.StoryViewedCache
import com.galtetro.app.dynamiccontent.data.commons.DynamicCommons
import com.galtetro.app.dynamiccontent.data.model.StoryDto
import com.galtetro.app.dynamiccontent.data.model.StoryViewed
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertClosed
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertDto
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.Origin
import com.galtetro.app.model.RadioLike
import com.galtetro.app.model.Subscription
import com.galtetro.app.stories.presentation.model.StoryType
import com.galtetro.app.util.observeTables
import com.galtetro.app.util.runInTransaction
import com.galtetro.core.user.UserPreferences
import app.di.config.TrackingEventCache
import torvenor.bajoca.lib.ifNotNull
import app.subscription.SubscriptionRepository
import alsaria.AlsaRiaItem
import logging.Logger
import io.reactivex.Flowable
import datasource.DataSource

class AlsaRiaDataSource(val context: Context,
                                private val subscriptionCache: SubscriptionRepository,
                                private val trackingEventCache: TrackingEventCache,
                                private val userPreferences: UserPreferences,
                                private val storyViewedCache: StoryViewedCache,
                                private val alertClosedCache: DynamicAlertClosedCache) : DataSource<AlsaRiaItem> {

    /**
     * Stays -1 and false until withCategory changes them. The save action reads these same fields,
     * so a save made after a category switch deletes and filters by the new values.
     */
    private var categoryId: Long = -1L
    private var isSubcategory = false

    /**
     * Passed to ifNotNull together with the story's groupId, itemId and itemType. When invoked, it
     * sets the DTO's isViewed flag from storyViewedCache for that group, item and type.
     */
    private class AlsaRiaStoryViewedAction(private val dto: StoryDto, private val dataSource: AlsaRiaDataSource) :
            (String, Long, StoryType) -> Unit {
        override fun invoke(groupId: String, itemId: Long, type: StoryType) {
            dto.isViewed = dataSource.storyViewedCache.isStoryViewed(groupId, itemId, type)
        }
    }

    // Reloads the category items every time one of the observed tables changes
    override fun getData(): Flowable<List<AlsaRiaItem>> =
            getTrackedTypes().map { loadCategoryItems() }

    /**
     * Puts at most one header first (executeSingle), then one item per section row in query order.
     * For example, a stored header plus three sections gives four items and logs 4, while no
     * header and no sections gives an empty list.
     */
    fun loadCategoryItems(): List<AlsaRiaItem> {
        val headerType = ArrayList<AlsaRiaItem>()
        val headerDto: AlsaRiaHeaderDto? = Select()
                .from(AlsaRiaHeaderDto::class.java)
                .where("category_id=? AND is_subcategory=?", categoryId, isSubcategory)
                .executeSingle()
        if (headerDto != null) {
            val header = AlsaRiaItem()
            header.header = headerDto
            headerType.add(header)
        }
        val content = Select().from(AlsaRiaSectionDto::class.java).where("categoryId=? AND is_subcategory=?",
                categoryId, isSubcategory).execute<AlsaRiaSectionDto>()
        if (content != null) {
            for (dto in content) {
                val section = AlsaRiaItem()
                // These flags come from other tables at read time and are not stored in the
                // section row.
                dto.radio?.apply { setLiked(isRadioLiked(id.toLong())) }
                dto.podcast?.apply { isSubscribed = subscriptionCache.isSubscribed(this) }
                dto.storyItem?.apply {
                    ifNotNull(groupId, itemId, itemType, AlsaRiaStoryViewedAction(this, this@AlsaRiaDataSource))
                }
                dto.alertItem?.apply {
                    closed = alertClosedCache.isAlertClosed(this)
                }
                section.section = dto
                headerType.add(section)
            }
        }
        Logger.log("Getting AlsaRiaItemEntity elements ${headerType.size}")
        return headerType
    }

    /**
     * Mutates this instance and returns it for chaining. loadCategoryItems reads the fields on
     * each call, so later reloads use the new values.
     */
    fun withCategory(categoryId: Long, isSubcategory: Boolean): AlsaRiaDataSource {
        this.categoryId = categoryId
        this.isSubcategory = isSubcategory
        return this
    }

    /**
     * The whole clear-and-insert sequence is one action handed to runInTransaction.
     */
    override fun saveData(replace: Boolean, data: List<AlsaRiaItem>) {
        runInTransaction(AlsaRiaSaveAction(replace, this, data))
    }

    private class AlsaRiaSaveAction(val clearExisting: Boolean, val dataSource: AlsaRiaDataSource,
                                            private val items: List<AlsaRiaItem>)
        : () -> Unit {
        override fun invoke() {
            // Header and section rows are removed only for the current category. Every StoryDto
            // and DynamicAlertDto row is removed whatever its category, and tracking events for
            // DYNAMIC_CATEGORY_FRAGMENT are deleted. blockingAwait stops the inserts from starting
            // until that delete finishes.
            if (clearExisting) {
                Logger.log("Deleting AlsaRiaItemEntity")
                Delete().from(AlsaRiaHeaderDto::class.java)
                        .where("category_id=? AND is_subcategory=?", dataSource.categoryId, dataSource.isSubcategory).execute<Model>()
                Delete().from(AlsaRiaSectionDto::class.java)
                        .where("categoryId=? AND is_subcategory=?", dataSource.categoryId, dataSource.isSubcategory).execute<Model>()
                Delete().from(StoryDto::class.java).execute<Model>()
                Delete().from(DynamicAlertDto::class.java).execute<Model>()
                dataSource.trackingEventCache.deleteByOriginAsync(Origin.DYNAMIC_CATEGORY_FRAGMENT).blockingAwait()
            }
            Logger.log("Inserting new AlsaRiaItemEntity")
            // Nested models are saved before the row that holds them (share action before header,
            // navigation before custom item, navigation action before section), so the referenced
            // rows exist when the owner is written.
            for (item in items) {
                item.header?.apply {
                    _shareAction?.save()
                    save()
                }
                item.section?.apply {
                    audio?.let {
                        // Each content kind records its tracking event under
                        // DYNAMIC_CATEGORY_FRAGMENT, passing the item itself, before the item is
                        // persisted.
                        dataSource.trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_CATEGORY_FRAGMENT, it)
                        it.saveAudio(dataSource.context)
                    }
                    radio?.apply {
                        dataSource.trackingEventCache.saveEvent(trackingEvent, Origin.DYNAMIC_CATEGORY_FRAGMENT, this)
                        save()
                    }
                    podcast?.apply {
                        dataSource.trackingEventCache.saveEvent(trackingEvent, Origin.DYNAMIC_CATEGORY_FRAGMENT, this)
                        save()
                    }
                    playlist?.let {
                        dataSource.trackingEventCache.saveEvent(it.trackingEvent, Origin.DYNAMIC_CATEGORY_FRAGMENT, it)
                        // Playlists are persisted through the DynamicCommons saveItem extension,
                        // which takes the user preferences.
                        with(DynamicCommons) { it.saveItem(userPrefs = dataSource.userPreferences) }
                    }
                    customItem?.apply {
                        dataSource.trackingEventCache.saveEvent(trackingEvent, Origin.DYNAMIC_CATEGORY_FRAGMENT, this)
                        navigation?.save()
                        save()
                    }
                    storyItem?.apply {
                        dataSource.trackingEventCache.saveEvent(trackingEvent, Origin.DYNAMIC_CATEGORY_FRAGMENT, this)
                        saveItem(dataSource.context)
                    }
                    alertItem?.save()
                    _navigationAction?.save()
                    save()
                }
            }
        }
    }

    /**
     * True when any RadioLike row has its radio column equal to radioId. The caller passes the
     * radio's id converted to Long.
     */
    private fun isRadioLiked(radioId: Long) = Select()
            .from(RadioLike::class.java)
            .where("radio=?", radioId)
            .executeSingle<RadioLike>() != null

    /**
     * Lists the seven model classes whose tables feed getData. AlsaRiaHeaderDto, StoryDto and
     * DynamicAlertDto are not among them.
     */
    private fun getTrackedTypes() = observeTables(AlsaRiaSectionDto::class, Audio::class,
            Subscription::class, RadioLike::class, AudioPlaylist::class, StoryViewed::class,
            DynamicAlertClosed::class)
}
