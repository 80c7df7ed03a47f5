/*
 * A story group that is stored as an ActiveAndroid row, mapped from JSON by Gson and passed
 * between Android components as a Parcelable. saveItem stores the linked audio and post before
 * this row, and toVo turns the group into a StoryGroup for display. writeToParcel and CREATOR must
 * handle the fields in the same order, using the same null markers. trackingEvent is filled from
 * JSON and parcelled, but has no column, so it is not stored in the database.
 */
package com.galtetro.app.dynamiccontent.data.model

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import app.analytics3.AssociatedContent
import dynamiccontent.DynamicItem
import dynamiccontent.StoryGroup
import com.galtetro.app.model.Audio
import com.galtetro.app.model.TrackingEvent
import com.galtetro.app.model.community.PostStory
import com.galtetro.app.stories.presentation.model.StoryType
import com.google.gson.annotations.SerializedName

@Table(name = "StoryDto", id = "_id")
data class StoryDto(

        @Column(name = COLUMN_GROUP_ID)
        @SerializedName("group_id")
        var groupId: String? = null,

        @Column(name = COLUMN_ITEM_ID)
        @SerializedName("itemId")
        var itemId: Long? = null,

        @Column(name = COLUMN_ITEM_TYPE)
        @SerializedName("itemType")
        var itemType: StoryType? = null,

        @Column
        @SerializedName("isViewed")
        var isViewed: Boolean = false,

        @Column
        @SerializedName("image")
        var image: String? = null,

        @Column
        @SerializedName("title")
        var title: String? = null,

        @Column(name = COLUMN_AUDIO, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
        var audio: Audio? = null,

        @Column(name = COLUMN_POST, index = true, onDelete = Column.ForeignKeyAction.SET_NULL, onUpdate = Column.ForeignKeyAction.CASCADE)
        var post: PostStory? = null,

        @Column
        var position: Int? = null,

        @Column
        var isStoryAd: Boolean? = null,

        @SerializedName("featuredContent")
        var trackingEvent: TrackingEvent? = null

) : Model(), Parcelable, DynamicItem, AssociatedContent {

    override fun debugReference(): String = title ?: ""

    /**
     * ActiveAndroid stores a Model field as that model's row id. Saving audio and post first gives
     * them ids before this row writes its audio_item and post_item columns.
     */
    fun saveItem(context: Context) {
        audio?.saveAudio(context)
        post?.savePost(context)
        save()
    }

    /**
     * Null text fields become empty strings. The group shows the unseen mark when [hasUnviewed];
     * a story ad (isStoryAd, null counting as false) is the pinned group.
     */
    fun toVo(stories: List<DynamicItem> = ArrayList(), hasUnviewed: Boolean = false) =
            StoryGroup(
                    groupId ?: "",
                    image ?: "",
                    title ?: "",
                    hasUnviewed,
                    isStoryAd ?: false,
                    stories
            )


    /**
     * Returns the group id, or an empty string when it is null.
     */
    override fun getAssociatedId(): String = groupId ?: ""

    /**
     * Returns the database row id from Model, not itemId.
     */
    override fun getAssociatedLongId(): Long = id

    override fun describeContents() = 0

    /**
     * Each nullable number or flag is preceded by a presence int, 0 for null and 1 for present.
     * For example, position 5 writes 1 and then 5, while a null position writes only 0. Strings go
     * through writeString, which records null on its own.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(groupId)
        if (itemId == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeLong(itemId!!)
        }
        if (itemType == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // The enum is written by name and read back with StoryType.valueOf.
            out.writeString(itemType?.name)
        }
        out.writeInt(if (isViewed) 1 else 0)
        out.writeString(image)
        out.writeString(title)
        // writeParcelable also records the class, so the reader restores audio and post with
        // StoryDto's class loader.
        out.writeParcelable(audio, flags)
        out.writeParcelable(post, flags)
        if (position == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeInt(position!!)
        }
        if (isStoryAd == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // isStoryAd takes two ints: the presence marker, then 1 for true or 0 for false.
            out.writeInt(if (isStoryAd!!) 1 else 0)
        }
        if (trackingEvent == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            // trackingEvent is written inline through its own writeToParcel with no class name, so
            // the reader must call TrackingEvent.CREATOR directly.
            trackingEvent!!.writeToParcel(out, flags)
        }
    }

    companion object {
        const val COLUMN_GROUP_ID = "groupId"
        const val COLUMN_ITEM_ID = "itemId"
        const val COLUMN_ITEM_TYPE = "itemType"
        const val COLUMN_AUDIO = "audio_item"
        const val COLUMN_POST = "post_item"

        @JvmField
        val CREATOR: Parcelable.Creator<StoryDto> = object : Parcelable.Creator<StoryDto> {
            // Kotlin evaluates named arguments in the order they are written, so each presence int
            // is read before its value, matching writeToParcel step by step.
            override fun createFromParcel(parcel: Parcel) =
                    StoryDto(
                            groupId = parcel.readString(),
                            itemId = if (parcel.readInt() == 0) null else parcel.readLong(),
                            itemType = if (parcel.readInt() == 0) null else StoryType.valueOf(parcel.readString()!!),
                            isViewed = parcel.readInt() != 0,
                            image = parcel.readString(),
                            title = parcel.readString(),
                            audio = parcel.readParcelable(StoryDto::class.java.classLoader),
                            post = parcel.readParcelable(StoryDto::class.java.classLoader),
                            position = if (parcel.readInt() == 0) null else parcel.readInt(),
                            isStoryAd = if (parcel.readInt() == 0) null else parcel.readInt() != 0,
                            trackingEvent = if (parcel.readInt() == 0) null else TrackingEvent.CREATOR.createFromParcel(parcel)
                    )

            override fun newArray(size: Int): Array<StoryDto?> {
                return arrayOfNulls(size)
            }
        }
    }

}
