/*
 * Supplies the standard podcast behaviour: a plain audio list provider, the default community
 * strategy, and a support button whose label and colour switch on podcast.isPaid(context). Tapping
 * support always calls ObriTraNavigator.startObriTra with the podcast id and the
 * PODCAST_LIST_HEADER origin. Only the unpaid path first records the FAN_SUBSCRIPTIONS analytics
 * label. userPreferences comes from the application component in init and is read only when
 * choosing the colour for a paid podcast. Parcelling writes one marker int and restores a new,
 * freshly injected instance.
 */
package com.galtetro.app.ui.podcast.fragment

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.AttrRes
import app.solvedex.ObriTraNavigator
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.AudioPodcastStrategy
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.community.CommunityFragmentDefaultStrategy
import com.galtetro.app.ui.community.CommunityFragmentStrategy
import com.galtetro.app.util.trackAnalyticsLabel
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class PodcastFragmentStrategyDefault : PodcastFragmentStrategy {

    @Inject
    lateinit var userPreferences: UserPreferences

    init {
        // Injecting here means instances made by CREATOR also get userPreferences.
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    /** @return AudioListProviderStrategy */
    override fun createAudioListProvider(): AudioListProviderStrategy = AudioPodcastStrategy()

    /** @return SupportLabel*/
    override fun getSupportLabel(context: Context, podcast: Podcast): String {
        // Example: a paid podcast shows podcast_supporting, and an unpaid one shows
        // podcast_support.
        return if (podcast.isPaid(context))
            context.getString(R.string.podcast_supporting)
        else
            context.getString(R.string.podcast_support)
    }

    /** Opens from the podcast header support view */
    override fun openSupport(context: Context, podcast: Podcast) {
        if (podcast.isPaid(context)) ObriTraNavigator.startObriTra(context, podcast.id, WebViewFragment.Origin.PODCAST_LIST_HEADER)
        else {
            // Analytics fires only for unpaid podcasts, before the navigation that both branches
            // share.
            context.trackAnalyticsLabel(Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_podcast, "")
            ObriTraNavigator.startObriTra(context, podcast.id, WebViewFragment.Origin.PODCAST_LIST_HEADER)
        }
    }

    /** Support View Text color **/
    @AttrRes
    override fun getSupportButtonColor(context: Context, podcast: Podcast): Int {
        // Paid maps to the clicked attribute and unpaid to the stroke attribute, using the same
        // isPaid check as the label, so label and colour agree for one podcast.
        return if (podcast.isPaid(context))
            if (userPreferences.isShowPodcastScreenHeaderRedesignAbTest) R.attr.colorComStyleSheetButtonSupportClicked else R.attr.colorComStyleSheetButtonSupportClicked
        else R.attr.colorComStyleSheetButtonSupportStroke
    }

    /** Community Tab Strategy */
    override fun createCommunityStrategy(): CommunityFragmentStrategy {
        return CommunityFragmentDefaultStrategy()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // This int must be consumed in createFromParcel, where it is read and thrown away.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PodcastFragmentStrategyDefault> = object : Parcelable.Creator<PodcastFragmentStrategyDefault> {

            override fun createFromParcel(source: Parcel): PodcastFragmentStrategyDefault {
                // Consumes the marker so the parcel position stays aligned; no state is restored
                // from it.
                source.readInt()
                return PodcastFragmentStrategyDefault()
            }

            override fun newArray(size: Int): Array<PodcastFragmentStrategyDefault?> = arrayOfNulls(size)
        }
    }
}
