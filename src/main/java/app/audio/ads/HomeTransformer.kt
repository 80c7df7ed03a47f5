/*
 * Turns a list of home feed entities into the ordered rows of the home screen: gallery,
 * recommendations, featured radios, original podcasts, podcast, radio and playlist carousels, a
 * listen-again section, featured playlists and suggested audio sections, then a footer. Audio rows
 * are rebuilt against the rows currently shown by the base transformer, so playback progress,
 * status and selection survive a refresh. Preferences and string resources are injected when the
 * object is built and are read while transforming.
 */
package app.audio.ads

import android.content.res.Resources
import app.home.AudioSection
import app.home.HomeDefaults
import app.home.HomeItem
import app.home.SelectableAudioView
import app.home.section.ContinueListeningSection
import app.home.section.HomeSection
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.data.home.model.CarouselMapParams
import com.galtetro.app.data.home.model.HomeItemEntity
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.HomeRecommendation
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.runIfNotEmpty
import com.galtetro.app.util.takeFirst
import com.galtetro.app.data.login.data.AppType
import com.galtetro.core.navigation.presentation.model.NavigationVo
import com.galtetro.core.user.UserPreferences
import torvenor.bajoca.lib.toList
import logging.Logger
import transformer.ListTransformer
import java.util.ArrayList
import javax.inject.Inject

class HomeTransformer : ListTransformer<HomeItem, HomeItemEntity>() {

    init {
        // Both lateinit fields are read inside transform, so injection here has to succeed before
        // the first transform call, or reading them throws.
        GaltetroApplication.Companion.instance().appComponent()?.injectSettingsScreen(this)
    }

    @Inject
    lateinit var userPrefs: UserPreferences

    @Inject
    lateinit var resources: Resources

    /**
     * Adds one section header that holds every audio, then a row for each of the first
     * strategy.maxItems audios. Each new row is compared with the row that currently sits at the
     * same index, which is items.size before the add. If that row shows the same audio id, its
     * progress, status and selection are copied over; otherwise the audio is marked selected when
     * any shown row with that id is selected.
     */
    private fun addAudioItems(name: String,
                              audios: List<Audio>, items: MutableList<HomeItem>, position: Int, strategy: HomeSection) {
        items.add(HomeItem.AudioSectionHomeItem(AudioSection(name, audios.map { AudioView(it) }, position, strategy)))
        audios.takeFirst(strategy.maxItems).forEach { audio ->
            val audioView = AudioView(audio).apply {
                customFirebaseEventFactory = strategy.eventFactory
                // Position is 1-based: the third audio gets 3. indexOf finds the first equal
                // audio, so a repeated audio gets the position of its first copy.
                analyticsPosition = audios.indexOf(audio) + 1
            }
            // The lookup only matches when earlier sections produced the same number of rows as
            // the data on screen, because indices shift otherwise.
            val homeItem = getCurrentData().getOrNull(items.size)
            var sameAudio = false

            if (homeItem is SelectableAudioView) {

                if (homeItem.audioView.audio?.id == audio.id) {
                    audioView.previousProgress = homeItem.audioView.previousProgress
                    audioView.previousStatus = homeItem.audioView.previousStatus
                    audioView.isSelected = homeItem.audioView.isSelected
                    sameAudio = true
                }
            }

            if (!sameAudio) {
                getSelectedAudiosIds()?.let { if (it.contains(audio.id)) audioView.isSelected = true }
            }

            // Reuse the current item when it already holds an equal audio view
            val item = if (homeItem is SelectableAudioView && audioView == homeItem.audioView) homeItem else HomeItem.SelectableAudioViewItem(audioView)
            items.add(item)
        }
    }

    /**
     * Works the same way as addAudioItems, except that the analytics position is offset by the
     * page number.
     */
    private fun addPagedAudioItems(name: String, audios: List<Audio>,
                                   items: MutableList<HomeItem>, position: Int, strategy: HomeSection, page: Int) {
        items.add(HomeItem.AudioSectionHomeItem(AudioSection(name, audios.map { AudioView(it) }, position, strategy)))
        audios.takeFirst(strategy.maxItems).forEach { audio ->
            val audioView = AudioView(audio).apply {
                customFirebaseEventFactory = strategy.eventFactory
                // With page 1, the first audio gets 1 * 10 + 0 + 1 = 11, and the third audio of
                // page 2 gets 23.
                analyticsPosition = page * 10 + audios.indexOf(audio) + 1
            }
            val homeItem = getCurrentData().getOrNull(items.size)
            var sameAudio = false

            if (homeItem is SelectableAudioView) {

                if (homeItem.audioView.audio?.id == audio.id) {
                    audioView.previousProgress = homeItem.audioView.previousProgress
                    audioView.previousStatus = homeItem.audioView.previousStatus
                    audioView.isSelected = homeItem.audioView.isSelected
                    sameAudio = true
                }
            }

            if (!sameAudio) {
                getSelectedAudiosIds()?.let { if (it.contains(audio.id)) audioView.isSelected = true }
            }

            val item = if (homeItem is SelectableAudioView && audioView == homeItem.audioView) homeItem else HomeItem.SelectableAudioViewItem(audioView)
            items.add(item)
        }
    }

    /**
     * Collects the ids of every selected audio row in the data now shown, and skips rows with no
     * audio. It scans the whole list again on each call.
     */
    private fun getSelectedAudiosIds(): List<Long>? = getCurrentData()
            ?.filterIsInstance<SelectableAudioView>()
            ?.filter { it.audioView.isSelected }
            ?.mapNotNull { it.audioView.audio?.id }

    /**
     * Each kind of entity is gathered separately, and a block is added only when it has entries,
     * so the output order is fixed by the order of the blocks below and not by the order of
     * newData.
     */
    override fun transform(newData: List<HomeItemEntity>): List<HomeItem> {
        val d = ArrayList<HomeItem>()

        // Entries whose gallery image URL comes out blank are dropped before the gallery is built.
        newData.mapNotNull(HomeItemEntity::galleryItem)
                .filterNot { it.getGalleryImage("", "", userPrefs.isUseWebpImages).isBlank() }
                .runIfNotEmpty { d.add(HomeItem.FeaturedGalleryItems(it)) }
        newData.mapNotNull(HomeItemEntity::recommendedItem).runIfNotEmpty { fR ->
            val recommendations = fR.map { (it.podcast ?: it.playList) as HomeRecommendation }
            d.add(HomeItem.RecommendedItems(recommendations))
        }
        newData.mapNotNull(HomeItemEntity::featuredRadio)
                .runIfNotEmpty { d.add(HomeItem.FeaturedRadios(it, CustomFirebaseEventFactory.HomeRadiosYourLike)) }
        newData.mapNotNull(HomeItemEntity::originalPodcast).runIfNotEmpty {
            d.add(HomeItem.OriginalPodcasts(it.map { item -> item.podcast }))
        }
        newData.mapNotNull(HomeItemEntity::carouselPodcast).runIfNotEmpty {
            // The map keeps insertion order, so carousels come out in the order in which their ids
            // first appear. Entries with a null carouselId are ignored.
            val result = mutableMapOf<String, CarouselMapParams>()
            it.forEach { podcast ->
                if (podcast.carouselId != null) {
                    // Items with the same carouselId build up in one list, and an entry with no
                    // podcast adds nothing to it.
                    val list = result[podcast.carouselId]?.list as MutableList<Any>? ?: mutableListOf()
                    podcast.podcast?.let { list.add(it) }
                    // Navigation comes from the first entity anywhere in newData whose
                    // carouselNavigation carries the same carousel id.
                    val navigationEntity = newData.firstOrNull { homeItem ->
                        homeItem.carouselNavigation?.carouselId == podcast.carouselId
                    }?.carouselNavigation
                    val navigation = navigationEntity?.let { carouselEntity ->
                        NavigationVo(carouselEntity.title,
                                carouselEntity.navigationType,
                                carouselEntity.uri)
                    }
                    // Name and position are overwritten on each entry, so the last entry for an id
                    // decides them; a missing name becomes an empty string.
                    result[podcast.carouselId!!] = CarouselMapParams(podcast.name ?: "",
                            list,
                            podcast.carouselPosition,
                            navigation)
                }
            }
            result.forEach { (key, value) ->
                Logger.log("Carousel: $key $value")
                d.add(HomeItem.CarouselPodcasts(
                        value.list as MutableList<Podcast>,
                        value.name,
                        key,
                        value.index,
                        value.navigationVo
                ))
            }
        }
        // Groups radios into carousels in the same way as the podcast block above.
        newData.mapNotNull(HomeItemEntity::carouselRadio).runIfNotEmpty {
            val result = mutableMapOf<String, CarouselMapParams>()
            it.forEach { radio ->
                if (radio.carouselId != null) {
                    val list = result[radio.carouselId]?.list as MutableList<Any>? ?: mutableListOf()
                    radio.radio?.let { list.add(it) }
                    val navigationEntity = newData.firstOrNull { homeItem ->
                        homeItem.carouselNavigation?.carouselId == radio.carouselId
                    }?.carouselNavigation
                    val navigation = navigationEntity?.let { carouselEntity ->
                        NavigationVo(carouselEntity.title,
                                carouselEntity.navigationType,
                                carouselEntity.uri)
                    }
                    result[radio.carouselId!!] = CarouselMapParams(radio.name ?: "",
                            list,
                            radio.carouselPosition,
                            navigation)
                }
            }
            result.forEach { (key, value) ->
                Logger.log("Carousel: $key $value")
                d.add(HomeItem.CarouselRadios(
                        value.list as MutableList<Radio>,
                        value.name,
                        key,
                        value.index,
                        value.navigationVo
                ))
            }
        }
        // Groups playlists into carousels in the same way, taking each entry's playlist.
        newData.mapNotNull(HomeItemEntity::carouselPlaylist).runIfNotEmpty {
            val result = mutableMapOf<String, CarouselMapParams>()
            it.forEach { playlist ->
                if (playlist.carouselId != null) {
                    val list = result[playlist.carouselId]?.list as MutableList<Any>? ?: mutableListOf()
                    playlist.playlist?.let { list.add(it) }
                    val navigationEntity = newData.firstOrNull { homeItem ->
                        homeItem.carouselNavigation?.carouselId == playlist.carouselId
                    }?.carouselNavigation
                    val navigation = navigationEntity?.let { carouselEntity ->
                        NavigationVo(carouselEntity.title,
                                carouselEntity.navigationType,
                                carouselEntity.uri)
                    }
                    result[playlist.carouselId!!] = CarouselMapParams(playlist.name ?: "",
                            list,
                            playlist.carouselPosition,
                            navigation)
                }
            }
            result.forEach { (key, value) ->
                Logger.log("Carousel: $key $value")
                d.add(HomeItem.CarouselPlaylists(
                        value.list as MutableList<AudioPlaylist>,
                        value.name,
                        key,
                        value.index,
                        value.navigationVo
                ))
            }
        }

        // Kept outside the block because the final check after all sections also needs its size.
        val listenedAudios = newData.mapNotNull(HomeItemEntity::listenedAudio)
        if (listenedAudios.isNotEmpty()) {
            val title = resources.getString(R.string.listen_again)
            // Uses the default position and the continue-listening strategy, which also sets how
            // many rows are shown.
            addAudioItems(title, listenedAudios, d, HomeDefaults.defaultPosition, ContinueListeningSection())
        }
        val featuredPlaylists = newData.mapNotNull(HomeItemEntity::featuredPlaylist)
        if (featuredPlaylists.isNotEmpty()) {
            // The magazine entry always comes first, followed by at most 20 featured playlists.
            d.add(HomeItem.FeaturedPlaylists(AudioPlaylist.createMagazine().toList() + featuredPlaylists.takeFirst(20)))
        }
        newData.mapNotNull(HomeItemEntity::audioSuggestion).runIfNotEmpty { audios ->
            var pageSection = 1
            // groupBy keeps the order in which sections first appear, and the section key is both
            // the header title and the strategy key.
            audios.groupBy { it.section }.forEach { (section, item) ->
                val strategy = HomeSection.HomeSectionFactory.forKey(section)
                if (item.firstOrNull()?.isRecommendedSection ?: false) {
                    // The section position is taken from the first item's sectionId, or 0 when it
                    // is missing.
                    addPagedAudioItems(section, item.map { it.audio }, d, item.firstOrNull()?.sectionId ?: 0, strategy, pageSection)
                    pageSection++
                } else {
                    addAudioItems(section, item.map { it.audio }, d, item.firstOrNull()?.sectionId ?: 0, strategy)
                }
            }
        }

        // Clear the list when it holds exactly as many items as the listen-again section plus its header
        if (listenedAudios.isNotEmpty() && d.size - (listenedAudios.size + 1) == 0) {
            d.clear()
        } else {
            // The footer is added only for the standard app type and never to an empty list.
            if (userPrefs.getAppType() == AppType.STANDARD && d.isNotEmpty()) d.add(HomeItem.Footer)
        }
        return d
    }
}
