/*
 * A variant of ObriTraSupportPodcast that replaces only the subtitle text and keeps the parent's
 * title, buttons, attribution and non-paid-only flag. It redeclares the constructor values as its
 * own properties and overrides the getters and writeToParcel to use them, keeping the parent's
 * parcel layout. It also defines its own CREATOR, so unparcelling rebuilds this subclass rather
 * than the parent.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewFragment.Origin
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory

class ObriTraSupportPodcastAlreadyPlusPurchased(
    override val podcast: Podcast,
    private val factory: CustomFirebaseEventFactory?,
    private val origin: Origin? = null,
    private val active: Boolean = false
) : ObriTraSupportPodcast(podcast, factory, origin, active) {

    /**
     * A separate CREATOR is needed because the parent's ParcelCreator would construct a plain
     * ObriTraSupportPodcast.
     */
    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    override fun isPreselected(): Boolean = active

    /**
     * Because the parent's originKey calls getOriginType, this override makes "preview" versus
     * "support_all" depend on this class's origin.
     */
    override fun getOriginType(): Origin? = origin

    override fun getEventFactory(): CustomFirebaseEventFactory? {
        return factory
    }

    override fun getSubtitle(context: Context): String =
        context.getString(R.string.description_fan_conversion_user_has_fans_free_skill)

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(podcast, flags)
        dest.writeParcelable(factory, flags)
        if (origin != null) {
            dest.writeInt(1)
            dest.writeString(origin.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (active) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<ObriTraSupportPodcastAlreadyPlusPurchased> {
        override fun newArray(size: Int): Array<ObriTraSupportPodcastAlreadyPlusPurchased?> {
            return arrayOfNulls(size)
        }

        /**
         * Reads the podcast, factory, origin flag with its optional name, and active flag, in the
         * order writeToParcel wrote them. A mismatch would shift every later read.
         */
        override fun createFromParcel(source: Parcel): ObriTraSupportPodcastAlreadyPlusPurchased {
            return ObriTraSupportPodcastAlreadyPlusPurchased(
                source.readParcelable<Podcast>(ObriTraSupportPodcastAlreadyPlusPurchased::class.java.classLoader)!!,
                source.readParcelable(ObriTraSupportPodcastAlreadyPlusPurchased::class.java.classLoader),
                origin = if (source.readInt() != 0) Origin.valueOf(source.readString()!!) else null,
                active = source.readInt() != 0
            )
        }
    }
}
