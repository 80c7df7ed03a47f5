/*
 * Holds one item placed in a dynamic-content section, stored as an ActiveAndroid table row and
 * passed between Android components as a Parcelable. Each stored field is a nullable column, and
 * the public getters replace null with an empty string or a NONE value. The item itself sits in
 * one of several nullable references (podcast, playlist, audio, radio, custom, story, alert), and
 * `type` decides which of them equals and hashCode compare. writeToParcel and ParcelCreator share
 * one field order, in which every nullable value other than the four writeParcelable items has a
 * 0/1 presence flag, so a change to one must be made to the other.
 */
package com.galtetro.app.alsaria.data.model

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
import com.galtetro.app.model.Podcast
import com.galtetro.app.model.Radio
import com.galtetro.core.navigation.data.model.NavigationType

/**
 * The row key is stored in the `_id` column, and the remaining columns are the annotated fields
 * below.
 */
@Table(id = "_id", name = "AlsaRiaSectionDto")
class AlsaRiaSectionDto(
    sectionId: String? = null,
    name: String? = null,
    description: String? = null,
    position: Int? = null,
    itemPosition: Int? = null,
    itemsPerPage: Int? = null,
    format: DynamicSectionFormat? = null,
    navigation: DynamicNavigation? = null,
    categoryId: Long? = null,
    isSubcategory: Boolean? = null,
    type: DynamicItemType? = null,
    podcast: Podcast? = null,
    playlist: AudioPlaylist? = null,
    audio: Audio? = null,
    radio: Radio? = null,
    customItem: CustomItemDto? = null,
    storyItem: StoryDto? = null,
    alertItem: DynamicAlertDto? = null
) : Model(), Parcelable {

    /**
     * Backing columns with a leading underscore keep the raw nullable value, so a missing value
     * stays null in the database and in the parcel; only the read-only getters further down apply
     * defaults.
     */
    @Column private var _name: String? = name
    @Column private var _description: String? = description
    @Column var position: Int? = position
        private set
    @Column var itemPosition: Int? = itemPosition
        private set
    @Column var itemsPerPage: Int? = itemsPerPage
        private set
    @Column private var _format: DynamicSectionFormat? = format
    /**
     * Indexed foreign-key column: if the referenced navigation row is deleted it becomes null, and
     * the `navigation` getter then returns a NONE navigation.
     */
    @Column(
        index = true,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        onDelete = Column.ForeignKeyAction.SET_NULL
    ) var _navigationAction: DynamicNavigation? = navigation
        private set

    /**
     * These two are private and are read only by equals, hashCode, toString and the parcel code.
     */
    @Column(name = COLUMN_CATEGORY_ID) private var categoryId: Long? = categoryId
    @Column(name = COLUMN_IS_SUBCATEGORY_ID) private var isSubcategory: Boolean? = isSubcategory

    @Column private var _type: DynamicItemType? = type

    /**
     * Each item reference is an indexed foreign key that becomes null when its target row is
     * deleted; toString then falls through to the next non-null reference or to "item unknown".
     */
    @Column(
        index = true,
        name = COLUMN_PODCAST,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        onDelete = Column.ForeignKeyAction.SET_NULL
    ) var podcast: Podcast? = podcast
        private set

    @Column(
        index = true,
        name = COLUMN_LIST,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        onDelete = Column.ForeignKeyAction.SET_NULL
    ) var playlist: AudioPlaylist? = playlist
        private set

    @Column(
        index = true,
        name = COLUMN_AUDIO,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        onDelete = Column.ForeignKeyAction.SET_NULL
    ) var audio: Audio? = audio
        private set

    @Column(
        index = true,
        name = COLUMN_RADIO,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        onDelete = Column.ForeignKeyAction.SET_NULL
    ) var radio: Radio? = radio
        private set

    @Column(
        index = true,
        name = COLUMN_CAROUSEL_PILL,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        onDelete = Column.ForeignKeyAction.SET_NULL
    ) var customItem: CustomItemDto? = customItem
        private set

    @Column(
        index = true,
        name = COLUMN_STORY,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        onDelete = Column.ForeignKeyAction.SET_NULL
    ) var storyItem: StoryDto? = storyItem
        private set

    @Column(
        index = true,
        name = COLUMN_ALERT,
        onUpdate = Column.ForeignKeyAction.CASCADE,
        onDelete = Column.ForeignKeyAction.SET_NULL
    ) var alertItem: DynamicAlertDto? = alertItem
        private set

    @Column
    var sectionId: String? = sectionId
        private set

    /**
     * A null description reads as an empty string.
     */
    val description: String
        get() = this._description ?: ""
    val format: DynamicSectionFormat
        get() = this._format ?: DynamicSectionFormat.NONE
    val name: String
        get() = this._name ?: ""

    /**
     * Builds a new NONE navigation with an empty string on each call when no navigation is stored,
     * so callers never get null.
     */
    val navigation: DynamicNavigation
        get() = this._navigationAction ?: DynamicNavigation(NavigationType.NONE, "")
    val type: DynamicItemType
        get() = this._type ?: DynamicItemType.NONE

    override fun describeContents() = 0

    /**
     * Two distinct rows are equal when both have ids and share category, subcategory flag,
     * sectionId and type, plus the id of the item that the type selects. For example, two RADIO
     * rows in category 2, section "a", both pointing to radio id 7, are equal even if their names,
     * positions or podcast references differ.
     */
    override fun equals(other: Any?): Boolean {
        return when {
            this === other -> true
            // Uses the exact runtime class, so an instance of a subclass never equals this class.
            other?.javaClass != AlsaRiaSectionDto::class.java -> false
            // A row with no id yet, on either side, is equal only to itself, which the identity
            // check above already caught.
            id == null || (other as AlsaRiaSectionDto).id == null -> false
            else -> {
                // The cast cannot fail because the class check above has already passed.
                val dto = other as AlsaRiaSectionDto
                when {
                    this.categoryId != dto.categoryId -> false
                    this.isSubcategory != dto.isSubcategory -> false
                    this.sectionId != dto.sectionId -> false
                    this.type != dto.type -> false
                    else -> {
                        // Only the reference matching `type` is compared; when both sides hold
                        // null there, `null == null` makes them equal. Types with no branch are
                        // equal once the shared fields match.
                        when (type) {
                            DynamicItemType.RADIO -> this.radio?.id == dto.radio?.id
                            DynamicItemType.PODCAST -> this.podcast?.id == dto.podcast?.id
                            DynamicItemType.LIST -> this.playlist?.id == dto.playlist?.id
                            DynamicItemType.AUDIO -> this.audio?.id == dto.audio?.id
                            DynamicItemType.CUSTOM -> this.customItem?.id == dto.customItem?.id
                            DynamicItemType.STORY,
                            DynamicItemType.STORY_AD -> this.storyItem?.id == dto.storyItem?.id
                            DynamicItemType.ALERT -> this.alertItem?.id == dto.alertItem?.id
                            else -> true
                        }
                    }
                }
            }
        }
    }

    /**
     * Uses the same fields as equals: categoryId, sectionId, type, isSubcategory and the id of the
     * item chosen by type. Rows that are equal therefore get the same hash. Only categoryId is
     * multiplied by 31; the other parts are added.
     */
    override fun hashCode(): Int {
        var result = 0
        result = 31 * result + (this.categoryId?.hashCode() ?: 0)
        result += (this.sectionId?.hashCode() ?: 0) + (this.type.hashCode())
        result += (this.isSubcategory?.hashCode() ?: 0)
        when (this.type) {
            DynamicItemType.RADIO -> {
                // `toInt()` keeps only the low 32 bits of the item id, which is enough for
                // hashing.
                if (this.radio != null) result += this.radio!!.id.toInt()
            }
            DynamicItemType.PODCAST -> {
                if (this.podcast != null) result += this.podcast!!.id.toInt()
            }
            DynamicItemType.LIST -> {
                if (this.playlist != null) result += this.playlist!!.id.toInt()
            }
            DynamicItemType.AUDIO -> {
                if (this.audio != null) result += this.audio!!.id.toInt()
            }
            DynamicItemType.CUSTOM -> {
                if (this.customItem != null) result += this.customItem!!.id.toInt()
            }
            DynamicItemType.STORY,
            DynamicItemType.STORY_AD -> {
                if (this.storyItem != null) result += this.storyItem!!.id.toInt()
            }
            DynamicItemType.ALERT -> {
                if (this.alertItem != null) result += this.alertItem!!.id.toInt()
            }
            else -> {}
        }
        return result
    }

    /**
     * Checks the item references in a fixed order and prints the first non-null one, whatever
     * `type` says; the story and alert forms leave out the category.
     */
    override fun toString() = when {
        this.podcast != null -> "Category:${this.categoryId} " +
                "(isSubcategory=${this.isSubcategory}) " +
                "Section:${this.sectionId} " +
                "$COLUMN_PODCAST: ${this.podcast}"
        this.playlist != null -> "Category:${this.categoryId} " +
                "(isSubcategory=${this.isSubcategory}) " +
                "Section:${this.sectionId} " +
                "$COLUMN_LIST: ${this.playlist}"
        this.audio != null -> "Category:${this.categoryId} " +
                "(isSubcategory=${this.isSubcategory}) " +
                "Section:${this.sectionId} " +
                "$COLUMN_AUDIO: ${this.audio}"
        this.radio != null -> "Category:${this.categoryId} " +
                "(isSubcategory=${this.isSubcategory}) " +
                "Section:${this.sectionId} " +
                "$COLUMN_RADIO: ${this.radio}"
        this.customItem != null -> "Category:${this.categoryId} " +
                "(isSubcategory=${this.isSubcategory}) " +
                "Section:${this.sectionId} " +
                "$COLUMN_CAROUSEL_PILL: ${this.customItem}"
        this.storyItem != null -> "HOME Section:${this.sectionId} " +
                "$COLUMN_STORY: ${this.storyItem} isAd=${this.storyItem?.isStoryAd}"
        this.alertItem != null -> "Home Section ${this.sectionId} " +
                "$COLUMN_ALERT: ${this.alertItem}"
        else -> "Category:${this.categoryId} " +
                "Section:${this.sectionId} " +
                "item unknown"
    }

    /**
     * The field order here must match ParcelCreator exactly. Nullable values are written as a 0
     * flag, or as a 1 flag followed by the value. The Model row id is not written.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(this.sectionId)
        out.writeString(this._name)
        out.writeString(this._description)
        when (val position = this.position) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(position)
            }
        }
        when (val position = this.itemPosition) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(position)
            }
        }
        when (val itemsPerPage = this.itemsPerPage) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeInt(itemsPerPage)
            }
        }
        // Enums are written by constant name; on reading, valueOf throws if that name is not a
        // constant of the enum.
        when (val format = this._format) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeString(format.name)
            }
        }
        // The navigation writes its fields directly into this parcel, with no class name, and
        // DynamicNavigation.CREATOR reads them back at the same position.
        when (val action = this._navigationAction) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                action.writeToParcel(out, flags)
            }
        }

        when (val categoryId = this.categoryId) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeLong(categoryId)
            }
        }

        when (val isSubcategory = this.isSubcategory) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                // The Boolean is sent as an int, 1 for true and 0 for false, after its presence
                // flag.
                out.writeInt(if (isSubcategory) 1 else 0)
            }
        }

        when (val type = this._type) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                out.writeString(type.name)
            }
        }

        // writeParcelable records null or the class name itself, so these four need no presence
        // flag of their own.
        out.writeParcelable(podcast, flags)
        out.writeParcelable(playlist, flags)
        out.writeParcelable(audio, flags)
        out.writeParcelable(radio, flags)

        // Custom, story and alert items are written inline behind a flag and rebuilt by their own
        // CREATORs, so each of their writers must stay in step with its reader.
        when (val item = this.customItem) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                item.writeToParcel(out, flags)
            }
        }
        when (val item = this.storyItem) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                item.writeToParcel(out, flags)
            }
        }
        when (val item = this.alertItem) {
            null -> out.writeInt(0)
            else -> {
                out.writeInt(1)
                item.writeToParcel(out, flags)
            }
        }
    }

    /**
     * Reads fields in the order writeToParcel wrote them, which rebuilds the object through the
     * primary constructor. The Model id is not in the parcel, so a restored copy has no row id
     * unless one is set elsewhere.
     */
    class ParcelCreator : Parcelable.Creator<AlsaRiaSectionDto> {
        override fun createFromParcel(parcel: Parcel): AlsaRiaSectionDto = AlsaRiaSectionDto(
            sectionId = parcel.readString(),
            name = parcel.readString(),
            description = parcel.readString(),
            position = when (parcel.readInt()) {
                // A 0 flag means null; any other flag value means the value follows.
                0 -> null
                else -> parcel.readInt()
            },
            itemPosition = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            },
            itemsPerPage = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt()
            },
            format = when (parcel.readInt()) {
                0 -> null
                else -> DynamicSectionFormat.valueOf(parcel.readString()!!)
            },
            navigation = when (parcel.readInt()) {
                0 -> null
                else -> DynamicNavigation.CREATOR.createFromParcel(parcel)
            },
            categoryId = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readLong()
            },
            isSubcategory = when (parcel.readInt()) {
                0 -> null
                else -> parcel.readInt() != 0
            },
            type = when (parcel.readInt()) {
                0 -> null
                else -> DynamicItemType.valueOf(parcel.readString()!!)
            },
            podcast = parcel.readParcelable(AlsaRiaSectionDto::class.java.classLoader),
            playlist = parcel.readParcelable(AlsaRiaSectionDto::class.java.classLoader),
            audio = parcel.readParcelable(AlsaRiaSectionDto::class.java.classLoader),
            radio = parcel.readParcelable(AlsaRiaSectionDto::class.java.classLoader),
            customItem = when (parcel.readInt()) {
                0 -> null
                else -> CustomItemDto.CREATOR.createFromParcel(parcel)
            },
            storyItem = when (parcel.readInt()) {
                0 -> null
                else -> StoryDto.CREATOR.createFromParcel(parcel)
            },
            alertItem = when (parcel.readInt()) {
                0 -> null
                else -> DynamicAlertDto.CREATOR.createFromParcel(parcel)
            }
        )

        /**
         * Returns an array of nulls of the requested size, as Parcelable.Creator requires.
         */
        override fun newArray(size: Int) = arrayOfNulls<AlsaRiaSectionDto?>(size)
    }

    companion object {
        const val COLUMN_CATEGORY_ID = "categoryId"
        const val COLUMN_IS_SUBCATEGORY_ID = "is_subcategory"
        const val COLUMN_PODCAST = "podcast_item"
        const val COLUMN_LIST = "list_item"
        const val COLUMN_AUDIO = "audio_item"
        const val COLUMN_RADIO = "radio_item"
        const val COLUMN_CAROUSEL_PILL = "carousel_pill_item"
        const val COLUMN_STORY = "story_item"
        const val COLUMN_ALERT = "alert_item"

        @JvmField
        val CREATOR: Parcelable.Creator<AlsaRiaSectionDto> =
            AlsaRiaSectionDto.ParcelCreator()
    }
}
