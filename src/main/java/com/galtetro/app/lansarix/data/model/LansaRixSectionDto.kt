/*
 * Holds one entry of a dynamic content section. The entry is stored as a row of the
 * LansaRixSectionDto table through ActiveAndroid and passed between Android components as a
 * Parcelable. Section metadata sits in nullable columns next to eight typed item references. The
 * resolved type decides which reference equals and hashCode compare, while toString ignores the
 * type. Public read-only getters replace null metadata with empty strings or NONE values.
 * writeToParcel and LansaRixSectionCreator must write and read the same fields in the same order,
 * or every later value is read from the wrong bytes.
 */
package com.galtetro.app.lansarix.data.model

import android.os.Parcel
import android.os.Parcelable

import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.dynamiccontent.data.model.CustomItemDto
import com.galtetro.app.dynamiccontent.data.model.DynamicItemType
import com.galtetro.app.dynamiccontent.data.model.DynamicNavigation
import com.galtetro.app.dynamiccontent.data.model.DynamicSectionFormat
import com.galtetro.app.dynamiccontent.data.model.StoryDto
import com.galtetro.app.dynamiccontent.data.model.alertmodels.DynamicAlertDto
import com.galtetro.app.model.Audio
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.FeaturedGallery
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.core.navigation.data.model.NavigationType

/**
 * Dynamic section dto.
 */
@Table(id = "_id", name = "LansaRixSectionDto")
class LansaRixSectionDto(
        sectionId: String? = null,
        @Column private var _name: String? = null,
        @Column private var _description: String? = null,
        position: Int? = null,
        itemsPerPage: Int? = null,
        itemPosition: Int? = null,
        @Column private var _format: DynamicSectionFormat? = null,
        _navigationAction: DynamicNavigation? = null,
        @Column private var _type: DynamicItemType? = null,
        podcast: Podcast? = null,
        playlist: AudioPlaylist? = null,
        audio: Audio? = null,
        radio: Radio? = null,
        customItem: CustomItemDto? = null,
        galleryItem: FeaturedGallery? = null,
        storyItem: StoryDto? = null,
        alertItem: DynamicAlertDto? = null
) : Model(), Parcelable {

    /**
     * The section key, stored under COLUMN_SECTION_ID. Every property here has a private setter,
     * so outside code can only read values fixed at construction.
     */
    @Column(name = COLUMN_SECTION_ID) var sectionId: String? = sectionId
        private set

    // Position
    @Column var position: Int? = position
        private set

    // Items per page
    @Column var itemsPerPage: Int? = itemsPerPage
        private set

    // Item position
    @Column(name = COLUMN_ITEM_POSITION) var itemPosition: Int? = itemPosition
        private set

    /**
     * Indexed foreign-key column. Deleting the referenced navigation row sets this column to null,
     * and a change to that row's key is carried over here.
     */
    @Column(index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var _navigationAction: DynamicNavigation? = _navigationAction
        private set

    /**
     * The same foreign-key rules apply to every item reference below. Equals and hashCode look
     * only at the reference that matches the resolved type.
     */
    @Column(name = COLUMN_PODCAST, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var podcast: Podcast? = podcast
        private set

    @Column(name = COLUMN_LIST, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var playlist: AudioPlaylist? = playlist
        private set

    @Column(name = COLUMN_AUDIO, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var audio: Audio? = audio
        private set

    @Column(name = COLUMN_RADIO, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var radio: Radio? = radio
        private set

    @Column(name = COLUMN_CAROUSEL_PILL, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var customItem: CustomItemDto? = customItem
        private set

    @Column(name = COLUMN_GALLERY, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var galleryItem: FeaturedGallery? = galleryItem
        private set

    @Column(name = COLUMN_STORY, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var storyItem: StoryDto? = storyItem
        private set

    @Column(name = COLUMN_ALERT, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
    var alertItem: DynamicAlertDto? = alertItem
        private set

    /**
     * These names are used in the Column annotations above, so changing a value changes which
     * database column the field maps to.
     */
    companion object {

        // Column names
        const val COLUMN_SECTION_ID = "sectionId"
        const val COLUMN_PODCAST = "podcast_item"
        const val COLUMN_LIST = "list_item"
        const val COLUMN_AUDIO = "audio_item"
        const val COLUMN_RADIO = "radio_item"
        const val COLUMN_CAROUSEL_PILL = "carousel_pill_item"
        const val COLUMN_GALLERY = "gallery_item"
        const val COLUMN_STORY = "story_item"
        const val COLUMN_ALERT = "alert_item"
        const val COLUMN_ITEM_POSITION = "itemPosition"

        // Parcelable
        @JvmField
        val CREATOR: Parcelable.Creator<LansaRixSectionDto> = LansaRixSectionCreator()
    }

    /**
     * Callers never see the raw nulls: description and name fall back to "", while format and type
     * fall back to NONE.
     */
    val description
        get() = _description ?: ""

    val name: String
        get() = _name ?: ""

    val format: DynamicSectionFormat
        get() = _format ?: DynamicSectionFormat.NONE

    /**
     * When no navigation is stored, every read builds a new DynamicNavigation with NONE and "", so
     * two reads give distinct instances.
     */
    val navigation: DynamicNavigation
        get() = _navigationAction ?: DynamicNavigation(NavigationType.NONE, "")

    /**
     * Equals and hashCode use this getter, so a stored null type and a stored NONE behave the
     * same.
     */
    val type: DynamicItemType
        get() = _type ?: DynamicItemType.NONE

    /**
     * Checks run in order. The same reference is equal. A different class, subclasses included, is
     * unequal. If this instance's Model id is null, it equals only itself. Otherwise sectionId and
     * resolved type must match, and for the listed types the ids in the type's item slot must
     * match. Example: two RADIO sections with sectionId "a" whose radios both have id 4 are equal
     * even if names or positions differ. If both radios are null, null == null also makes them
     * equal. Types not listed count as equal once sectionId and type match.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        } else if (other == null || other.javaClass != LansaRixSectionDto::class.java) {
            return false
        } else if (id == null) {
            return false
        } else {
            (other as LansaRixSectionDto).let {
                return if (sectionId == it.sectionId && type == it.type) {
                    when (type) {
                        DynamicItemType.RADIO -> radio?.id == it.radio?.id
                        DynamicItemType.PODCAST -> podcast?.id == it.podcast?.id
                        DynamicItemType.LIST -> playlist?.getId() == it.playlist?.getId()
                        DynamicItemType.AUDIO -> audio?.getId() == it.audio?.getId()
                        DynamicItemType.CUSTOM -> customItem?.getId() == it.customItem?.getId()
                        DynamicItemType.GALLERY -> galleryItem?.getId() == it.galleryItem?.getId()
                        DynamicItemType.STORY, DynamicItemType.STORY_AD -> storyItem?.getId() == it.storyItem?.getId()
                        DynamicItemType.ALERT -> alertItem?.getId() == it.alertItem?.getId()

                        else -> true
                    }
                } else {
                    false
                }
            }
        }
    }

    override fun hashCode(): Int {
        // Starts from zero, then adds sectionId and type, then the matching item's id,
        // truncated to Int. Example: ids 7 and 2^32 + 7 add the same amount.
        var result = 0
        // Because result starts at 0, 31 * result adds nothing and this is a plain sum. A null
        // sectionId adds 0, since Kotlin's hashCode on a null value returns 0.
        result = 31 * result +
                sectionId.hashCode() +
                type.hashCode()
        // If the slot chosen by type is null, the early return keeps only the sectionId and type
        // part. Two sections with null items in the same slot therefore hash alike, as equals
        // requires.
        when (type) {
            DynamicItemType.RADIO -> {
                result += (radio ?: return result).id.toInt()
            }
            DynamicItemType.PODCAST -> {
                result += (podcast ?: return result).id.toInt()
            }
            DynamicItemType.LIST -> {
                result += (playlist ?: return result).getId().toInt()
            }
            DynamicItemType.AUDIO -> {
                result += (audio ?: return result).getId().toInt()
            }
            DynamicItemType.CUSTOM -> {
                result += (customItem ?: return result).getId().toInt()
            }
            DynamicItemType.GALLERY -> {
                result += (galleryItem ?: return result).getId().toInt()
            }
            DynamicItemType.STORY, DynamicItemType.STORY_AD -> {
                result += (storyItem ?: return result).getId().toInt()
            }
            DynamicItemType.ALERT -> {
                result += (alertItem ?: return result).getId().toInt()
            }
            else -> {
            }
        }
        return result
    }

    /**
     * The first non-null item in this fixed order decides the text, whatever the type says. The
     * story branch also reports isStoryAd.
     */
    override fun toString(): String {
        return when {
            podcast != null -> "HOME Section:$sectionId podcast_item: $podcast"
            playlist != null -> "HOME Section:$sectionId list_item: $playlist"
            audio != null -> "HOME Section:$sectionId audio_item: $audio"
            radio != null -> "HOME Section:$sectionId radio_item: $radio"
            customItem != null -> "HOME Section:$sectionId carousel_pill_item: $customItem"
            galleryItem != null -> "HOME Section:$sectionId gallery_item: $galleryItem"
            storyItem != null -> "HOME Section:$sectionId story_item: $storyItem isAd=${storyItem?.isStoryAd}"
            alertItem != null -> "Home Section $sectionId alert_item: $alertItem,"
            else -> "HOME Section:$sectionId item unknown"
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Three strings come first. Each optional value then gets an int flag, 1 for present and 0 for
     * absent, followed by its payload only when present. Example: a position of 5 writes 1 then 5,
     * while a null position writes only 0. Enums are written by name and read back with valueOf,
     * which throws if a name is no longer a constant.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(sectionId)
        out.writeString(_name)
        out.writeString(_description)
        position?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: run {
            out.writeInt(0)
        }
        itemsPerPage?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: run {
            out.writeInt(0)
        }
        itemPosition?.let {
            out.writeInt(1)
            out.writeInt(it)
        } ?: run {
            out.writeInt(0)
        }
        _format?.let {
            out.writeInt(1)
            out.writeString(it.name)
        } ?: run {
            out.writeInt(0)
        }
        _navigationAction?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }
        _type?.let {
            out.writeInt(1)
            out.writeString(it.name)
        } ?: run {
            out.writeInt(0)
        }
        // These four use writeParcelable, which writes the class name and handles null itself, so
        // they need no flag. The reader must call readParcelable at the same four positions.
        out.writeParcelable(podcast, flags)
        out.writeParcelable(playlist, flags)
        out.writeParcelable(audio, flags)
        out.writeParcelable(radio, flags)
        // The remaining items are written with their own writeToParcel after a flag and read back
        // through their CREATOR, so no class name is stored for them.
        customItem?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }
        galleryItem?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }
        storyItem?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }
        alertItem?.let {
            out.writeInt(1)
            it.writeToParcel(out, flags)
        } ?: run {
            out.writeInt(0)
        }
    }

    /**
     * Rebuilds an instance by passing each read straight to the constructor. Kotlin evaluates
     * arguments left to right, so the reads happen in argument order. Each flag read must
     * therefore stay directly before its payload read. Example: for the three ints, a stream of 1,
     * 5, 0, 1, 3 gives position 5, itemsPerPage null and itemPosition 3.
     */
    class LansaRixSectionCreator : Parcelable.Creator<LansaRixSectionDto> {
        override fun newArray(size: Int): Array<LansaRixSectionDto?> = arrayOfNulls(size)
        /**
         * The four readParcelable calls resolve the stored class names with this class's class
         * loader.
         */
        override fun createFromParcel(par: Parcel): LansaRixSectionDto = LansaRixSectionDto(
                par.readString(),
                par.readString(),
                par.readString(),
                if (par.readInt() != 0) par.readInt() else null,
                if (par.readInt() != 0) par.readInt() else null,
                if (par.readInt() != 0) par.readInt() else null,
                if (par.readInt() != 0) DynamicSectionFormat.valueOf(par.readString()) else null,
                if (par.readInt() != 0) DynamicNavigation.CREATOR.createFromParcel(par) else null,
                if (par.readInt() != 0) DynamicItemType.valueOf(par.readString()) else null,
                par.readParcelable(LansaRixSectionDto::class.java.classLoader),
                par.readParcelable(LansaRixSectionDto::class.java.classLoader),
                par.readParcelable(LansaRixSectionDto::class.java.classLoader),
                par.readParcelable(LansaRixSectionDto::class.java.classLoader),
                if (par.readInt() != 0) CustomItemDto.CREATOR.createFromParcel(par) else null,
                if (par.readInt() != 0) FeaturedGallery.CREATOR.createFromParcel(par) else null,
                if (par.readInt() != 0) StoryDto.CREATOR.createFromParcel(par) else null,
                if (par.readInt() != 0) DynamicAlertDto.CREATOR.createFromParcel(par) else null
        )
    }
}
