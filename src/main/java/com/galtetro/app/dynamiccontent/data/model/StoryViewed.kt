/*
 * An ActiveAndroid table row that records one viewed story item by group, item id and StoryType.
 * The same class is Parcelable and carries Gson names, so one instance can be stored, passed
 * between components or serialized. Column names are read from companion constants in both the
 * annotations and any code that names them.
 */
package com.galtetro.app.dynamiccontent.data.model

import android.os.Parcelable
import android.provider.BaseColumns
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.galtetro.app.stories.presentation.model.StoryType
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Table(name = "StoryViewed", id = BaseColumns._ID)
data class StoryViewed(
    @Column(name = StoryViewed.COLUMN_GROUP_ID)
    @SerializedName("group_id")
    var groupId: String? = null,
    
    @Column(name = StoryViewed.COLUMN_ITEM_ID)
    @SerializedName("itemId")
    var itemId: Long? = null,
    
    @Column(name = StoryViewed.COLUMN_ITEM_TYPE)
    @SerializedName("itemType")
    var itemType: StoryType? = null
) : Model(), Parcelable {

    override fun toString(): String {
        return "$groupId $itemId $itemType"
    }

    companion object {

        const val COLUMN_GROUP_ID = "groupId"
        const val COLUMN_ITEM_ID = "itemId"
        const val COLUMN_ITEM_TYPE = "itemType"
    }
}
