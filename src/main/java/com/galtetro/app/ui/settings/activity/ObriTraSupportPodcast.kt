/*
 * A parcelable, open ObriTraStrategy for supporting one podcast without being paid-only. The title
 * embeds the podcast name, the other strings come from fixed resources, createFragment wraps this
 * object in a SupportFragment, and the attribution receives the podcast id and the origin key. The
 * parcel layout is the podcast, the factory, an origin presence flag with the enum name, and then
 * the active flag, and ParcelCreator reads these back in the same order.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.fragment.app.Fragment

import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import app.zalrinor.SupportFragment
import com.galtetro.app.ui.WebViewFragment.Origin
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.custom.CustomEventFactory.Attribution

/**
 * Open so that ObriTraSupportPodcastAlreadyPlusPurchased can extend it and override getOriginType,
 * isPreselected, getEventFactory, getSubtitle and writeToParcel.
 */
open class ObriTraSupportPodcast(
    override val podcast: Podcast,
    private val factory: CustomFirebaseEventFactory?,
    private val origin: Origin? = null,
    private val active: Boolean = false
) : ObriTraStrategy, Parcelable {

    companion object {
        @JvmField
        val CREATOR = ParcelCreator()
    }

    override fun getEventFactory(): CustomFirebaseEventFactory? {
        return factory
    }

    override fun createFragment(): Fragment = SupportFragment.newInstance(this)

    /**
     * fan_content_title is a format string, and podcast.name fills its argument.
     */
    override fun getTitle(context: Context): String =
        context.getString(R.string.fan_content_title, podcast.name)

    override fun getSubtitle(context: Context): String =
        context.getString(R.string.fan_content_body)

    override fun getDismissText(context: Context): String {
        return context.getString(R.string.register_dialog_later)
    }

    override fun getContinueText(context: Context, unlogged: Boolean): String {
        return when (unlogged) {
            true -> context.getString(R.string.dialog_pay_button_anonymous)
            false -> context.getString(R.string.podcast_support)
        }
    }

    /**
     * Tags the attribution with the podcast id and originKey, discards the builder results, and
     * returns the argument itself.
     */
    override fun applyAttribution(attribution: Attribution): Attribution {
        attribution.withPodcast(podcast.id.toString())
        attribution.withContent(originKey)
        return attribution
    }

    /**
     * Returns false, unlike ObriTraSupportAllPodcast, which returns true.
     */
    override fun isPaidOnly(): Boolean = false

    override fun isPreselected(): Boolean = active

    override val originKey: String
        get() {
            // Calls getOriginType() rather than the field, so a subclass override decides the
            // source. Only PREVIEW gives "preview".
            return if (getOriginType() == Origin.PREVIEW) "preview" else "support_all"
        }

    /**
     * Returns originKey, so both values derive from getOriginType and stay the same.
     */
    override fun getOrigin(): String = originKey

    override fun getOriginType(): Origin? = origin

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(podcast, flags)
        dest.writeParcelable(factory, flags)
        // The flag is written first so the creator knows whether an enum name follows; with a null
        // origin, the next int read is the active flag.
        if (origin != null) {
            dest.writeInt(1)
            dest.writeString(origin.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (active) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<ObriTraSupportPodcast> {
        override fun newArray(size: Int): Array<ObriTraSupportPodcast?> {
            return arrayOfNulls(size)
        }

        /**
         * Always constructs the base class, so a subclass needs its own CREATOR to come back as
         * itself after unparcelling.
         */
        override fun createFromParcel(source: Parcel): ObriTraSupportPodcast {
            return ObriTraSupportPodcast(
                source.readParcelable<Podcast>(ObriTraSupportPodcast::class.java.classLoader)!!,
                source.readParcelable(ObriTraSupportPodcast::class.java.classLoader),
                origin = if (source.readInt() != 0) Origin.valueOf(source.readString()!!) else null,
                active = source.readInt() != 0
            )
        }
    }

}
