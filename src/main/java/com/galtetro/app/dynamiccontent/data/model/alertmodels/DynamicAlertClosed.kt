/*
 * An ActiveAndroid table row that records a closed alert by item id, with a capping value and the
 * close timestamp. It is also Parcelable, so a record can be handed between components unchanged.
 * Only itemId carries a Gson name; the other two fields keep their own names if serialized.
 */
package com.galtetro.app.dynamiccontent.data.model.alertmodels

import android.os.Parcelable
import android.provider.BaseColumns
import com.activeandroid.Model
import com.activeandroid.annotation.Column
import com.activeandroid.annotation.Table
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

@Parcelize
@Table(name = "DynamicAlertClosed", id = BaseColumns._ID)
data class DynamicAlertClosed(

    @Column(name = DynamicAlertClosed.COLUMN_ITEM_ID)
    @SerializedName("itemId")
    var itemId: String? = null,

    @Column(name = DynamicAlertClosed.COLUMN_CLOSE_BUTTON_CAPPING)
    var capping: Long? = null,

    @Column(name = DynamicAlertClosed.COLUMN_CLOSE_TIMESTAMP)
    var closeTimestamp: Long? = null,

) : Model(), Parcelable {

    override fun toString(): String {
        return "id:$itemId capping:$capping closeTimestamp:$closeTimestamp"
    }

    companion object {

        const val COLUMN_ITEM_ID = "itemId"
        const val COLUMN_CLOSE_BUTTON_CAPPING = "capping"
        const val COLUMN_CLOSE_TIMESTAMP = "closeTimestamp"
    }
}
