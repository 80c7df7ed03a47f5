/*
 * Turns a flat list of TorlaNorItemEntity records into the ordered DynamicSectionItem list for a
 * dynamic screen. transform takes the first header DTO, groups section DTOs by sectionId, and
 * sends each group to a builder chosen by the format of the group's first DTO. Every builder
 * starts its DynamicSection from createSectionVo and fills it with typed items. The LIST and
 * ALERTS_LIST builders return a section row followed by separate item rows, while the others
 * return one row that holds its items, or null. The list and list-carousel builders read
 * currentData to carry audio playback state across rebuilds, and the result is filtered to
 * supported formats and sorted by PositionComparator.
 */
package torlanor

import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.galtetro.app.dynamiccontent.data.model.DynamicSectionFormat
import com.galtetro.app.torlanor.data.model.TorlaNorItemEntity
import com.galtetro.app.torlanor.data.model.TorlaNorSectionDto
import com.galtetro.app.dynamiccontent.presentation.model.DynamicHeaderVo
import com.galtetro.app.dynamiccontent.presentation.model.ShareActionVo
import com.galtetro.app.model.AudioView
import com.galtetro.app.model.Origin
import com.galtetro.app.util.runIfNotEmpty
import dynamiccontent.DynamicItem
import dynamiccontent.DynamicSection
import dynamiccontent.DynamicSectionItem
import dynamiccontent.StoryGroup
import transformer.ListTransformer

/**
 * Stateless apart from what ListTransformer supplies: each call to transform builds a fresh list,
 * and only the list builders look back at currentData.
 */
class TorlaNorTransformer : ListTransformer<@JvmWildcard DynamicSectionItem, @JvmWildcard TorlaNorItemEntity>() {

    /**
     * Header rows come first in the build order, then sections in the order their sectionId first
     * appears in newData, but the final sort by index decides where each row is shown. Empty input
     * yields an empty list.
     */
    override fun transform(
        newData: List<@JvmWildcard TorlaNorItemEntity>
    ): List<@JvmWildcard DynamicSectionItem> {
        // Collects every row from the header and section builders before filtering and sorting, so
        // builders may append in any order.
        val itemList = mutableListOf<DynamicSectionItem>()

        //HEADER-------------------------------------------------------------------------------------
        newData.mapNotNull { it.headerDto }.runIfNotEmpty { headerList ->
            headerList.firstOrNull()?.let { headerDto ->
                val headerVo = DynamicHeaderVo().apply {
                    // Only the first non-null headerDto is used; any further header DTOs in
                    // newData are ignored.
                    this.title = headerDto.title
                    this.description = headerDto.description
                    // Missing campaignId and position fall back to -1 rather than staying null.
                    this.campaignId = headerDto.campaignId ?: -1L
                    this.position = headerDto.position ?: -1
                    this.imageUrl = headerDto.imageUrl
                    // shareAction is read without a null check, so each header DTO must carry one.
                    this.shareAction = ShareActionVo(
                        headerDto.shareAction.title,
                        headerDto.shareAction.shareUrl
                    )
                    // pullRefresh is copied as is and decides whether the header asks for refresh.
                    this.shouldRefresh = headerDto.pullRefresh
                }
                itemList += DynamicSectionItem.HeaderItem(headerVo)
            }
        }

        //SECTIONS-----------------------------------------------------------------------------------
        val sectionDtos = newData.mapNotNull { it.sectionDto }

        // groupBy keeps keys in the order they first appear, and every DTO with a null sectionId
        // lands in one shared group.
        sectionDtos.runIfNotEmpty { rawList ->
            rawList.groupBy { it.sectionId }.entries.forEach { entry ->
                val dynamicSectionFormat = entry.value.first().format
                // Builders that return a single row flow through sectionOfItems, while LIST and
                // ALERTS_LIST append several rows directly and yield null so nothing is added
                // twice.
                val sectionOfItems: DynamicSectionItem? = when (dynamicSectionFormat) {
                    DynamicSectionFormat.CAROUSEL -> buildCarouselSection(entry)
                    DynamicSectionFormat.LIST_CAROUSEL -> buildListCarouselSection(entry)
                    DynamicSectionFormat.LIST -> {
                        itemList += buildListSection(entry)
                        null
                    }
                    // GRID and PILL_CAROUSEL always return a row, even an empty one, whereas
                    // LIST_CAROUSEL and STORIES may return null when they gather no items.
                    DynamicSectionFormat.GRID -> buildGridSection(entry)
                    DynamicSectionFormat.PILL_CAROUSEL -> buildPillCarouselSection(entry)
                    DynamicSectionFormat.STORIES -> buildStoriesSection(entry)
                    DynamicSectionFormat.ALERTS_LIST -> {
                        itemList += buildAlertsSection(entry)
                        null
                    }
                    else -> null
                }

                // A null result, including any format not named above, adds nothing for that
                // group.
                sectionOfItems?.let { itemList += it }
            }
        }

        //Filter supported formats and return list
        return itemList
            .filter { isSupportedFormat(it.format) }
            .sortedWith(PositionComparator())
    }

    /**
     * Scales a section position by 1000, so position 2 becomes 2000 and an item with itemPosition
     * 4 in that section gets absolutePosition 2000 + 4 + 1 = 2005.
     */
    private fun toMillis(i: Int) = i * 1000

    /**
     * Checks that the format of the item is supported by the app
     */
    private fun isSupportedFormat(format: DynamicSectionFormat?) = when (format) {
        // A null or unlisted format maps to false, so transform drops that row.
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
        DynamicSectionFormat.LIST_CAROUSEL -> true
        else -> false
    }

    /**
     * Take all the entries of the section and transform them into section items once we know the type.
     */
    private fun buildAlertsSection(entry: Map.Entry<String?, List<TorlaNorSectionDto>>): List<DynamicSectionItem> {
        // itemList is never filled in this method, so the isEmpty check holds for every entry and
        // each entry rebuilds dynamicSection from its own DTO; the last entry's section data ends
        // up in the returned section row.
        var dynamicSection = DynamicSection()
        val alertsList = mutableListOf<DynamicSectionItem>()
        // Keyed by alert itemId and kept in insertion order, so a repeated id replaces the earlier
        // alert's value but keeps its first slot.
        val alertMap = mutableMapOf<Any, DynamicSectionItem>()

        entry.value.forEach {sectionDto ->
            if (dynamicSection.itemList.isEmpty()){
                dynamicSection = createSectionVo(sectionDto)
            }

            // Uses the section position already scaled by toMillis, for example 1000 + 2 + 1 =
            // 1003 for position 1 and itemPosition 2.
            val absolutePosition = dynamicSection.position + dynamicSection.itemPosition + 1
            when (sectionDto.type) {
                DynamicItemType.ALERT -> sectionDto.alertItem?.let {
                    val item = DynamicSectionItem.AlertItem(it, absolutePosition)
                    // Alerts whose closed flag is true are left out, while null or false keep the
                    // alert.
                    if (item.alert.closed != true) {
                        // An alert without an itemId is skipped; return@forEach only ends the
                        // current entry, not the whole loop.
                        alertMap[item.alert.itemId ?: return@forEach] = item
                    }
                }
                else -> Unit
            }
        }

        // The section row always precedes its alerts, and it is returned even when no alert
        // survives, so the section row can stand alone.
        alertsList += DynamicSectionItem.AlertsSectionItem(dynamicSection)
        alertsList += alertMap.values

        return alertsList
    }

    /**
     * Take all the entries of the section and transform them into section items once we know the type.
     */
    private fun buildCarouselSection(entry: Map.Entry<String?, List<TorlaNorSectionDto>>): DynamicSectionItem {
        var dynamicSection = DynamicSection()
        // Deduplicates by a per-type key (itemId, title or name); a later DTO with the same key
        // replaces the earlier item's value but keeps its position in the map's order.
        val itemMap = mutableMapOf<Any, DynamicItem>()

            entry.value.forEach {dto ->
                if (itemMap.isEmpty()) {
                    // itemMap stays empty until some entry adds an item, so the section data comes
                    // from the first entry that produces an item, or from the last entry if none
                    // does.
                    dynamicSection = createSectionVo(dto)
                }
                when (dto.type) {
                    DynamicItemType.CUSTOM -> dto.customItem?.let {
                        itemMap[it.itemId.toString()] = it as DynamicItem
                    }
                    DynamicItemType.AUDIO -> dto.audio?.let {
                        // A null title becomes the text "null" through toString, so all untitled
                        // audios share one key and only the last survives.
                        itemMap[it.title.toString()] = it as DynamicItem
                    }
                    DynamicItemType.RADIO -> dto.radio?.let {
                        itemMap[it.name.toString()] = it as DynamicItem
                    }
                    DynamicItemType.PODCAST -> dto.podcast?.let {
                        itemMap[it.name.toString()] = it as DynamicItem
                    }
                    DynamicItemType.LIST -> dto.playlist?.let {
                        itemMap[it.name.toString()] = it as DynamicItem
                    }
                    else -> Unit
                }
            }
            // The items are added after the loop so that a later rebuild of dynamicSection by
            // createSectionVo cannot drop items added to an earlier instance.
            dynamicSection.itemList.addAll(itemMap.values)

        return DynamicSectionItem.CarouselItem(dynamicSection)
    }

    /**
     * Take all the entries of the section and transform them into section items once we know the type.
     */
    private fun buildPillCarouselSection(entry: Map.Entry<String?, List<TorlaNorSectionDto>>): DynamicSectionItem {
        var dynamicSection = DynamicSection()
            // Only CUSTOM entries become pills; entries of any other type are ignored but can
            // still supply the section data while the map is empty.
            val itemMap = mutableMapOf<Any, DynamicItem>()
            entry.value.forEach { sectionDto ->
                if (itemMap.isEmpty()) {
                    dynamicSection = createSectionVo(sectionDto)
                }

                when (sectionDto.type) {
                    DynamicItemType.CUSTOM -> sectionDto.customItem?.let { itemMap[it.itemId.toString()] = it as DynamicItem }
                    else -> Unit
                }
            }

            //Add all items to section
            dynamicSection.itemList.addAll(itemMap.values)

        // Returned even when no item was added, unlike the stories and list-carousel builders.
        return DynamicSectionItem.PillCarouselItem(dynamicSection)
    }

    /**
     * Take all the entries of the section and transform them into section items once we know the type.
     */
    private fun buildGridSection(entry: Map.Entry<String?, List<TorlaNorSectionDto>>): DynamicSectionItem {
        var dynamicSection = DynamicSection()

            // Same dedupe rule as the carousel, except CUSTOM entries are not accepted in a grid.
            val itemMap = mutableMapOf<Any, DynamicItem>()
            entry.value.forEach {
                if (itemMap.isEmpty()) {
                    dynamicSection = createSectionVo(it)
                }
                when (it.type) {
                    DynamicItemType.AUDIO -> it.audio?.let {
                        itemMap[it.title.toString()] = it as DynamicItem
                    }
                    DynamicItemType.RADIO -> it.radio?.let {
                        itemMap[it.name.toString()] = it as DynamicItem
                    }
                    DynamicItemType.PODCAST -> it.podcast?.let {
                        itemMap[it.name.toString()] = it as DynamicItem
                    }
                    DynamicItemType.LIST -> it.playlist?.let {
                        itemMap[it.name.toString()] = it as DynamicItem
                    }
                    else -> Unit
                }
            }

            //Add all items to section
            dynamicSection.itemList.addAll(itemMap.values)

        // An empty grid row is still returned and then kept or dropped by the GRID format check in
        // transform.
        return DynamicSectionItem.GridItem(dynamicSection)
    }

    /**
     * Take all the entries of the section and transform them into section items once we know the type.
     */
    private fun buildListSection(entry: Map.Entry<String?, List<TorlaNorSectionDto>>): List<DynamicSectionItem> {
        var dynamicSection = DynamicSection()
        val itemMap = mutableMapOf<Any, DynamicSectionItem>()
        val itemList = mutableListOf<DynamicSectionItem>()
        // Audio rows from the previous result, keyed by id, used to keep progress, status and
        // selection when the same audio is rebuilt.
        val oldAudios = currentData.filterIsInstance<DynamicSectionItem.AudioItem>().associateBy { it.id }
        entry.value.forEach { sectionDto ->

            if (itemMap.isEmpty()) {
                // The section data comes from entries up to the first one that adds an item, so
                // all items after that share this section's position and itemPosition.
                dynamicSection = createSectionVo(sectionDto)
            }

            // Each item's position is based on the section position scaled by toMillis plus the
            // section's itemPosition.
            val absolutePosition = dynamicSection.position + dynamicSection.itemPosition + 1

            when (sectionDto.type) {
                DynamicItemType.AUDIO -> sectionDto.audio?.let { audio ->
                    DynamicSectionItem.AudioItem(AudioView(audio), absolutePosition).also { item ->
                        oldAudios[item.id]?.let { previousItem ->
                            item.audioView.previousProgress = previousItem.audioView.previousProgress
                            // Only previousProgress, previousStatus and isSelected are carried
                            // over from the old row; every other field comes from the new audio.
                            item.audioView.previousStatus = previousItem.audioView.previousStatus
                            item.audioView.isSelected = previousItem.audioView.isSelected
                        }
                        // Keyed by item id, so a repeated audio keeps one row whose content comes
                        // from its last DTO.
                        itemMap[item.id] = item
                    }
                }
                DynamicItemType.PODCAST -> sectionDto.podcast?.let {
                    val item = DynamicSectionItem.PodcastItem(it, absolutePosition)
                    // The podcast name must be non-null here, since the !! throws otherwise.
                    itemMap[item.podcast.name!!] = item
                }
                DynamicItemType.LIST -> sectionDto.playlist?.let {
                    val item = DynamicSectionItem.PlaylistItem(it, absolutePosition)
                    // Playlists with a null name share the key "null" and collapse to one row.
                    itemMap[item.playlist.name.toString()] = item
                }
                else -> Unit
            }
        }
        // The section row goes first and its items follow it as separate rows, the same shape as
        // the alerts section.
        itemList += DynamicSectionItem.ListItem(dynamicSection)
        itemList.addAll(itemMap.values)

        return itemList
    }

    /**
     * Take all the entries of the section and transform them into section items once we know the type.
     */
    private fun buildListCarouselSection(entry: Map.Entry<String?, List<TorlaNorSectionDto>>): DynamicSectionItem? {
        var dynamicSection = DynamicSection()
        val itemMap = mutableMapOf<Any, DynamicItem>()
        // Previous list-carousel rows are treated as CarouselItem so their items can be searched
        // for audio rows with saved playback state.
        val listCarousels = currentData.filter { it.format == DynamicSectionFormat.LIST_CAROUSEL }
        val mConcatAdapterItemList = mutableListOf<DynamicItem>().apply {
            listCarousels.forEach {
                addAll((it as DynamicSectionItem.CarouselItem).sectionVo.itemList)
            }
        }
        // Audio rows from all previous list carousels, keyed by id; for example, an audio selected
        // in the last result stays selected after a rebuild.
        val oldAudios = mConcatAdapterItemList.filterIsInstance<DynamicSectionItem.AudioItem>().associateBy { it.id }

        // Items here are positioned by their index inside the group, not by absolutePosition, so
        // the first DTO gets 0 even if it adds no item.
        entry.value.forEachIndexed { index, sectionDto ->
            if (itemMap.isEmpty()) {
                dynamicSection = createSectionVo(sectionDto)
            }

            when (sectionDto.type) {
                DynamicItemType.AUDIO -> sectionDto.audio?.let { audio ->
                    DynamicSectionItem.AudioItem(AudioView(audio), index).also { item ->
                        oldAudios[item.id]?.let { previousItem ->
                            item.audioView.previousProgress = previousItem.audioView.previousProgress
                            item.audioView.previousStatus = previousItem.audioView.previousStatus
                            item.audioView.isSelected = previousItem.audioView.isSelected
                        }
                        itemMap[item.id] = item
                    }
                }
                DynamicItemType.PODCAST -> sectionDto.podcast?.let {
                    // As in the list builder, a podcast needs a non-null name or !! throws.
                    itemMap[it.name!!] = DynamicSectionItem.PodcastItem(it, index)
                }
                DynamicItemType.LIST -> sectionDto.playlist?.let {
                    itemMap[it.name.toString()] = DynamicSectionItem.PlaylistItem(it, index)
                }
                else -> Unit
            }
        }

        // Paging only applies when something was collected; for example, with itemsPerPage 3 and
        // five items, itemListPaged holds the first three.
        if (itemMap.isNotEmpty()) {
            dynamicSection.itemList.addAll(itemMap.values)
            // take throws for a negative count, so an unset itemsPerPage (-1) keeps every item
            // on the first page.
            dynamicSection.itemListPaged = itemMap.values.map { it as DynamicSectionItem }
                .let { if (dynamicSection.itemsPerPage < 0) it else it.take(dynamicSection.itemsPerPage) }.toMutableList()
        }

        // Returns null for an empty carousel, so transform adds nothing for this group.
        return if (dynamicSection.itemList.isEmpty()) null
        else DynamicSectionItem.CarouselItem(dynamicSection)
    }


    /**
     * Take all the entries of the section and transform them into section items once we know the type.
     */
    private fun buildStoriesSection(entry: Map.Entry<String?, List<TorlaNorSectionDto>>): DynamicSectionItem? {
        var dynamicSection = DynamicSection()
        // Holds each ad with the index of its itemPosition group; for example, with three stories
        // and ads at groups 1 and 5, the ads end up at slots 1 and 4.
        val ads = mutableListOf<Pair<Int, DynamicItem>>()

        // Each itemPosition group becomes one bubble, and the first DTO of the group decides
        // whether it is a story or an ad.
        entry.value.groupBy { it.itemPosition }.values.forEachIndexed { index, dtoList ->
            val dto = dtoList.first()

            // The section data is rebuilt until the first story is added, so ads alone never
            // freeze it.
            if (dynamicSection.itemList.isEmpty()) {
                dynamicSection = createSectionVo(dto)
            }

            // Groups of any type other than STORY and STORY_AD produce nothing but still consume
            // an index used for ad slots.
            when (dto.type) {
                DynamicItemType.STORY -> dto.storyItem?.let { storyDto ->
                    var hasNewAudio = false
                    val postList = mutableListOf<DynamicItem>()

                    // Each DTO in the group adds at most one post, preferring audio over post when
                    // both are set.
                    dtoList.forEach { dto ->
                        dto.storyItem?.let { story ->
                            when {
                                story.audio != null -> {
                                    // Only an explicit isViewed of false marks the group as new;
                                    // null counts as viewed.
                                    if (story.isViewed == false) hasNewAudio = true
                                    postList.add(story.audio as DynamicItem)
                                }
                                story.post != null -> {
                                    if (story.isViewed == false) hasNewAudio = true
                                    postList.add(story.post as DynamicItem)
                                }
                            }
                        }
                    }

                    // The group's first story supplies the bubble data, and the posts from the
                    // whole group go inside it.
                    dynamicSection.itemList.add(
                        storyDto.toVo(
                            postList.toMutableList(),
                            hasNewAudio
                        ) as DynamicItem
                    )
                }
                DynamicItemType.STORY_AD -> dto.storyItem?.let {
                    // Ads are only recorded here and inserted after the stories are sorted, so
                    // sorting never moves them.
                    ads.add(index to it.toVo() as DynamicItem)
                }
                else -> Unit
            }
        }

        // ItemPriorityComparator puts non-ad story groups last; sortedWith is stable, so stories
        // keep their group order among themselves.
        val itemsList = dynamicSection.itemList.sortedWith(ItemPriorityComparator()).toMutableList()

        // Ads are added in ascending slot order, so earlier inserts shift later ones back into
        // their slots. A slot beyond the list's current size places the ad at the end.
        ads.forEach { adPair ->
            itemsList.add(minOf(adPair.first, itemsList.size), adPair.second)
        }


        // Replaces the section's list with the sorted one that includes the ads.
        dynamicSection.itemList = itemsList

        // Only a stories section with at least one story or ad is returned; otherwise the group is
        // dropped.
        return if (dynamicSection.itemList.isNotEmpty()) {
            DynamicSectionItem.StoriesItem(dynamicSection)
        } else null
    }

    /**
     * Create DynamicSection from TorlaNorSectionDto
     */
    private fun createSectionVo(dto: TorlaNorSectionDto) = DynamicSection().apply {
        // A null sectionId becomes an empty string, so later code always gets a non-null id.
        sectionId = dto.sectionId.orEmpty()
        name = dto.name
        description = dto.description
        // Missing values fall back to -1, and position is scaled by toMillis, so section 2 starts
        // at 2000.
        position = dto.position?.toInt()?.let { toMillis(it) } ?: -1
        format = dto.format
        itemPosition = dto.itemPosition?.toInt() ?: -1
        // -1 stands for no page size; buildListCarouselSection checks for a negative value before
        // take.
        itemsPerPage = dto.itemsPerPage?.toInt() ?: -1
        navigation = dto.navigation
        // Every section built here is tagged with the same tracking origin.
        trackingOrigin = Origin.DYNAMIC_LANDING_FRAGMENT
    }

    /**
     * Sorts rows by index ascending; transform uses sortedWith, which is stable, so rows with
     * equal index keep their build order.
     */
    class PositionComparator : Comparator<DynamicSectionItem> {
        override fun compare(a: DynamicSectionItem, b: DynamicSectionItem) = compareValues(
            (a as DynamicSectionItem).index,
            (b as DynamicSectionItem).index
        )
    }

    /**
     * compareValues orders false before true, and only a non-ad StoryGroup gives true, so for
     * example [non-ad story, ad] sorts to [ad, non-ad story].
     */
    class ItemPriorityComparator : Comparator<DynamicItem> {
        override fun compare(a: DynamicItem, b: DynamicItem) = compareValues(
            (a as? StoryGroup)?.isAd == false,
            (b as? StoryGroup)?.isAd == false
        )
    }
}
