/*
 * A variant of the support-only strategy for users who already bought Plus. It inherits the button
 * labels, attribution, origin key and support fragment from ObriTraOnlySupportPodcast and changes
 * only the title and subtitle. It keeps its own copies of the constructor values, which are also
 * passed to the parent, and reads and parcels from these copies. Its own CREATOR rebuilds this
 * subclass rather than the parent type.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewFragment.Origin
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

/**
 * The user is not already supporting the PODCAST, and has already purchased Plus
 */
class ObriTraOnlySupportAlreadyPlusPurchased constructor(
    private val podcast2: Podcast,
    private val factory2: CustomFirebaseEventFactory?,
    private val origin2: Origin? = null,
    private val preselected2: Boolean = false
) : ObriTraOnlySupportPodcast(podcast2, factory2, origin2, preselected2) {

    override val podcast: Podcast
        get() {
            return podcast2
        }

    override fun getSubtitle(context: Context): String = context.getString(R.string.description_fan_conversion_user_has_fans_free_skill)

    override fun getEventFactory(): CustomFirebaseEventFactory? = factory2

    override fun getTitle(context: Context): String {
        // Example: a 23-character name gives the titled string that includes the name, while a
        // name of 24 or more characters gives the generic header without it.
        return if (podcast.name.length < 24) context.getString(R.string.fan_content_title, podcast.name) else context.getString(R.string.support_screen_title_header)
    }

    /**
     * The parent's originKey calls getOriginType, so the attribution content is derived from
     * origin2.
     */
    override fun getOriginType(): Origin? = origin2

    override fun isPreselected(): Boolean = preselected2

    /**
     * Uses the same field order as the parent and as createFromParcel below.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(podcast2, flags)
        out.writeParcelable(factory2, flags)
        if (origin2 == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(origin2.name)
        }
        out.writeInt(if (preselected2) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ObriTraOnlySupportAlreadyPlusPurchased> {
        override fun createFromParcel(parcel: Parcel): ObriTraOnlySupportAlreadyPlusPurchased {
            return ObriTraOnlySupportAlreadyPlusPurchased(
                parcel.readParcelable(ObriTraOnlySupportAlreadyPlusPurchased::class.java.classLoader)!!,
                parcel.readParcelable(ObriTraOnlySupportAlreadyPlusPurchased::class.java.classLoader),
                if (parcel.readInt() == 0) null else Origin.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ObriTraOnlySupportAlreadyPlusPurchased?> {
            return arrayOfNulls(size)
        }
    }
}
