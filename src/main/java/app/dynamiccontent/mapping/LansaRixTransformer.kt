/*
 * Turns a batch of LansaRixContent records into the flat, ordered list of DynamicSectionItem rows
 * that a dynamic screen renders. transform reads the header DTOs first. It then groups the section
 * DTOs by sectionId and hands each group to a builder chosen by the format of the group's first
 * DTO. Each builder makes a DynamicSection through createSectionData and fills it with items
 * deduplicated through a LinkedHashMap. The list and alerts builders return a section row followed
 * by one row per item, while the other builders return a single row or null. The list and
 * list-carousel builders also read currentData, so rebuilt audio rows keep their progress, status
 * and selection.
 */
package app.dynamiccontent.mapping

import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.galtetro.app.dynamiccontent.data.model.DynamicSectionFormat
import com.galtetro.app.dynamiccontent.presentation.model.DynamicHeaderVo
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSectionItem
import dynamiccontent.DynamicSection
import com.galtetro.app.dynamiccontent.presentation.model.ShareActionVo
import dynamiccontent.StoryGroup
import app.lansarix.LansaRixContent
import com.galtetro.app.lansarix.data.model.LansaRixSectionDto
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.util.runIfNotEmpty
import transformer.ListTransformer

/**
 * Common logic to transform lists of dynamic contents. This class also filters sections that are
 * not properly defined, and sorts the resulting list according to its position.
 */
class LansaRixTransformer : ListTransformer<DynamicSectionItem, LansaRixContent>() {

   /**
    * Header rows are added before section rows, but the final sort by index decides the order on
    * screen, so insertion order only matters between rows with equal index.
    */
   override fun transform(newData: List<LansaRixContent>): List<DynamicSectionItem> {
      val result: MutableList<DynamicSectionItem> = mutableListOf()

      newData
         .mapNotNull { it.headerDto }
         .runIfNotEmpty {
            // Only the first header DTO in the batch is used; any later ones are ignored.
            val headerDto = it.firstOrNull()
            headerDto?.let { dto ->
               val headerVo = DynamicHeaderVo().also {
                  it.title = dto.title
                  it.description = dto.description
                  it.imageUrl = dto.imageUrl
                  it.shareAction = ShareActionVo(dto.shareAction.title, dto.shareAction.shareUrl)
                  it.position = dto.position ?: -1
                  it.shouldRefresh = dto.pullRefresh
               }
               result.add(DynamicSectionItem.HeaderItem(headerVo))

            }
         }

      newData.mapNotNull { it.sectionDto }
         .runIfNotEmpty { sectionDtos ->
            val formatGroups = sectionDtos.groupBy { it.sectionId }
            formatGroups.forEach { group ->
               val dtoFormat = group.value.first().format
               val item = when (dtoFormat) {
                  DynamicSectionFormat.CAROUSEL -> buildCarousel(group)
                  DynamicSectionFormat.LIST -> {
                     val list = buildListSections(group)
                     // The list builder always puts its ListItem first, so size > 1 means at least
                     // one item row follows; a list with no usable items is dropped entirely.
                     // These rows go straight into result and the branch yields null, so nothing
                     // is added twice.
                     if (list.size > 1) result.addAll(list)
                     null
                  }
                  DynamicSectionFormat.GRID -> buildGrid(group)
                  DynamicSectionFormat.PILL_CAROUSEL -> buildPillCarousel(group)
                  DynamicSectionFormat.GALLERY -> buildGallery(group)
                  DynamicSectionFormat.SURPRISE_ME -> buildSurpriseMe(group)
                  DynamicSectionFormat.LIST_CAROUSEL -> buildListCarousel(group)
                  DynamicSectionFormat.STORIES -> buildStories(group)
                  DynamicSectionFormat.ALERTS_LIST -> {
                     val list = buildAlertsList(group)
                     // Same rule for alerts: the AlertsSectionItem is kept only when at least one
                     // open alert with an itemId follows it.
                     if (list.size > 1) result.addAll(list)
                     null
                  }
                  // Continue-listening groups reuse the list-carousel builder, so they also yield
                  // a CarouselItem or null.
                  DynamicSectionFormat.CONTINUE_LISTENING -> buildListCarousel(group)
                  else -> null
               }
               item?.let { result.add(it) }
            }
         }

      // Rows whose format is outside the allow-list are dropped here, after building. sortedWith
      // is stable, so rows with the same index keep the order in which they were added.
      return result.filter {
         isRenderableFormat(it.format)
      }.sortedWith(ItemPositionComparator())
   }

   /**
    * Allow-list of formats that may reach the screen; a format built above but missing here would
    * be removed by transform without notice.
    */
   private fun isRenderableFormat(format: DynamicSectionFormat): Boolean {
      return format == DynamicSectionFormat.CAROUSEL
         || format == DynamicSectionFormat.LIST
         || format == DynamicSectionFormat.GRID
         || format == DynamicSectionFormat.PILL_CAROUSEL
         || format == DynamicSectionFormat.GALLERY
         || format == DynamicSectionFormat.CONTINUE_LISTENING
         || format == DynamicSectionFormat.SURPRISE_ME
         || format == DynamicSectionFormat.HEADER
         || format == DynamicSectionFormat.AUDIO_ITEM
         || format == DynamicSectionFormat.PLAYLIST_ITEM
         || format == DynamicSectionFormat.PODCAST_ITEM
         || format == DynamicSectionFormat.STORIES
         || format == DynamicSectionFormat.ALERTS_LIST
         || format == DynamicSectionFormat.ALERT_ITEM
         || format == DynamicSectionFormat.LIST_CAROUSEL
   }

   /**
    * Builds one grid from the group's audio, radio, podcast and playlist DTOs; other types are
    * skipped. Items are keyed by title or name, so a repeated key replaces the earlier value but
    * keeps the earlier slot, as LinkedHashMap does on re-insertion.
    */
   private fun buildGrid(group: Map.Entry<String?, List<LansaRixSectionDto>>): DynamicSectionItem.GridItem {
      var section = DynamicSection()
      val itemMap = LinkedHashMap<String, DynamicItem>()

      // The section metadata is recreated from each DTO until one contributes an item. It
      // therefore comes from the first contributing DTO, or from the last DTO if none contributes.
      group.value.forEach { item ->
         if (itemMap.isEmpty()) {
            section = item.createSectionData()
         }

         when (item.type) {
            DynamicItemType.AUDIO -> {
               // String templates and toString turn a null title or name into the text "null". For
               // example, two radios without a name share one key, and only the later one
               // survives.
               item.audio?.let { dynamicItem ->
                  itemMap["${dynamicItem.title}"] = dynamicItem as DynamicItem
               }
            }
            DynamicItemType.RADIO -> {
               item.radio?.let { dynamicItem ->
                  itemMap[dynamicItem.name.toString()] = dynamicItem as DynamicItem
               }
            }
            DynamicItemType.PODCAST -> {
               item.podcast?.let { dynamicItem ->
                  itemMap[dynamicItem.name.toString()] = dynamicItem as DynamicItem
               }
            }
            DynamicItemType.LIST -> {
               item.playlist?.let { dynamicItem ->
                  itemMap["${dynamicItem.name}"] = dynamicItem as DynamicItem
               }
            }
            else -> { /* no-op */
            }
         }
      }

      // itemList receives the map values in first-insertion order; an empty grid is still
      // returned, unlike gallery and stories.
      section.itemList.addAll(itemMap.values)
      return DynamicSectionItem.GridItem(section)
   }

   /**
    * Same steps as buildGrid, with CUSTOM items keyed by itemId as a fifth accepted type. It never
    * returns null, so a carousel with no items still produces a row.
    */
   private fun buildCarousel(group: Map.Entry<String?, List<LansaRixSectionDto>>): DynamicSectionItem {
      var section = DynamicSection()
      val itemMap = LinkedHashMap<String, DynamicItem>()

      group.value.forEach { item ->
         if (itemMap.isEmpty()) {
            section = item.createSectionData()
         }

         when (item.type) {
            DynamicItemType.AUDIO -> {
               item.audio?.let { dynamicItem ->
                  itemMap["${dynamicItem.title}"] = dynamicItem as DynamicItem
               }
            }
            DynamicItemType.RADIO -> {
               item.radio?.let { dynamicItem ->
                  itemMap[dynamicItem.name.toString()] = dynamicItem as DynamicItem
               }
            }
            DynamicItemType.PODCAST -> {
               item.podcast?.let { dynamicItem ->
                  itemMap[dynamicItem.name.toString()] = dynamicItem as DynamicItem
               }
            }
            DynamicItemType.LIST -> {
               item.playlist?.let { dynamicItem ->
                  itemMap["${dynamicItem.name}"] = dynamicItem as DynamicItem
               }
            }
            DynamicItemType.CUSTOM -> {
               item.customItem?.let { dynamicItem ->
                  itemMap["${dynamicItem.itemId}"] = dynamicItem as DynamicItem
               }
            }
            else -> { /* no-op */
            }
         }
      }

      section.itemList.addAll(itemMap.values)
      return DynamicSectionItem.CarouselItem(section)
   }

   /**
    * Only CUSTOM DTOs feed a pill carousel, keyed by itemId; the section comes from the first DTO
    * that adds one.
    */
   private fun buildPillCarousel(group: Map.Entry<String?, List<LansaRixSectionDto>>): DynamicSectionItem.PillCarouselItem {
      var section = DynamicSection()
      val itemMap = LinkedHashMap<String, DynamicItem>()

      group.value.forEach { item ->
         if (itemMap.isEmpty()) {
            section = item.createSectionData()
         }

         when (item.type) {
            DynamicItemType.CUSTOM -> {
               item.customItem?.let { dynamicItem ->
                  itemMap["${dynamicItem.itemId}"] = dynamicItem as DynamicItem
               }
            }
            else -> { /* no-op */
            }
         }
      }

      section.itemList.addAll(itemMap.values)
      return DynamicSectionItem.PillCarouselItem(section)
   }

   /**
    * Gallery sections get the HOME_GALLERY_ITEMS tracking origin instead of the default, and only
    * GALLERY DTOs become items.
    */
   private fun buildGallery(group: Map.Entry<String?, List<LansaRixSectionDto>>): DynamicSectionItem.GalleryItem? {
      var section = DynamicSection()
      // The key type is nullable, so gallery items without a title can be stored; they all share
      // the null key, and the last one wins.
      val itemMap = LinkedHashMap<String?, DynamicItem>()

      group.value.forEach { item ->
         if (itemMap.isEmpty()) {
            section = item.createSectionData(Origin.HOME_GALLERY_ITEMS)
         }

         when (item.type) {
            DynamicItemType.GALLERY -> {
               item.galleryItem?.let { dynamicItem ->
                  itemMap[dynamicItem.title] = dynamicItem as DynamicItem
               }
            }
            else -> { /* no-op */
            }
         }
      }

      section.itemList.addAll(itemMap.values)
      // Returning null lets transform skip galleries that ended up with no items.
      return if (section.itemList.isEmpty()) null else DynamicSectionItem.GalleryItem(section)
   }

   private fun buildListSections(group: Map.Entry<String?, List<LansaRixSectionDto>>): List<DynamicSectionItem> {
      val result = mutableListOf<DynamicSectionItem>()
      val itemMap = LinkedHashMap<String, DynamicSectionItem>()

      var section = DynamicSection()
      // Audio rows already in currentData, indexed by id, let rebuilt rows inherit their playback
      // state.
      val currentAudios =
         currentData.filterIsInstance<DynamicSectionItem.AudioItem>().associateBy { it.id }

      group.value.forEach { item ->
         if (itemMap.isEmpty()) {
            section = item.createSectionData()
         }

         // Each row's position is the section position in thousands plus itemPosition plus one.
         // For example, position 4 becomes 4000, and itemPosition 2 gives 4003. The section stops
         // changing once an item is added, so every row in the group gets the same value.
         val position = section.position + section.itemPosition + 1

         when (item.type) {
            DynamicItemType.AUDIO -> {
               item.audio?.let { dynamicItem ->
                  val newAudioItem =
                     DynamicSectionItem.AudioItem(AudioView(dynamicItem), position)
                  // When an audio with the same id was already present, its previousProgress,
                  // previousStatus and isSelected are copied onto the new view, so the rebuild
                  // does not reset them.
                  currentAudios[newAudioItem.id]?.let {
                     newAudioItem.audioView.apply {
                        previousProgress = it.audioView.previousProgress
                        previousStatus = it.audioView.previousStatus
                        isSelected = it.audioView.isSelected
                     }
                  }
                  itemMap[newAudioItem.id] = newAudioItem
               }
            }
            DynamicItemType.PODCAST -> {
               item.podcast?.let { dynamicItem ->
                  val newPodcastItem = DynamicSectionItem.PodcastItem(dynamicItem, position)
                  itemMap[newPodcastItem.podcast.name] = newPodcastItem
               }
            }
            DynamicItemType.LIST -> {
               item.playlist?.let { dynamicItem ->
                  val newPlaylistItem = DynamicSectionItem.PlaylistItem(dynamicItem, position)
                  itemMap["${newPlaylistItem.playlist.name}"] = newPlaylistItem
               }
            }
            else -> { /* no-op */
            }
         }
      }

      // ListItem, first of the group, then every item on list item
      result.add(DynamicSectionItem.ListItem(section))
      // Duplicate keys have already been collapsed, so each id or name yields at most one row
      // after the ListItem.
      result.addAll(itemMap.values)

      return result
   }

   /**
    * Builds an alerts header row followed by one AlertItem per open alert, keyed by itemId.
    */
   private fun buildAlertsList(group: Map.Entry<String?, List<LansaRixSectionDto>>): List<DynamicSectionItem> {
      val result = mutableListOf<DynamicSectionItem>()
      val itemMap = LinkedHashMap<String, DynamicSectionItem.AlertItem>()

      var section = DynamicSection()

      group.value.forEach { item ->
         if (section.itemList.isEmpty()) {
            section = item.createSectionData()
         }

         // Position follows the same rule as in buildListSections: section position in thousands,
         // plus itemPosition, plus one.
         val position = section.position + section.itemPosition + 1

         when (item.type) {
            DynamicItemType.ALERT -> {
               item.alertItem?.also { dynamicItem ->
                  DynamicSectionItem.AlertItem(
                     alert = dynamicItem,
                     position = position
                  ).also { newAlertItem ->
                     if (newAlertItem.alert.closed != true) {
                        // Alerts whose closed flag is true are dropped, while null or false counts
                        // as open. Alerts without an itemId are also dropped. A repeated itemId
                        // replaces the earlier alert in its original slot.
                        newAlertItem.alert.itemId?.let { itemId ->
                           itemMap[itemId] = newAlertItem
                        }
                     }
                  }
               }
            }
            else -> {
               /* no-op */
            }
         }
      }

      result.add(DynamicSectionItem.AlertsSectionItem(section))
      result.addAll(itemMap.values)

      return result
   }

   /**
    * The section is contained in the grouped entries, the possible items that can be
    * in the "list_carousel" are audios, podcasts and playlists. All inside of a SectionCarousel
    */
   private fun buildListCarousel(group: Map.Entry<String?, List<LansaRixSectionDto>>): DynamicSectionItem.CarouselItem? {
      var section = DynamicSection()
      val itemMap = LinkedHashMap<String, DynamicItem>()

      // Only rows already shown as LIST_CAROUSEL are searched for audio state, and each of them is
      // cast to CarouselItem to reach its itemList.
      val listCarouselItems = currentData.filter { it.format == DynamicSectionFormat.LIST_CAROUSEL }
      val allItems = listCarouselItems.flatMap {
         (it as DynamicSectionItem.CarouselItem).sectionVo.itemList
      }

      val currentAudios =
         allItems.filterIsInstance<DynamicSectionItem.AudioItem>().associateBy { it.id }
      // The index counts every DTO in the group, including skipped ones, so positions can have
      // gaps. For example, DTOs audio, alert and podcast give positions 0 and 2.
      group.value.forEachIndexed { index, item ->
         if (itemMap.isEmpty()) {
            section = item.createSectionData()
         }

         when (item.type) {
            DynamicItemType.AUDIO -> {
               item.audio?.let { dynamicItem ->
                  val newAudioItem =
                     DynamicSectionItem.AudioItem(AudioView(dynamicItem), index)
                  currentAudios[newAudioItem.id]?.let {
                     newAudioItem.audioView.apply {
                        previousProgress = it.audioView.previousProgress
                        previousStatus = it.audioView.previousStatus
                        isSelected = it.audioView.isSelected
                     }
                  }

                  itemMap[newAudioItem.id] = newAudioItem
               }
            }
            DynamicItemType.PODCAST -> {
               item.podcast?.let { dynamicItem ->
                  itemMap[dynamicItem.name] = DynamicSectionItem.PodcastItem(dynamicItem, index)
               }
            }
            DynamicItemType.LIST -> {
               item.playlist?.let { dynamicItem ->
                  itemMap["${dynamicItem.name}"] = DynamicSectionItem.PlaylistItem(dynamicItem, index)
               }
            }
            else -> {
               /* no-op */
            }
         }
      }

      // itemListPaged is only set when there are items; otherwise it keeps its initial value.
      if (itemMap.isNotEmpty()) {
         section.itemList.addAll(itemMap.values)
         // take needs a non-negative count, so a missing itemsPerPage (-1) keeps every item on
         // the first page. The first page is cut from the same ordered values
         // that fill itemList.
         section.itemListPaged = itemMap.values.map { it as DynamicSectionItem }
            .let { if (section.itemsPerPage < 0) it else it.take(section.itemsPerPage) }.toMutableList()
      }

      // An empty carousel returns null, which transform then skips.
      return if (section.itemList.isEmpty()) null else DynamicSectionItem.CarouselItem(section)
   }

   /**
    * Builds one stories row in which each distinct itemPosition becomes one entry, either a story
    * group or an ad.
    */
   private fun buildStories(group: Map.Entry<String?, List<LansaRixSectionDto>>): DynamicSectionItem.StoriesItem? {
      var section = DynamicSection()
      val itemMap = LinkedHashMap<String, DynamicItem>()
      val ads = mutableListOf<Pair<Int, DynamicItem>>()

      // DTOs are grouped by itemPosition in first-appearance order. The first DTO of each group
      // decides whether the group is a story or an ad, and the group's index is where an ad will
      // later be inserted.
      group.value.groupBy { it.itemPosition }.entries.forEachIndexed { index, it ->
         val item = it.value.first()

         if (itemMap.isEmpty()) {
            section = item.createSectionData()
         }

         when (item.type) {
            DynamicItemType.STORY -> {
               item.storyItem?.let { storyItem ->
                  var hasUnviewed = false
                  /* The list contains audios and posts so we need to filter it by given Type */
                  val storyList = it.value.map { it1 ->
                     return@map when {
                        // Each DTO in the group contributes its audio if present, otherwise its
                        // post; DTOs with neither are removed by filterNotNull. hasUnviewed
                        // becomes true when any contributing story has isViewed == false, while
                        // null counts as viewed.
                        it1.storyItem?.let { it2 -> it2.audio != null } == true -> {
                           if (it1.storyItem?.isViewed == false) hasUnviewed = true
                           it1.storyItem?.audio as DynamicItem
                        }
                        it1.storyItem?.let { it2 -> it2.post != null } == true -> {
                           if (it1.storyItem?.isViewed == false) hasUnviewed = true
                           it1.storyItem?.post as DynamicItem
                        }
                        else -> null
                     }
                  }.filterNotNull().toMutableList()
                  // Story groups are keyed by groupId as text, so two position groups with the
                  // same groupId collapse into one entry that holds the later list.
                  itemMap[storyItem.groupId.toString()] = storyItem.toVo(storyList, hasUnviewed) as DynamicItem
               }
            }
            DynamicItemType.STORY_AD -> {
               // Ads keep their group index, counted over all position groups, stories included.
               item.storyItem?.let { dynamicItem -> ads.add(Pair(index, dynamicItem.toVo() as DynamicItem)) }
            }
            else -> { /* no-op */
            }
         }
      }

      // Ads are inserted at their group index after the stories are sorted. For example, sorted
      // stories [A, B] and an ad at 1 give [A, ad, B]. An index beyond the current size places
      // the ad at the end.
      section.itemList.addAll(itemMap.values.sortedWith(UnseenStoryFirstComparator()).toMutableList()
         .apply {
            ads.forEach {
               // Ads are added in group order, so each insertion shifts the elements after it.
               // minOf turns an index past the end into an append instead of an exception.
               add(minOf(it.first, size), it.second)
            }
         }
      )

      // Null lets transform skip a stories section with neither stories nor ads.
      return if (section.itemList.isEmpty()) null else DynamicSectionItem.StoriesItem(section)
   }

   /**
    * Keeps a single custom item. While the section has no item, each DTO recreates the section and
    * adds its customItem. The result comes from the first DTO that has one, or holds only the last
    * DTO's metadata if none does.
    */
   private fun buildSurpriseMe(group: Map.Entry<String?, List<LansaRixSectionDto>>): DynamicSectionItem.SurpriseMeItem {
      var section = DynamicSection()

      group.value.forEach { item ->
         if (section.itemList.isEmpty()) {
            section = item.createSectionData()
            item.customItem?.let { dynamicItem -> section.itemList.add(dynamicItem as DynamicItem) }
         }
      }

      return DynamicSectionItem.SurpriseMeItem(section)
   }

   /**
    * Copies section metadata into a fresh DynamicSection. Missing position, itemPosition and
    * itemsPerPage become -1, a null sectionId becomes empty, and the tracking origin defaults to
    * DYNAMIC_HOME_FRAGMENT.
    */
   private fun LansaRixSectionDto.createSectionData(origin: Origin? = null): DynamicSection {
      return DynamicSection().also {
         it.sectionId = sectionId.orEmpty()
         it.name = name
         it.description = description
         // The position is scaled by 1000. Item rows then add itemPosition + 1, which stays below
         // the next section's value only while itemPosition is at most 998.
         it.position = position?.toMillis() ?: -1
         it.format = format
         it.itemPosition = itemPosition ?: -1
         it.itemsPerPage = itemsPerPage ?: -1
         it.navigation = navigation
         it.trackingOrigin = origin ?: Origin.DYNAMIC_HOME_FRAGMENT
      }
   }

   private fun Int.toMillis(): Int {
      return this * 1000
   }

   /**
    * Orders rows by ascending index; transform uses it for the final screen order.
    */
   class ItemPositionComparator : Comparator<DynamicSectionItem> {
      override fun compare(o1: DynamicSectionItem, o2: DynamicSectionItem): Int {
         return o1.index.compareTo(o2.index)
      }
   }

   class UnseenStoryFirstComparator : Comparator<DynamicItem> {
      override fun compare(o1: DynamicItem, o2: DynamicItem): Int {
         val isfirsAudioNewUnseen = (o1 as? StoryGroup)?.let { !it.isAd } ?: false
         val issecondAudioOlder = (o2 as? StoryGroup)?.let { it.isAd } ?: true

         // Returns 1 when o1 is a non-ad StoryGroup and o2 is an ad or not a StoryGroup. Returns
         // -1 when o1 is an ad or not a StoryGroup and o2 is a non-ad StoryGroup. Returns 0
         // otherwise.
         return (isfirsAudioNewUnseen && issecondAudioOlder).compareTo(!isfirsAudioNewUnseen && !issecondAudioOlder)
      }
   }
}
