/*
 * Holds one dynamic-content section as an ActiveAndroid table row, linking a campaign and section
 * id to one item of a given type (podcast, playlist, audio, radio, custom, story or alert), and
 * carries it between Android components as a Parcelable. Nullable stored fields are read through
 * getters that give non-null defaults. equals and hashCode treat two rows as the same section when
 * campaign, section, type and the id of that type's linked item agree. writeToParcel and CREATOR
 * must walk the fields in one shared order, each optional value preceded by a presence flag.
 */
package com.galtetro.app.torlanor.data.model

import android.os.Parcel
import android.os.Parcelable
import android.provider.BaseColumns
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
 * The primary key column takes the name from Android's BaseColumns._ID. Every linked-model column
 * is indexed, and is set to null when its target row is deleted.
 */
@Table(name = "TorlaNorSectionDto", id = BaseColumns._ID)
data class TorlaNorSectionDto(
        @Column
        var sectionId: String? = null,
        @Column
        var _name: String? = null,
        @Column
        var _description: String? = null,
        @Column
        var position: Int? = null,
        @Column
        var itemPosition: Int? = null,
        @Column
        var itemsPerPage: Int? = null,
        @Column
        var _format: DynamicSectionFormat? = null,
        @Column(index = true, onDelete = Column.ForeignKeyAction.SET_NULL,
                onUpdate = Column.ForeignKeyAction.CASCADE)
        var _navigationAction: DynamicNavigation? = null,
        @Column(name = COLUMN_CAMPAIGN_ID)
        var campaignId: Long? = null,
        @Column
        var _type: DynamicItemType? = null,
        @Column(index = true, name = COLUMN_PODCAST, onDelete = Column.ForeignKeyAction.SET_NULL,
                onUpdate = Column.ForeignKeyAction.CASCADE)
        var podcast: Podcast? = null,
        @Column(index = true, name = COLUMN_LIST, onDelete = Column.ForeignKeyAction.SET_NULL,
                onUpdate = Column.ForeignKeyAction.CASCADE)
        var playlist: AudioPlaylist? = null,
        @Column(index = true, name = COLUMN_AUDIO, onDelete = Column.ForeignKeyAction.SET_NULL,
                onUpdate = Column.ForeignKeyAction.CASCADE)
        var audio: Audio? = null,
        @Column(index = true, name = COLUMN_RADIO, onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
        var radio: Radio? = null,
        @Column(index = true, name = COLUMN_CAROUSEL_PILL, onDelete = Column.ForeignKeyAction.SET_NULL,
                onUpdate = Column.ForeignKeyAction.CASCADE)
        var customItem: CustomItemDto? = null,
        @Column(index = true, name = COLUMN_STORY, onDelete = Column.ForeignKeyAction.SET_NULL,
            onUpdate = Column.ForeignKeyAction.CASCADE)
        var storyItem: StoryDto? = null,
        @Column(index = true, name = COLUMN_ALERT, onDelete = Column.ForeignKeyAction.SET_NULL,
                onUpdate = Column.ForeignKeyAction.CASCADE)
        var alertItem: DynamicAlertDto? = null) : Model(), Parcelable {

    // Returns an empty string when nothing is stored, so callers never get null; description below
    // works the same way.
    val name: String
        get() = _name ?: ""

    val description: String
        get() = _description ?: ""

    val format: DynamicSectionFormat
        get() = _format ?: DynamicSectionFormat.NONE

    // When no navigation is stored, a new DynamicNavigation of type NONE is built on every read.
    // Two reads therefore give distinct objects, not one shared default.
    val navigation: DynamicNavigation
        get() = _navigationAction ?: DynamicNavigation(NavigationType.NONE, "")

    // equals, hashCode and the item match all read this getter, so a stored null and an explicit
    // NONE behave alike.
    val type: DynamicItemType
        get() = _type ?: DynamicItemType.NONE

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Comparing javaClass rather than using `is` means an instance of a subclass is never
        // equal to an instance of this class.
        if (other == null || javaClass != other.javaClass) {
            return false
        }
        // A row with no database id, on either side, is never equal to another instance, even one
        // with identical fields. Only the identity check above can make it equal.
        if (id == null || (other as TorlaNorSectionDto).id == null) {
            return false
        }
        val dto = other as TorlaNorSectionDto

        // Sections of the same type are equal when their linked items share the same id
        return campaignId == dto.campaignId &&
                sectionId == dto.sectionId &&
                type == dto.type &&
                when(type) {
                    // When both sides lack the linked item, null == null and the rows still match.
                    // Types without an item branch fall to else and compare on campaign, section
                    // and type alone.
                    DynamicItemType.RADIO -> radio?.id == dto.radio?.id
                    DynamicItemType.PODCAST -> podcast?.id == dto.podcast?.id
                    DynamicItemType.LIST -> playlist?.id == dto.playlist?.id
                    DynamicItemType.AUDIO -> audio?.id == dto.audio?.id
                    DynamicItemType.CUSTOM -> customItem?.id == dto.customItem?.id
                    DynamicItemType.STORY, DynamicItemType.STORY_AD -> storyItem?.id == dto.storyItem?.id
                    DynamicItemType.ALERT -> alertItem?.id == dto.alertItem?.id
                    else -> true
                }

    }

    // Mixes campaign, section and type. For the typed item kinds it then adds that item's id, so a
    // RADIO section whose radio has id 5 gets 5 more than the same section without the addition.
    override fun hashCode(): Int {
        // Each key adds its own hash, and a null key counts as 0. A row with no campaign or
        // section starts from type.hashCode() alone. An enum's hashCode is its identity hash, so
        // the value holds only within one process.
        var hash = (campaignId?.hashCode() ?: 0) + (sectionId?.hashCode() ?: 0) + type.hashCode()

        when (type) {
            // If the item is null, `?: return` leaves early with the partial hash, which matches
            // equals, where two missing items count as equal. The id is narrowed to Int before it
            // is added.
            DynamicItemType.RADIO -> hash += (radio ?: return hash).id.toInt()
            DynamicItemType.PODCAST -> hash += (podcast ?: return hash).id.toInt()
            DynamicItemType.LIST -> hash += (playlist ?: return hash).id.toInt()
            DynamicItemType.AUDIO -> hash += (audio ?: return hash).id.toInt()
            DynamicItemType.CUSTOM -> hash += (customItem ?: return hash).id.toInt()
            DynamicItemType.STORY, DynamicItemType.STORY_AD -> hash += (storyItem ?: return hash).id.toInt()
            DynamicItemType.ALERT -> hash += (alertItem ?: return hash).id.toInt()
            else -> return hash
        }
        return hash
    }

    // Picks the first non-null item in a fixed order, whatever the stored type says. A row with
    // both podcast and radio set prints as a podcast.
    override fun toString(): String = when {
            podcast != null -> "Campaign:$campaignId Section:$sectionId podcast_item: $podcast"
            playlist != null -> "Campaign:$campaignId Section:$sectionId list_item: $playlist"
            audio != null -> "Campaign:$campaignId Section:$sectionId audio_item: $audio"
            radio != null -> "Campaign:$campaignId Section:$sectionId radio_item: $radio"
            customItem != null -> "Campaign:$campaignId Section:$sectionId carousel_pill_item: $customItem"
            storyItem != null -> "HOME Section:$sectionId story_item: $storyItem isAd=${storyItem?.isStoryAd}"
            alertItem != null -> "Home Section $sectionId alert_item: $alertItem"
            else -> "Campaign:$campaignId Section:$sectionId item unknown"
    }

    // The order of writes here must match the order of constructor arguments in CREATOR exactly,
    // or every later field is read from the wrong bytes. The Model id is not among the written
    // values.
    override fun writeToParcel(out: Parcel, flags: Int) {
        // Nullable values are preceded by a flag: 0 for null, 1 for present
        out.writeString(sectionId)
        out.writeString(_name)
        out.writeString(_description)
        // The smart cast fails on a mutable var, so `as Int` is used after the null check instead.
        if (position == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(position as Int)
        }
        if (itemPosition == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(itemPosition as Int)
        }
        if (itemsPerPage == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeInt(itemsPerPage as Int)
        }
        // Enums are written by constant name and read back with valueOf, which throws
        // IllegalArgumentException for a name the reading side does not know.
        if (_format == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(_format!!.name)
        }
        if (_navigationAction == null) out.writeInt(0) else {
            out.writeInt(1)
            // Nested objects are written inline through their own writeToParcel, so no class name
            // goes into the parcel. The reader must call that type's CREATOR directly, at the same
            // position.
            _navigationAction!!.writeToParcel(out, flags)
        }
        if (campaignId == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeLong(campaignId!!)
        }
        if (_type == null) out.writeInt(0) else {
            out.writeInt(1)
            out.writeString(_type!!.name)
        }
        // writeParcelable records the class name, or a null marker, along with the content, so
        // these four need no separate flag. They are read back with readParcelable.
        out.writeParcelable(podcast, flags)
        out.writeParcelable(playlist, flags)
        out.writeParcelable(audio, flags)
        out.writeParcelable(radio, flags)

        if (customItem == null) out.writeInt(0) else {
            out.writeInt(1)
            customItem!!.writeToParcel(out,flags)
        }
        if (storyItem == null) out.writeInt(0) else {
            out.writeInt(1)
            storyItem!!.writeToParcel(out, flags)
        }
        if (alertItem == null) out.writeInt(0) else {
            out.writeInt(1)
            alertItem!!.writeToParcel(out, flags)
        }
    }

    // Returns 0 because no file descriptors are written.
    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * These are the stored column names for fields that set `name` explicitly. Columns without
         * it take the field's own name, underscore included.
         */
        const val COLUMN_CAMPAIGN_ID = "campaignId"
        const val COLUMN_PODCAST = "podcast_item"
        const val COLUMN_LIST = "list_item"
        const val COLUMN_AUDIO = "audio_item"
        const val COLUMN_RADIO = "radio_item"
        const val COLUMN_CAROUSEL_PILL = "carousel_pill_item"
        const val COLUMN_STORY = "story_item"
        const val COLUMN_ALERT = "alert_item"

        @JvmField val CREATOR: Parcelable.Creator<TorlaNorSectionDto?> = object : Parcelable.Creator<TorlaNorSectionDto?> {
            override fun createFromParcel(parcel: Parcel): TorlaNorSectionDto {
                return TorlaNorSectionDto(
                        parcel.readString(),
                        parcel.readString(),
                        parcel.readString(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else parcel.readInt(),
                        if (parcel.readInt() == 0) null else DynamicSectionFormat.valueOf(parcel.readString()!!),
                        if (parcel.readInt() == 0) null else DynamicNavigation.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else parcel.readLong(),
                        if (parcel.readInt() == 0) null else DynamicItemType.valueOf(parcel.readString()!!),
                        parcel.readParcelable(TorlaNorSectionDto::class.java.classLoader),
                        parcel.readParcelable(TorlaNorSectionDto::class.java.classLoader),
                        parcel.readParcelable(TorlaNorSectionDto::class.java.classLoader),
                        parcel.readParcelable(TorlaNorSectionDto::class.java.classLoader),
                        if (parcel.readInt() == 0) null else CustomItemDto.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else StoryDto.CREATOR.createFromParcel(parcel),
                        if (parcel.readInt() == 0) null else DynamicAlertDto.CREATOR.createFromParcel(parcel)
                )
            }

            // Makes an array of the requested size with every slot null, as Parcelable.Creator
            // requires.
            override fun newArray(size: Int): Array<TorlaNorSectionDto?> {
                return arrayOfNulls(size)
            }
        }
    }
}
