/*
 * The support dialog strategy that ObriTraStrategy.create picks when the podcast is not paid, Plus
 * is not purchased and Plus is hidden. Texts come from string resources, with the podcast name in
 * the title. createFragment hands this strategy to the support fragment, and the origin type picks
 * the analytics content key. The class is open: subclasses override the getters, and because
 * originKey and applyAttribution go through getOriginType and podcast, those overrides take effect
 * there too.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.zalrinor.SupportFragment
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewFragment.Origin
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.custom.CustomEventFactory

/**
 * The user is not already supporting the PODCAST, and has not purchased Plus
 */
open class ObriTraOnlySupportPodcast constructor(
    override val podcast: Podcast,
    private val factory: CustomFirebaseEventFactory?,
    private val origin: Origin? = null,
    private val preselected: Boolean = false
) : ObriTraStrategy {

    override fun getSubtitle(context: Context): String = context.getString(R.string.fan_content_body)

    /**
     * modeDark is ignored, so the label is the same in both themes.
     */
    override fun getContinueText(context: Context, modeDark: Boolean): String =
        context.getString(R.string.podcast_support)

    override fun getDismissText(context: Context): String =
        context.getString(R.string.register_dialog_later)

    override fun getEventFactory(): CustomFirebaseEventFactory? = factory

    override fun getTitle(context: Context): String =
        context.getString(R.string.fan_content_title, podcast.name)

    override fun isPaidOnly(): Boolean = false

    override fun applyAttribution(attribution: CustomEventFactory.Attribution): CustomEventFactory.Attribution {
        // Example: podcast id 7 with no origin gives podcast "7" and content "support_all".
        return attribution.withPodcast(podcast.id.toString()).withContent(originKey)
    }

    override fun createFragment(): Fragment {
        return SupportFragment.newInstance(this)
    }

    override val originKey: String
        get() {
            // Only PREVIEW maps to "preview"; null and any other origin give "support_all".
            return if (getOriginType() == Origin.PREVIEW) {
                ObriTraStrategy.ORIGIN_FROM_PREVIEW
            } else {
                ObriTraStrategy.ORIGIN_SUPPORT_ALL
            }
        }

    override fun getOrigin(): String = originKey

    override fun getOriginType(): Origin? = origin

    override fun isPreselected(): Boolean = preselected

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(podcast, flags)
        out.writeParcelable(factory, flags)
        // Writes a 0/1 marker before the optional origin name and stores preselected as 0/1.
        // createFromParcel must read the fields in this exact order.
        if (origin == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(origin.name)
        }
        out.writeInt(if (preselected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ObriTraOnlySupportPodcast> {
        override fun createFromParcel(parcel: Parcel): ObriTraOnlySupportPodcast {
            // Always builds this base class, which is why a subclass needs its own CREATOR to
            // restore as itself. A null podcast throws on the !!.
            return ObriTraOnlySupportPodcast(
                parcel.readParcelable(ObriTraOnlySupportPodcast::class.java.classLoader)!!,
                parcel.readParcelable(ObriTraOnlySupportPodcast::class.java.classLoader),
                if (parcel.readInt() == 0) null else Origin.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ObriTraOnlySupportPodcast?> {
            return arrayOfNulls(size)
        }
    }
}
