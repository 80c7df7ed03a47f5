/*
 * A parcelable ObriTraStrategy for a paid-only offer to support a podcast. It supplies fixed
 * title, subtitle and button strings, builds a SupportFragment around itself, and tags an
 * analytics Attribution with the podcast id and an origin key. The origin key is "preview" only
 * when the origin is PREVIEW and "support_all" otherwise. The parcel holds the podcast, the
 * factory, a presence flag plus the name for origin, and then the active flag, and ParcelCreator
 * reads them back in that order.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import androidx.fragment.app.Fragment

import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import app.zalrinor.SupportFragment
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.custom.CustomEventFactory.Attribution

class ObriTraSupportAllPodcast(
    override val podcast: Podcast,
    private val factory: CustomFirebaseEventFactory?,
    private val origin: WebViewFragment.Origin? = null,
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

    override fun getTitle(context: Context): String = context.getString(R.string.exclusive_access_for_fans)

    override fun getSubtitle(context: Context): String = context.getString(R.string.description_text_landing_galtetro_plus)

    override fun getDismissText(context: Context): String {
        return context.getString(R.string.register_dialog_later)
    }

    /**
     * unlogged = true picks the anonymous pay label, and false picks the support label.
     */
    override fun getContinueText(context: Context, unlogged: Boolean): String {
        return when (unlogged) {
            true -> context.getString(R.string.dialog_pay_button_anonymous)
            false -> context.getString(R.string.podcast_support)
        }
    }

    /**
     * The results of withPodcast and withContent are discarded, and the method returns the same
     * Attribution object it received.
     */
    override fun applyAttribution(attribution: Attribution): Attribution {
        attribution.withPodcast(podcast.id.toString())
        attribution.withContent(originKey)
        return attribution
    }

    /**
     * Returns true, unlike ObriTraSupportPodcast, which returns false.
     */
    override fun isPaidOnly(): Boolean = true

    override fun isPreselected(): Boolean = active

    override val originKey: String
        get() {
            return if (getOriginType() == WebViewFragment.Origin.PREVIEW) "preview" else "support_all"
        }

    override fun getOrigin(): String = originKey

    override fun getOriginType(): WebViewFragment.Origin? {
        return origin
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(podcast, flags)
        dest.writeParcelable(factory, flags)
        // Origin is written as a 1/0 flag, followed by its enum name only when present, so the
        // reader must check the flag before reading a string.
        if (origin != null) {
            dest.writeInt(1)
            dest.writeString(origin.name)
        } else {
            dest.writeInt(0)
        }
        dest.writeInt(if (active) 1 else 0)
    }

    class ParcelCreator : Parcelable.Creator<ObriTraSupportAllPodcast> {
        override fun newArray(size: Int): Array<ObriTraSupportAllPodcast?> {
            return arrayOfNulls(size)
        }

        override fun createFromParcel(source: Parcel): ObriTraSupportAllPodcast {
            // Reads follow the writeToParcel order exactly. The podcast must be present (!!), the
            // factory may be null, and valueOf throws if the stored name is not an Origin
            // constant.
            return ObriTraSupportAllPodcast(
                source.readParcelable<Podcast>(ObriTraSupportAllPodcast::class.java.classLoader)!!,
                source.readParcelable(ObriTraSupportAllPodcast::class.java.classLoader),
                origin = if (source.readInt() != 0) WebViewFragment.Origin.valueOf(source.readString()!!) else null,
                active = source.readInt() != 0
            )
        }
    }

}
