/*
 * Describes the support dialog for a podcast that already reports as paid. The title, subtitle and
 * button labels come from string resources, with the podcast name in the title, and createFragment
 * passes this strategy to a success fragment. The origin type picks the content key used both for
 * analytics attribution and for getOrigin. Because the object is Parcelable, writeToParcel and
 * CREATOR must keep the same fields in the same order.
 */
package com.galtetro.app.ui.settings.activity

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.fragment.app.Fragment
import app.zalrinor.SupportSuccessFragment
import com.galtetro.app.R
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewFragment.Origin
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.app.util.analytics.custom.CustomEventFactory

/**
 * The user is already supporting the PODCAST.
 */
class ObriTraAlreadySupport constructor(
    override val podcast: Podcast,
    private val factory: CustomFirebaseEventFactory?,
    private val originType: Origin? = null,
    private val preselected: Boolean = false
) : ObriTraStrategy {

    override fun getSubtitle(context: Context): String = context.getString(R.string.dialog_pay_sucess_subtitle)

    /**
     * modeDark is ignored, so both themes get the same label.
     */
    override fun getContinueText(context: Context, modeDark: Boolean): String =
        context.getString(R.string.fan_support_dialog_continue)

    override fun getDismissText(context: Context): String =
        context.getString(R.string.dialog_pay_success_button)

    override fun getEventFactory(): CustomFirebaseEventFactory? = factory

    override fun getTitle(context: Context): String =
        context.getString(R.string.dialog_pay_success_title, podcast.name)

    override fun isPaidOnly(): Boolean = false

    /**
     * Example: podcast id 42 with origin PREVIEW yields podcast "42" and content "preview".
     */
    override fun applyAttribution(attribution: CustomEventFactory.Attribution): CustomEventFactory.Attribution {
        return attribution.withPodcast(podcast.id.toString()).withContent(originKey)
    }

    override fun createFragment(): Fragment {
        return SupportSuccessFragment.newInstance(this)
    }

    override val originKey: String
        get() {
            // A null origin, and every origin other than PREVIEW, falls through to "support_all".
            return if (getOriginType() == Origin.PREVIEW) {
                ObriTraStrategy.ORIGIN_FROM_PREVIEW
            } else {
                ObriTraStrategy.ORIGIN_SUPPORT_ALL
            }
        }

    override fun getOrigin(): String = originKey

    override fun getOriginType(): Origin? = originType

    override fun isPreselected(): Boolean = preselected

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(podcast, flags)
        dest.writeParcelable(factory, flags)
        // The 0/1 marker tells the reader whether an origin name follows, so a null origin
        // survives the round trip.
        if (originType == null) {
            dest.writeInt(0)
        } else {
            dest.writeInt(1)
            // The origin is stored by enum name and restored with Origin.valueOf, so the text must
            // match a constant.
            dest.writeString(originType.name)
        }
        dest.writeInt(if (preselected) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<ObriTraAlreadySupport> {
        override fun createFromParcel(parcel: Parcel): ObriTraAlreadySupport {
            // Fields are read in write order. A null podcast throws on the !!, while the factory
            // may stay null.
            return ObriTraAlreadySupport(
                parcel.readParcelable(ObriTraAlreadySupport::class.java.classLoader)!!,
                parcel.readParcelable(ObriTraAlreadySupport::class.java.classLoader),
                if (parcel.readInt() == 0) null else Origin.valueOf(parcel.readString()!!),
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<ObriTraAlreadySupport?> {
            return arrayOfNulls(size)
        }
    }
}
