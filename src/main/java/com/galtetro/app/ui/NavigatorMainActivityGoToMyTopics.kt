/*
 * Builds a navigation step with no data that starts TopicListActivity as a separate activity
 * rather than replacing a fragment. Its Parcel form is one placeholder Int, written as 1, which
 * the creator reads and discards.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.topic.presentation.activity.TopicListActivity

class NavigatorMainActivityGoToMyTopics : NavigatorMainActivityStrategy {
    override fun navigate(mainActivity: MainActivity) {
        // The intent is built with the literal "home" and true as its extra arguments. These
        // values are fixed and not stored in the step.
        mainActivity.startActivity(TopicListActivity.createIntent(mainActivity, "home", true))
    }

    override fun describeContents() = 0

    override val type: MediaType? get() = null

    override fun getDescription(): String? = null

    override fun getScreenTag(): String = "categories"

    override fun writeToParcel(out: Parcel, flag: Int) = with(out) {
        writeInt(1)
    }

    @Suppress("unused")
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorMainActivityGoToMyTopics> = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<NavigatorMainActivityGoToMyTopics> {
        override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToMyTopics {
            parcel.readInt()
            return NavigatorMainActivityGoToMyTopics()
        }

        override fun newArray(size: Int) = arrayOfNulls<NavigatorMainActivityGoToMyTopics?>(size)
    }
}
