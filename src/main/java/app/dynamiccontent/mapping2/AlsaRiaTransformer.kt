/*
 * Converts a list of AlsaRiaItem records into a flat, ordered list of DynamicSectionItem rows for
 * a dynamic content screen. transform builds an optional header, groups section records by
 * sectionId and hands each group to a builder chosen by the format of its first record. Each
 * builder takes its section metadata from createSection and removes duplicate items through
 * insertion-ordered maps. The list and list-carousel builders read currentData to carry playback
 * state over from the previous output. The result keeps only supported formats and is sorted by
 * index.
 */
package app.dynamiccontent.mapping2

import com.galtetro.app.alsaria.data.model.AlsaRiaSectionDto
import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.galtetro.app.dynamiccontent.data.model.DynamicSectionFormat
import com.galtetro.app.dynamiccontent.presentation.model.DynamicHeaderVo
import com.galtetro.app.dynamiccontent.presentation.model.ShareActionVo
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.util.runIfNotEmpty
import alsaria.AlsaRiaItem
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSection
import dynamiccontent.DynamicSectionItem
import dynamiccontent.StoryGroup
import transformer.ListTransformer

class AlsaRiaTransformer : ListTransformer<DynamicSectionItem, AlsaRiaItem>() {
  /**
   * Spreads section positions 1000 apart so that item indices of the form position + itemPosition
   * + 1 fall inside their section's range; for example, position 3 becomes 3000 and itemPosition 2
   * gives 3003.
   */
  private fun scalePosition(position: Int) = position * 1000

  /**
   * Used as the last filter in transform, so a row whose format is missing from this list is
   * dropped even if a builder produced it.
   */
  private fun isSupportedFormat(format: DynamicSectionFormat) = when (format) {
    DynamicSectionFormat.CAROUSEL,
    DynamicSectionFormat.HEADER,
    DynamicSectionFormat.LIST,
    DynamicSectionFormat.GRID,
    DynamicSectionFormat.PILL_CAROUSEL,
    DynamicSectionFormat.AUDIO_ITEM,
    DynamicSectionFormat.PLAYLIST_ITEM,
    DynamicSectionFormat.PODCAST_ITEM,
    DynamicSectionFormat.STORIES,
    DynamicSectionFormat.ALERTS_LIST,
    DynamicSectionFormat.ALERT_ITEM,
    DynamicSectionFormat.LIST_CAROUSEL,
    -> true
    else -> false
  }

  /**
   * Produces an AlertsSectionItem followed by one AlertItem row per open alert, all in one flat
   * list rather than nested.
   */
  private fun toAlertSections(entry: Map.Entry<String?, List<AlsaRiaSectionDto>>): List<DynamicSectionItem> {
    val baseSectionItem = mutableListOf<DynamicSectionItem>()
    val alertItems = linkedMapOf<String, DynamicSectionItem.AlertItem>()
    var sectionItem = DynamicSection()
    entry.value.forEach {
      // Nothing is ever added to this section's itemList here, so the section is rebuilt from
      // every record and ends up with the metadata of the last one.
      if (sectionItem.itemList.isEmpty()) sectionItem = createSection(it)
      when (it.type) {
        DynamicItemType.ALERT -> it.alertItem?.let { dynamicAlertItem ->
          val alertSectionItem = DynamicSectionItem.AlertItem(
            alert = dynamicAlertItem,
            position = sectionItem.position + sectionItem.itemPosition + 1
          )
          // Alerts with closed == true are skipped, and so are alerts without an itemId. A
          // repeated itemId replaces the earlier row's value but keeps its first slot in the
          // linked map.
          if (alertSectionItem.alert.closed != true) alertItems[alertSectionItem.alert.itemId ?: return@let] = alertSectionItem
        }
        else -> {
        }
      }
    }
    // The section row always comes first, even when no alert survived.
    baseSectionItem.add(DynamicSectionItem.AlertsSectionItem(sectionItem))
    baseSectionItem.addAll(alertItems.values)
    return baseSectionItem
  }

  /**
   * Removes duplicates by a per-type key: audio title, radio or podcast name, playlist name or
   * custom itemId. A null key becomes the string "null", so several unnamed items collapse into
   * one entry. A later duplicate replaces the value but keeps the first insertion position.
   */
  private fun toCarouselSection(entry: Map.Entry<String?, List<AlsaRiaSectionDto>>): DynamicSectionItem {
    var sectionItem = DynamicSection()
    val dynamicItemMap: MutableMap<String, DynamicItem> = linkedMapOf()
    entry.value.forEach {
      // The section is recreated until the map holds an item, so its metadata comes from the
      // record that supplied the first item. If no record supplies one, the metadata comes from
      // the last record.
      if (dynamicItemMap.isEmpty()) sectionItem = createSection(it)
      when (it.type) {
        DynamicItemType.AUDIO -> it.audio?.let { audio ->
          dynamicItemMap.put("${audio.title}", audio as DynamicItem)
        }
        DynamicItemType.RADIO -> it.radio?.let { radio ->
          dynamicItemMap.put(radio.name.toString(), radio as DynamicItem)
        }
        DynamicItemType.PODCAST -> it.podcast?.let { podcast ->
          dynamicItemMap.put(podcast.name.toString(), podcast as DynamicItem)
        }
        DynamicItemType.LIST -> it.playlist?.let { playlist ->
          dynamicItemMap.put("${playlist.name}", playlist as DynamicItem)
        }
        DynamicItemType.CUSTOM -> it.customItem?.let { customItem ->
          dynamicItemMap.put("${customItem.itemId}", customItem as DynamicItem)
        }
        else -> {
        }
      }
    }
    sectionItem.itemList.addAll(dynamicItemMap.values)
    return DynamicSectionItem.CarouselItem(sectionItem)
  }

  /**
   * Same pattern as the carousel builder, but only CUSTOM records are kept, keyed by itemId.
   */
  private fun toCustomPills(entry: Map.Entry<String?, List<AlsaRiaSectionDto>>): DynamicSectionItem {
    var sectionItem = DynamicSection()
    val dynamicItemMap: MutableMap<String, DynamicItem> = linkedMapOf()
    entry.value.forEach {
      if (dynamicItemMap.isEmpty()) sectionItem = createSection(it)
      when (it.type) {
        DynamicItemType.CUSTOM -> it.customItem?.let { customItem ->
          dynamicItemMap.put("${customItem.itemId}", customItem as DynamicItem)
        }
        else -> {
        }
      }
    }
    sectionItem.itemList.addAll(dynamicItemMap.values)
    return DynamicSectionItem.PillCarouselItem(sectionItem)
  }

  /**
   * Same keys as the carousel builder without CUSTOM items; the result is wrapped as a GridItem.
   */
  private fun toGridSection(entry: Map.Entry<String?, List<AlsaRiaSectionDto>>): DynamicSectionItem {
    var sectionItem = DynamicSection()
    val dynamicItemMap: MutableMap<String, DynamicItem> = linkedMapOf()
    entry.value.forEach {
      if (dynamicItemMap.isEmpty()) sectionItem = createSection(it)
      when (it.type) {
        DynamicItemType.AUDIO -> it.audio?.let { audio ->
          dynamicItemMap.put("${audio.title}", audio as DynamicItem)
        }
        DynamicItemType.RADIO -> it.radio?.let { radio ->
          dynamicItemMap.put(radio.name.toString(), radio as DynamicItem)
        }
        DynamicItemType.PODCAST -> it.podcast?.let { podcast ->
          dynamicItemMap.put(podcast.name.toString(), podcast as DynamicItem)
        }
        DynamicItemType.LIST -> it.playlist?.let { playlist ->
          dynamicItemMap.put("${playlist.name}", playlist as DynamicItem)
        }
        else -> {
        }
      }
    }
    sectionItem.itemList.addAll(dynamicItemMap.values)
    return DynamicSectionItem.GridItem(sectionItem)
  }

  /**
   * Returns a ListItem for the section followed by one flat row per audio, podcast or playlist.
   * Audio rows are keyed by id; podcast and playlist rows are keyed by name.
   */
  private fun toListSections(entry: Map.Entry<String?, List<AlsaRiaSectionDto>>): List<DynamicSectionItem> {
    val baseSectionItem = mutableListOf<DynamicSectionItem>()
    val dynamicItemMap: MutableMap<String, DynamicSectionItem> = linkedMapOf()
    var sectionItem = DynamicSection()
    // Audio rows from the previous output, indexed by id, whose progress, status and selection are
    // copied onto matching new rows.
    val previousAudios = currentData.filterIsInstance<DynamicSectionItem.AudioItem>().associateBy { it.id }
    entry.value.forEach {
      if (dynamicItemMap.isEmpty()) sectionItem = createSection(it)
      // The index comes from the section built from the first stored record. Once that record is
      // stored the section stops changing, so later rows get the same value. For example, position
      // 2000 and itemPosition 4 give 2005.
      val index = sectionItem.position + sectionItem.itemPosition + 1
      when (it.type) {
        DynamicItemType.AUDIO -> it.audio?.let { audio ->
          val audioSectionItem = DynamicSectionItem.AudioItem(AudioView(audio), index)
          // Keep the playback state of the audio already shown
          previousAudios[audioSectionItem.id]?.let { previousSectionItem ->
            audioSectionItem.audioView.previousProgress = previousSectionItem.audioView.previousProgress
            audioSectionItem.audioView.previousStatus = previousSectionItem.audioView.previousStatus
            audioSectionItem.audioView.isSelected = previousSectionItem.audioView.isSelected
          }
          dynamicItemMap[audioSectionItem.id] = audioSectionItem
        }
        DynamicItemType.PODCAST -> it.podcast?.let { podcast ->
          val podcastSectionItem = DynamicSectionItem.PodcastItem(podcast, index)
          dynamicItemMap.put(podcastSectionItem.podcast.name, podcastSectionItem)
        }
        DynamicItemType.LIST -> it.playlist?.let { playlist ->
          val playlistSectionItem = DynamicSectionItem.PlaylistItem(playlist, index)
          dynamicItemMap.put("${playlistSectionItem.playlist.name}", playlistSectionItem)
        }
        else -> {
        }
      }
    }
    baseSectionItem.add(DynamicSectionItem.ListItem(sectionItem))
    baseSectionItem.addAll(dynamicItemMap.values)
    return baseSectionItem
  }

  /**
   * Works like the list builder, but nests items inside a single CarouselItem and adds a paged
   * subset. It returns null when no item was stored, so the section disappears from the output.
   */
  private fun toListCarousel(entry: Map.Entry<String?, List<AlsaRiaSectionDto>>): DynamicSectionItem? {
    var sectionItem = DynamicSection()
    val dynamicItemMap: MutableMap<String, DynamicItem> = linkedMapOf()
    val previousAudios = currentData
      .filter { it.format == DynamicSectionFormat.LIST_CAROUSEL }
      .flatMap {
        val carousel = (it as DynamicSectionItem.CarouselItem)
        carousel.sectionVo.itemList
      }
      .filterIsInstance<DynamicSectionItem.AudioItem>()
      .associateBy { it.id }
    // Here the index is the record's position in the group, counting records that produced no
    // item.
    entry.value.forEachIndexed {
      index, item ->
      if (dynamicItemMap.isEmpty()) sectionItem = createSection(item)
      when (item.type) {
        DynamicItemType.AUDIO -> item.audio?.let { audio ->
          val audioSectionItem = DynamicSectionItem.AudioItem(AudioView(audio), index)
          // Keep the playback state of the audio already shown
          previousAudios[audioSectionItem.id]?.let { previousSectionItem ->
            audioSectionItem.audioView.previousProgress = previousSectionItem.audioView.previousProgress
            audioSectionItem.audioView.previousStatus = previousSectionItem.audioView.previousStatus
            audioSectionItem.audioView.isSelected = previousSectionItem.audioView.isSelected
          }
          dynamicItemMap[audioSectionItem.id] = audioSectionItem
        }
        DynamicItemType.PODCAST -> item.podcast?.let { podcast ->
          dynamicItemMap.put(podcast.name, DynamicSectionItem.PodcastItem(podcast, index))
        }
        DynamicItemType.LIST -> item.playlist?.let { playlist ->
          dynamicItemMap.put("${playlist.name}", DynamicSectionItem.PlaylistItem(playlist, index))
        }
        else -> {
        }
      }
    }
    if (dynamicItemMap.isNotEmpty()) {
      sectionItem.itemList.addAll(dynamicItemMap.values)
      // A negative itemsPerPage (the default when it is missing) keeps all items. Otherwise only
      // the first itemsPerPage are kept; for example, 5 items with itemsPerPage 3 give 3 paged
      // items.
      sectionItem.itemListPaged = dynamicItemMap.values.map { it as DynamicSectionItem }
        .let { items -> if (sectionItem.itemsPerPage < 0) items else items.take(sectionItem.itemsPerPage) }.toMutableList()
    }
    return if (sectionItem.itemList.isEmpty()) null else DynamicSectionItem.CarouselItem(sectionItem)
  }

  /**
   * Each itemPosition group becomes one story group or one ad. Stories are sorted with
   * PriorityComparator and ads are then put back at their group's original slot.
   */
  private fun toStorySection(entry: Map.Entry<String?, List<AlsaRiaSectionDto>>): DynamicSectionItem? {
    var sectionItem = DynamicSection()
    val storyAds = mutableListOf<Pair<Int, DynamicItem>>()
    var index = 0
    // groupBy keeps the order in which keys first appear, so group order follows the records.
    entry.value.groupBy { it.itemPosition }.forEach {
      val item = it.value.first()
      if (sectionItem.itemList.isEmpty()) {
        sectionItem = createSection(item)
      }
      when (item.type) {
        DynamicItemType.STORY -> it.value.first().storyItem?.let { storyDto ->
          val storyList = mutableListOf<DynamicItem>()
          var newStories = false
          it.value.forEach { story ->
            if (story.storyItem?.audio != null) {
              // The flag is set only by an explicit false; a null isViewed does not mark the group
              // as new.
              if (story.storyItem?.isViewed == false) newStories = true
              storyList.add(story.storyItem?.audio as DynamicItem)
            } else if (story.storyItem?.post != null) {
              if (story.storyItem?.isViewed == false) newStories = true
              storyList.add(story.storyItem?.post as DynamicItem)
            }
          }
          sectionItem.itemList.add(storyDto.toVo(storyList.toMutableList(), newStories) as DynamicItem)
        }
        DynamicItemType.STORY_AD -> it.value.first().storyItem?.let { dynamicStoryDto ->
          storyAds.add(index to (dynamicStoryDto.toVo() as DynamicItem))
        }
        else -> {
        }
      }
      // The counter advances for every group, including ads and ignored types, so it records each
      // group's original slot.
      index++
    }
    // Story ads are inserted at their group position once the stories are sorted
    sectionItem.itemList = sectionItem.itemList.sortedWith(PriorityComparator()).toMutableList()
    // The slot is clamped to the current size. For example, groups [story, ad, story] record the
    // ad at 1 and it returns between the two stories; an ad recorded at 5 with only 2 stories is
    // appended at the end.
    storyAds.forEach { sectionItem.itemList.add(it.first.coerceAtMost(sectionItem.itemList.size), it.second) }
    return if (sectionItem.itemList.isNotEmpty()) DynamicSectionItem.StoriesItem(sectionItem) else null
  }

  /**
   * Only the first non-null header is used. It is added before any sections but is still subject
   * to the final filter and sort.
   */
  override fun transform(newData: List<AlsaRiaItem>): List<DynamicSectionItem> {
    val sectionItems = mutableListOf<DynamicSectionItem>()
    newData.mapNotNull { it.header }.runIfNotEmpty {
      it.firstOrNull()
        ?.let { dto ->
          val headerVo = DynamicHeaderVo()
          headerVo.title = dto.title
          headerVo.description = dto.description
          headerVo.imageUrl = dto.imageUrl
          headerVo.shareAction = ShareActionVo(
            title = dto.shareAction.title,
            shareUrl = dto.shareAction.shareUrl
          )
          headerVo.shouldRefresh = dto.pullRefresh
          sectionItems.add(DynamicSectionItem.HeaderItem(headerVo))
        }
    }
    newData.mapNotNull { it.section }.runIfNotEmpty {
      // groupBy gathers records by sectionId even when they are not next to each other; a null
      // sectionId forms its own group.
      val dtos = it.groupBy { it.sectionId }
      dtos.entries.forEach {
        var sectionItem: DynamicSectionItem? = null
        // The first record's format decides the builder for the whole group. Formats with no
        // builder produce nothing.
        val format = it.value.first().format

        when (format) {
          DynamicSectionFormat.CAROUSEL -> sectionItem = toCarouselSection(it)
          DynamicSectionFormat.LIST_CAROUSEL -> sectionItem = toListCarousel(it)
          DynamicSectionFormat.LIST -> sectionItems.addAll(toListSections(it))
          DynamicSectionFormat.GRID -> sectionItem = toGridSection(it)
          DynamicSectionFormat.PILL_CAROUSEL -> sectionItem = toCustomPills(it)
          DynamicSectionFormat.STORIES -> sectionItem = toStorySection(it)
          DynamicSectionFormat.ALERTS_LIST -> sectionItems.addAll(toAlertSections(it))
          else -> {
          }
        }
        sectionItem?.let { sectionItems.add(it) }
      }
    }
    // The final order comes from each row's index, not from the order the groups were processed.
    return sectionItems
      .filter {
        isSupportedFormat(it.format)
      }.sortedBy { it.index }
  }

  /**
   * A missing position, itemPosition or itemsPerPage becomes -1, and a null sectionId becomes an
   * empty string. Every section gets the same trackingOrigin.
   */
  private fun createSection(item: AlsaRiaSectionDto): DynamicSection {
    val sectionItem = DynamicSection()
    sectionItem.sectionId = item.sectionId.orEmpty()
    sectionItem.name = item.name
    sectionItem.description = item.description
    sectionItem.position = item.position?.let { scalePosition(it) } ?: -1
    sectionItem.format = item.format
    sectionItem.itemPosition = item.itemPosition?.toInt() ?: -1
    sectionItem.itemsPerPage = item.itemsPerPage?.toInt() ?: -1
    sectionItem.navigation = item.navigation
    sectionItem.trackingOrigin = Origin.DYNAMIC_CATEGORY_FRAGMENT
    return sectionItem
  }

  /**
   * Both sides map to one Boolean key: false for an ad, a non-StoryGroup or a null isAd, and true
   * for a story known not to be an ad. Since false sorts before true and sortedWith is stable, ads
   * and unknown items come first and keep their relative order.
   */
  class PriorityComparator : Comparator<DynamicItem> {
    override fun compare(b1: DynamicItem, b2: DynamicItem): Int =
      ((((b1 as? StoryGroup)?.isAd ?: true).not()).compareTo(if ((b2 as? StoryGroup)?.isAd ?: true) {
        false
      } else {
        true
      }))
  }
}
