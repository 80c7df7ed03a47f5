/*
 * Serves a browse hierarchy of media items: a fixed root menu, a second-level menu, and
 * per-category children loaded through injected use cases. The constructor first gets the
 * dependencies injected, then fills an in-memory map with the root "/" entries and, in the
 * background, a "_RECENT_" entry built from the play queue's current audio. loadMediaItems
 * resolves a parent id in one of three ways. Named categories and "Podcast/<id>",
 * "Subscription/<id>" or "AudioPlaylist/<id>" ids query a use case from disk or cloud, convert the
 * results with MediaMetadataMapper on an IO coroutine, and pass MediaItems to the success
 * callback. Any other id is read from the map. Per-parent timestamps decide when the disk source
 * replaces the cloud, and currentAudios keeps the audios of the last playlist-type load.
 */
package app.mediabrowser2

import android.content.ContentResolver
import android.content.Context
import android.content.res.Resources
import android.net.Uri
import android.support.v4.media.MediaBrowserCompat
import android.support.v4.media.MediaMetadataCompat
import app.audio.usecase.AudioDownloadsUseCase
import app.audio.usecase.CloudAudioListUseCase
import app.audio.usecase.LocalAudioListUseCase
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.mediabrowser.model.Type
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioDownload
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.DataSource
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.model.Subscription
import com.galtetro.app.util.AbTestStrings
import com.galtetro.app.util.AppUtils
import torvenor.bajoca.lib.toMinutes
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import logging.Logger
import app.mediabrowser.MediaMetadataMapper
import app.playqueue.PlayQueueManager
import app.playlist2.AudiosByDataSourceUseCase
import app.playlist2.PlaylistsBySourceUseCase
import app.usecase2.PodcastAudiosUseCase
import app.usecase2.PodcastsUseCase
import app.radio.RadioListBySourceSingle
import app.audiolist.PlaylistRepository
import app.model.AndroidAutoSubscriptionsUseCase

/**
 * The Resources argument only supplies menu titles. Every lateinit field below must be set before
 * it is read, which the init block arranges by injecting before it builds any menu.
 */
class BrowseTree(resources: Resources) {

    /**
     * These use cases are filled in by the injector call in init. Each one serves one branch of
     * loadMediaItems, except getPlaylistAudiosCase, which serves both DAILY_MIX and
     * "AudioPlaylist/<id>" ids, and audiosByPodcastCase, which serves both "Podcast/<id>" and
     * "Subscription/<id>".
     */
    @Inject
    lateinit var downloadAudiosCase: AudioDownloadsUseCase

    @Inject
    lateinit var radioFavouritesCase: RadioListBySourceSingle

    @Inject
    lateinit var playlistCase: PlaylistsBySourceUseCase

    @Inject
    lateinit var rankingCase: PodcastsUseCase

    @Inject
    lateinit var audiosByPodcastCase: PodcastAudiosUseCase

    @Inject
    lateinit var getPlaylistAudiosCase: AudiosByDataSourceUseCase

    @Inject
    lateinit var getLikedAudiosCase: CloudAudioListUseCase

    @Inject
    lateinit var getPendingAudiosCase: LocalAudioListUseCase

    @Inject
    lateinit var getSubscriptionsCase: AndroidAutoSubscriptionsUseCase

    /**
     * Injected rather than taken from the constructor. It is used for resource URIs,
     * PlayQueueManager and every mapper call, so it must be set before buildRootElements runs.
     */
    @Inject
    lateinit var context: Context

    private val resources: Resources = resources

    /**
     * Children per parent id, stored as metadata. It holds "/" and, once the background job
     * finishes, "_RECENT_". The coroutine writing "_RECENT_" and the else branch of loadMediaItems
     * both lock on this map.
     */
    private val childrenByParent = LinkedHashMap<String, List<MediaMetadataCompat>>()
    /**
     * Time in milliseconds of the last non-empty load for each parent id. A missing entry counts
     * as 0, so the first request for a parent uses the cloud source when the network is up.
     */
    private val lastUpdatedByParent = LinkedHashMap<String, Long>()

    /**
     * Second-level menu items (ranking, daily mix, favourites, listen later) set by
     * buildRootElements. They are put in front of the playlists returned for LISTS.
     */
    private var currentItems : List<MediaBrowserCompat.MediaItem> = listOf()

    /**
     * Audios from the last DAILY_MIX or AudioPlaylist load. It is set only in those two success
     * callbacks and reset to null at the start of every loadMediaItems call.
     */
    var currentAudios: List<Audio>? = null

    /**
     * Compared with a difference of System.currentTimeMillis values, so it is used as a span in
     * milliseconds.
     */
    private val cacheDuration = 1.toMinutes()

    /**
     * The mapper is created on first use, whether by the background recent-audio job or by a load.
     */
    private val repository: MediaMetadataMapper by lazy {
        MediaMetadataMapper()
    }

    /**
     * Injection must come before buildRootElements because that method reads the lateinit context.
     * If getAppInjector returns null, the safe call skips injection and the later context read
     * throws UninitializedPropertyAccessException.
     */
    init {
        GaltetroApplication.component.getAppInjector()?.injectScreenTracker(this)
        buildRootElements()
    }

    /**
     * Root entries are stored as metadata under "/" and served as browsable items by the else
     * branch of loadMediaItems. The second-level entries are built directly as MediaItems into
     * currentItems instead.
     */
    private fun buildRootElements() {
        // root elements
        val rootList = mutableListOf<MediaMetadataCompat>()
        // The order of the adds is the order the root menu is shown in: subscriptions, downloads,
        // radio, lists.
        rootList.add(MenuItem(Type.SUBSCRIPTIONS, resourceToUri(context, R.drawable.ic_bookmark).toString(),
            resources.getString(AbTestStrings.getAbTestStringId(R.string.menu_bottom_subscriptions))).buildMetadata())
        rootList.add(MenuItem(Type.DOWNLOADS, resourceToUri(context, R.drawable.ic_cloud).toString(),
            resources.getString(R.string.myGaltetro_audios)).buildMetadata())
        rootList.add(MenuItem(Type.RADIO, resourceToUri(context, R.drawable.ic_radio).toString(),
            resources.getString(R.string.radio_fav_android_auto)).buildMetadata())
        rootList.add(MenuItem(Type.LISTS, resourceToUri(context, R.drawable.ic_list).toString(),
            resources.getString(R.string.myGaltetro_lists)).buildMetadata())

        childrenByParent["/"] = rootList

        // recently played entry, filled in the background
        PlayQueueManager.getInstance(context).currentAudio()?.let {
            GlobalScope.launch(Dispatchers.IO) {
                // The mapping is awaited on the IO dispatcher, so the constructor returns before
                // the entry exists. Until the job finishes, a "_RECENT_" request also returns an
                // empty list.
                val recent = repository.transform(listOf(it), context).await().toMutableList()
                // Locks on the same map that the else branch of loadMediaItems reads under lock.
                synchronized(childrenByParent) {
                    childrenByParent["_RECENT_"] = recent
                }
            }
        }

        // first list elements
        val firstList = mutableListOf<MediaBrowserCompat.MediaItem>()
        firstList.add(MenuItem(Type.RANKING, resourceToUri(context, R.drawable.ic_ranking).toString(),
                resources.getString(R.string.playlist_ranking_item)).createMediaItem())
        firstList.add(MenuItem(Type.DAILY_MIX, resourceToUri(context, R.drawable.ic_calendar_daily).toString(),
                resources.getString(R.string.daily_mix_title)).createMediaItem())
        firstList.add(MenuItem(Type.FAVOURITES, resourceToUri(context, R.drawable.ic_star).toString(),
                resources.getString(R.string.myGaltetro_favourites)).createMediaItem())
        firstList.add(MenuItem(Type.LISTEN_LATER, resourceToUri(context, R.drawable.ic_clock).toString(),
                resources.getString(R.string.pending_playlist)).createMediaItem())
        currentItems = firstList
    }

    private fun resourceToUri(context: Context, resID: Int): Uri {
        return Uri.parse(
            (
                ContentResolver.SCHEME_ANDROID_RESOURCE + "://" +
                    context.getResources().getResourcePackageName(resID) + '/' +
                    context.getResources().getResourceTypeName(resID) + '/' +
                    context.getResources().getResourceEntryName(resID)
                )
        )
    }

    /**
     * Results arrive through success. In every use-case branch the success path calls it from an
     * IO coroutine, not from the caller's thread. Error callbacks and the map-backed else branch
     * call it with whatever list they have, often an empty one.
     */
    fun loadMediaItems(parentId: String, success: (List<MediaBrowserCompat.MediaItem>) -> Unit) {
        currentAudios = null
        val timeNow = System.currentTimeMillis()
        val lastUpdated = lastUpdatedByParent.get(parentId) ?: 0L
        // recently refreshed parents, or no network, are read from disk
        var dataSource = if ((timeNow - lastUpdated) < cacheDuration) DataSource.DISK else DataSource.CLOUD

        // With no network, disk is used whatever the timestamp says.
        if (!AppUtils.isNetworkConnected()) {
            dataSource = DataSource.DISK
        }
        Logger.debug("TST: BrowseTree -- loadMediaItems -- item $parentId source ${dataSource.name}")

        // Each named branch returns early, so the id splitting below runs only for ids not listed
        // here.
        when (parentId) {
            "DOWNLOADS" -> {
                // Downloads ignore dataSource and never update lastUpdatedByParent. Each download
                // is reduced to its audio before mapping.
                downloadAudiosCase.execute({ items: List<AudioDownload> ->
                    GlobalScope.launch(Dispatchers.IO) {
                        val mediaAux =
                            repository.transform(items.map { d -> d.audio }, context)
                                .await()
                        val mediaItems = mediaAux.map { MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE) }
                        Logger.debug("TST: BrowseTree -- loadMediaItems -- DOWNLOADS -- $mediaItems")
                        success(mediaItems)
                    }
                }, {
                    Logger.debug("TST: BrowseTree -- loadMediaItems -- DOWNLOADS -- emptyList()")
                    success(emptyList()) })
                return
            }
            "LISTS" -> {
                // The result is currentItems followed by the playlists as browsable items.
                playlistCase
                    .withDataSource(dataSource)
                    .execute({ playlists: List<AudioPlaylist> ->
                        GlobalScope.launch(Dispatchers.IO) {
                            val mediaAux =
                                repository.transform(playlists, context)
                                    .await()
                            val items = mediaAux.map { MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE) }
                            Logger.debug("TST: BrowseTree -- loadMediaItems -- LISTS --$items")
                            // For example, three playlists give the four menu items plus three,
                            // seven items in all. The error path below returns an empty list
                            // without the menu items.
                            success(currentItems.plus(items))
                        }

                        // The timestamp is written right after the coroutine is launched, so it
                        // can be set before success runs. An empty result leaves it unchanged, so
                        // a parent that has only returned empty lists keeps going to the cloud
                        // while connected.
                        if (playlists.isNotEmpty())
                            lastUpdatedByParent[parentId] = System.currentTimeMillis()
                    }, {
                        Logger.debug("TST: BrowseTree -- loadMediaItems -- LISTS -- emptyList()")
                        success(emptyList())
                    })
                return
            }
            "RADIO" -> {
                radioFavouritesCase
                    .setSource(dataSource)
                    .execute({ radios: List<Radio> ->
                        GlobalScope.launch(Dispatchers.IO) {
                            val mediaAux =
                                repository.transform(radios, context)
                                    .await()
                            val items = mediaAux.map { MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE) }
                            Logger.debug("TST: BrowseTree -- loadMediaItems -- RADIO --$items")
                            success(items)
                        }

                        if (radios.isNotEmpty())
                            lastUpdatedByParent[parentId] = System.currentTimeMillis()
                    }, {
                        Logger.debug("TST: BrowseTree -- loadMediaItems -- RADIO -- emptyList()")
                        success(emptyList())
                    })
                return
            }
            "SUBSCRIPTIONS" -> {
                // Subscriptions are returned as browsable items.
                getSubscriptionsCase.withDataSource(dataSource)
                    .execute({ subscriptions: List<Subscription> ->
                        Logger.debug("TST: BrowseTree -- loadMediaItems -- SUBSCRIPTIONS -- item $parentId source ${dataSource.name} resultado ${subscriptions.size}")
                        GlobalScope.launch(Dispatchers.IO) {
                            val mediaAux =
                                repository.transform(subscriptions, context)
                                    .await()
                            val items = mediaAux.map { MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE) }
                            Logger.debug("TST: BrowseTree -- loadMediaItems -- SUBSCRIPTIONS --$items")
                            success(items)
                        }

                        if (subscriptions.isNotEmpty())
                            lastUpdatedByParent[parentId] = System.currentTimeMillis()
                    }, {
                        // Only this error path also prints the stack trace before returning an
                        // empty list.
                        it.printStackTrace()
                        Logger.debug("TST: BrowseTree -- loadMediaItems -- SUBSCRIPTIONS -- emptyList()")
                        success(emptyList())
                    })
                return
            }
            "FAVOURITES" -> {
                getLikedAudiosCase
                    .setSource(dataSource)
                    .execute({ audios: List<Audio> ->
                        GlobalScope.launch(Dispatchers.IO) {
                            val mediaAux =
                                repository.transform(audios, context)
                                    .await()
                            val items = mediaAux.map { MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE) }
                            Logger.debug("TST: BrowseTree -- loadMediaItems -- FAVOURITES --$items")
                            success(items)
                        }

                        if (audios.isNotEmpty())
                            lastUpdatedByParent[parentId] = System.currentTimeMillis()
                    }, {
                        Logger.debug("TST: BrowseTree -- loadMediaItems -- FAVOURITES -- emptyList()")
                        success(emptyList())
                    })
                return
            }
            "LISTEN_LATER" -> {
                getPendingAudiosCase
                    .setSource(dataSource)
                    .execute({ audios: List<Audio> ->
                        GlobalScope.launch(Dispatchers.IO) {
                            val mediaAux =
                                repository.transform(audios, context)
                                    .await()
                            val items = mediaAux.map { MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE) }
                            Logger.debug("TST: BrowseTree -- loadMediaItems -- LISTEN_LATER --$items")
                            success(items)
                        }

                        if (audios.isNotEmpty())
                            lastUpdatedByParent[parentId] = System.currentTimeMillis()
                    }, {
                        Logger.debug("TST: BrowseTree -- loadMediaItems -- LISTEN_LATER -- emptyList()")
                        success(emptyList())
                    })
                return
            }
            "DAILY_MIX" -> {
                getPlaylistAudiosCase
                    .withSourceAndPlaylistId(dataSource, PlaylistRepository.IDS.dailyMixId)
                    .execute({ audios: List<Audio> ->
                        currentAudios = audios
                        GlobalScope.launch(Dispatchers.IO) {
                            val mediaAux =
                                repository.transform(audios, context)
                                    .await()
                            val items = mediaAux.map { MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE)}
                            Logger.debug("TST: BrowseTree -- loadMediaItems -- DAILY_MIX_ID --$items")
                            success(items)
                        }

                        if (audios.isNotEmpty())
                            lastUpdatedByParent[parentId] = System.currentTimeMillis()
                    }, {
                        Logger.debug("TST: BrowseTree -- loadMediaItems -- DAILY_MIX_ID -- emptyList()")
                        success(emptyList())
                    })
                return
            }
            "RANKING" -> {
                rankingCase
                    .setSource(dataSource)
                    .execute({ ranking: List<Podcast> ->
                        GlobalScope.launch(Dispatchers.IO) {
                            val mediaAux =
                                repository.transform(ranking, context)
                                    .await()
                            val items = mediaAux.map { MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_BROWSABLE) }
                            Logger.debug("TST: BrowseTree -- loadMediaItems -- RANKING --$items")
                            success(items)
                        }

                        if (ranking.isNotEmpty())
                            lastUpdatedByParent[parentId] = System.currentTimeMillis()
                    }, {
                        Logger.debug("TST: BrowseTree -- loadMediaItems -- RANKING -- emptyList()")
                        success(emptyList())
                    })
                return
            }
        }

        // Logged at error level for every id not matched above, including "/" and "_RECENT_".
        Logger.error("TST: BrowseTree -- loadMediaItems -- item $parentId source ${dataSource.name}")
        // "Podcast/42" splits into prefix "Podcast" and id "42". With no slash, substringBefore
        // returns the whole id, and substringAfter also returns the whole id, so toLong below
        // would throw NumberFormatException.
        val separatedParentId = parentId.substringBefore("/")
        when {
            separatedParentId == Podcast::class.java.simpleName ||
                separatedParentId == Subscription::class.java.simpleName -> {
                val podcastId = parentId.substringAfter("/")
                Logger.debug("TST: BrowseTree -- loadMediaItems -- PodcastId: $podcastId")
                // Podcast and subscription ids share the same use case and the same numeric-id
                // parsing.
                audiosByPodcastCase.configure(podcastId.toLong(), dataSource)
                    .execute({ audios: List<Audio> ->
                        GlobalScope.launch(Dispatchers.IO) {
                            val mediaAux =
                                repository.transform(audios, context)
                                    .await()
                            val items = mediaAux.map { MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE) }
                            Logger.debug("TST: BrowseTree -- loadMediaItems -- Podcast || Subscription --$items")
                            success(items)
                        }

                        if (audios.isNotEmpty())
                            lastUpdatedByParent[parentId] = System.currentTimeMillis()
                    }, {
                        Logger.error("TST: BrowseTree -- loadMediaItems -- Podcast || Subscription -- emptyList()")
                        success(emptyList())
                    })
            }
            separatedParentId == AudioPlaylist::class.java.simpleName -> {
                val playlistId = parentId.substringAfter("/")
                Logger.debug("TST: BrowseTree -- loadMediaItems -- PlaylistId: $playlistId")
                // The same use case as DAILY_MIX, here with the numeric id parsed from the suffix,
                // for example "AudioPlaylist/7" gives 7L.
                getPlaylistAudiosCase.withSourceAndPlaylistId(dataSource, playlistId.toLong())
                    .execute({ audios: List<Audio> ->
                        currentAudios = audios
                        GlobalScope.launch(Dispatchers.IO) {
                            val mediaAux =
                                repository.transform(audios, context)
                                    .await()
                            val items = mediaAux.map { MediaBrowserCompat.MediaItem(it.description, MediaBrowserCompat.MediaItem.FLAG_PLAYABLE) }
                            Logger.debug("TST: BrowseTree -- loadMediaItems -- AudioPlaylist --$items")
                            success(items)
                        }

                        if (audios.isNotEmpty())
                            lastUpdatedByParent[parentId] = System.currentTimeMillis()
                    }, {
                        Logger.error("TST: BrowseTree -- loadMediaItems -- AudioPlaylist -- emptyList()")
                        success(emptyList())
                    })
            }
            else -> {
                // Unknown ids and ids with no stored children give an empty list. Here success is
                // called synchronously on the calling thread, after the lock is released.
                val mediaItems = mutableListOf<MediaBrowserCompat.MediaItem>()
                synchronized(childrenByParent) {
                    Logger.debug("TST: BrowseTree -- loadMediaItems -- ELSE: $childrenByParent")
                    childrenByParent[parentId]?.forEach {
                        // The recent-audio entry is marked playable; everything else in the map is browsable.
                        val flag = if (parentId == "_RECENT_") MediaBrowserCompat.MediaItem.FLAG_PLAYABLE else MediaBrowserCompat.MediaItem.FLAG_BROWSABLE
                        mediaItems.add(MediaBrowserCompat.MediaItem(it.description, flag))
                    }
                }
                success(mediaItems)
            }
        }
    }
}
