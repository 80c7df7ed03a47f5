/*
 * Supplies the audiobook behaviour behind PodcastFragmentStrategy: the audio list, the support
 * label, colour and action, and the community tab strategy. The support button always shows a Plus
 * membership prompt and opens PlusActivity with an audiobook Plus strategy that carries the
 * podcast id, while its colour still follows podcast.isPaid. userPreferences is injected in init,
 * so every instance, including one rebuilt from a Parcel, has it before the colour is chosen.
 * Parcelling carries nothing but one marker int.
 */
package com.galtetro.app.ui.podcast.fragment

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.AttrRes
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.interfaces.AudioListProviderStrategy
import com.galtetro.app.interfaces.AudioPodcastStrategy
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Podcast
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.community.CommunityFragmentDefaultStrategy
import com.galtetro.app.ui.community.CommunityFragmentStrategy
import com.galtetro.app.util.trackAnalyticsLabel
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class PodcastFragmentAudiobookStrategy : PodcastFragmentStrategy {

    @Inject
    lateinit var userPreferences: UserPreferences

    init {
        // Injection runs in init because CREATOR builds instances with the no-argument
        // constructor; without this call, reading userPreferences throws.
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun createAudioListProvider(): AudioListProviderStrategy = AudioPodcastStrategy()

    /**
     * The label ignores the podcast and its paid state, so every podcast shows the same Plus
     * prompt.
     */
    override fun getSupportLabel(context: Context, podcast: Podcast): String = context.getString(R.string.become_a_plus_member)

    override fun openSupport(context: Context, podcast: Podcast) {
        // Logged on every tap, with an empty extra label, before the activity starts.
        context.trackAnalyticsLabel(Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_podcast, "")
        // The podcast id is passed as a string together with the fixed source tag
        // "audiobook_info".
        context.startActivity(
            PlusActivity.createIntent(
                context,
                PremiumPlusStrategy.PlusFromAudiobookStrategy(podcast.id.toString(), "audiobook_info")
            )
        )
    }

    @AttrRes
    override fun getSupportButtonColor(context: Context, podcast: Podcast): Int {
        // A paid podcast gets the clicked attribute and an unpaid one gets the stroke attribute;
        // the result is a theme attribute id that the caller resolves against a theme.
        return if (podcast.isPaid(context)) {
            if (userPreferences.isShowPodcastScreenHeaderRedesignAbTest) R.attr.colorComStyleSheetButtonSupportClicked else R.attr.colorComStyleSheetButtonSupportClicked
        } else {
            R.attr.colorComStyleSheetButtonSupportStroke
        }
    }

    override fun createCommunityStrategy(): CommunityFragmentStrategy {
        return CommunityFragmentDefaultStrategy()
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Writes one int, which createFromParcel must read back so the two stay in step.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PodcastFragmentAudiobookStrategy> = object :
            Parcelable.Creator<PodcastFragmentAudiobookStrategy> {
            override fun createFromParcel(parcel: Parcel): PodcastFragmentAudiobookStrategy {
                // The value is discarded and a fresh instance is built, so state comes only from
                // what init injects.
                parcel.readInt()
                return PodcastFragmentAudiobookStrategy()
            }

            override fun newArray(size: Int): Array<PodcastFragmentAudiobookStrategy?> {
                return arrayOfNulls(size)
            }
        }
    }
}
