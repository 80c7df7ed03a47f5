/*
 * Supplies the podcast behaviour used with Plus content: audios from
 * ExplorePlusAudiosFragmentStrategy and a community tab from FromExplorePlusContextStrategy. Each
 * support method first checks userPreferences.isPlusPurchased. Without Plus, the button shows a
 * membership prompt, opens PlusActivity with PlusFromExploreProgramsStrategy and keeps the stroke
 * colour. With Plus, it switches label and colour on podcast.isPaid and opens ObriTraNavigator.
 * Because every support method depends on userPreferences, it is injected in init, so instances
 * restored from a Parcel have it too.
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
import com.galtetro.app.interfaces.ExplorePlusAudiosFragmentStrategy
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Podcast
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.community.CommunityFragmentStrategy
import com.galtetro.app.ui.community.FromExplorePlusContextStrategy
import com.galtetro.app.util.trackAnalyticsLabel
import com.galtetro.core.user.UserPreferences
import javax.inject.Inject

class PodcastFragmentStrategyFromExplorePlus : PodcastFragmentStrategy {

    @Inject
    lateinit var userPreferences: UserPreferences

    init {
        // CREATOR uses the no-argument constructor, so this injection is the only way a restored
        // instance gets userPreferences.
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun createAudioListProvider(): AudioListProviderStrategy = ExplorePlusAudiosFragmentStrategy()

    override fun getSupportLabel(context: Context, podcast: Podcast): String {
        // Purchase state wins over paid state. Example: isPlusPurchased false and isPaid true
        // still gives become_a_plus_member.
        return if (!userPreferences.isPlusPurchased)
            context.getString(R.string.become_a_plus_member)
        else if (podcast.isPaid(context))
            context.getString(R.string.podcast_supporting)
        else context.getString(R.string.podcast_support)

    }

    override fun openSupport(context: Context, podcast: Podcast) {
        // No analytics is logged on this path, and the Plus screen opens without any podcast id.
        if (!userPreferences.isPlusPurchased) context.startActivity(PlusActivity.createIntent(context, PremiumPlusStrategy.PlusFromExploreProgramsStrategy()))
        else {
            if (!podcast.isPaid(context)) {
                // With Plus, only an unpaid podcast records FAN_SUBSCRIPTIONS before navigating;
                // both branches open with the same id and origin.
                context.trackAnalyticsLabel(Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_podcast, "")
                ObriTraNavigator.startObriTra(context, podcast.id, WebViewFragment.Origin.PODCAST_LIST_HEADER)
            } else ObriTraNavigator.startObriTra(context, podcast.id, WebViewFragment.Origin.PODCAST_LIST_HEADER)
        }
    }

    @AttrRes
    override fun getSupportButtonColor(context: Context, podcast: Podcast): Int {
        // Both conditions must hold for the clicked attribute. isPlusPurchased is checked first,
        // so isPaid is never evaluated for a user without Plus, who always gets the stroke
        // attribute.
        return if (userPreferences.isPlusPurchased && podcast.isPaid(context)) if (userPreferences.isShowPodcastScreenHeaderRedesignAbTest) R.attr.colorComStyleSheetButtonSupportClicked else R.attr.colorComStyleSheetButtonSupportClicked
        else {
            R.attr.colorComStyleSheetButtonSupportStroke
        }
    }

    override fun createCommunityStrategy(): CommunityFragmentStrategy = FromExplorePlusContextStrategy()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Only a marker int is written and no field travels; the purchase state is read fresh from
        // userPreferences after restore.
        out.writeInt(1)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<PodcastFragmentStrategyFromExplorePlus> = object : Parcelable.Creator<PodcastFragmentStrategyFromExplorePlus> {
            override fun createFromParcel(parcel: Parcel): PodcastFragmentStrategyFromExplorePlus {
                // Reads the marker to keep the parcel aligned, then discards it.
                parcel.readInt()
                return PodcastFragmentStrategyFromExplorePlus()
            }

            override fun newArray(size: Int): Array<PodcastFragmentStrategyFromExplorePlus?> {
                return arrayOfNulls(size)
            }
        }
    }
}
