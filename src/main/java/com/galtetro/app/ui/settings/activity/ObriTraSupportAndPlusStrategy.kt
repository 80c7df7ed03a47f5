/*
 * Describes a paid-only support screen for one podcast as a Parcelable strategy, so it can be
 * passed to SupportFragment, which createFragment hands this object to. The origin sets the
 * analytics key that getOrigin and applyAttribution report. The length of the podcast name sets
 * the title. The plus flag marks the preselected option.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import com.galtetro.app.R
import app.zalrinor.SupportFragment
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.custom.CustomEventFactory

class ObriTraSupportAndPlusStrategy(
    override val podcast: Podcast,
    private val firebaseEventFactory: CustomFirebaseEventFactory?,
    private val origin: WebViewFragment.Origin? = null,
    private val plus: Boolean = false
) : ObriTraStrategy {
    override fun isPaidOnly(): Boolean = true

    /**
     * A null origin falls into else, so only PREVIEW gives "preview" and every other case reports
     * "support_all".
     */
    override val originKey: String
        get() = when(getOriginType()) {
            WebViewFragment.Origin.PREVIEW -> "preview"
            else -> "support_all"
        }

    override fun createFragment(): Fragment = SupportFragment.newInstance(this)

    override fun getContinueText(context: Context, plusSelected: Boolean): String = context.getString(R.string.premium_screen_button)

    override fun getDismissText(context: Context): String = ""

    override fun getEventFactory(): CustomFirebaseEventFactory? = firebaseEventFactory

    override fun getOrigin(): String = originKey

    override fun getSubtitle(context: Context): String = context.getString(R.string.support_screen_main_subtitle)

    /**
     * Short names fit the personalized title. A 10-character name fills fan_content_title, while a
     * name of 24 or more characters falls back to the generic header.
     */
    override fun getTitle(context: Context): String = when {
        podcast.name.length < 24 -> context.getString(R.string.fan_content_title, podcast.name)
        else -> context.getString(R.string.support_screen_title_header)
    }

    override fun isPreselected(): Boolean = plus

    /**
     * Tags the attribution with the podcast id as text and with the same originKey that getOrigin
     * returns.
     */
    override fun applyAttribution(attribution: CustomEventFactory.Attribution): CustomEventFactory.Attribution = attribution
            .withPodcast(podcast.id.toString())
            .withContent(originKey)

    override fun getOriginType(): WebViewFragment.Origin? = origin

    override fun describeContents(): Int = 0

    /**
     * This field order is the parcel format. createFromParcel must read the podcast, the event
     * factory, an origin presence flag followed by the enum name, and then the plus flag, in
     * exactly this order.
     */
    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(podcast, flags)
        out.writeParcelable(firebaseEventFactory, flags)

        if (origin == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(origin.name)
        }

        out.writeInt(if (plus) 1 else 0)
    }

    companion object {
        @JvmField val CREATOR = ParcelCreator()
    }

    class ParcelCreator : Parcelable.Creator<ObriTraSupportAndPlusStrategy> {
        override fun createFromParcel(parcel: Parcel): ObriTraSupportAndPlusStrategy {
            return ObriTraSupportAndPlusStrategy(
                podcast = parcel.readParcelable(ObriTraSupportAndPlusStrategy::class.java.classLoader)!!,
                firebaseEventFactory = parcel.readParcelable(ObriTraSupportAndPlusStrategy::class.java.classLoader),
                origin = if (parcel.readInt() == 0) null else WebViewFragment.Origin.valueOf(parcel.readString()!!),
                plus = parcel.readInt() !=0
            )
        }

        override fun newArray(size: Int): Array<ObriTraSupportAndPlusStrategy?> = arrayOfNulls(size)
    }
}
