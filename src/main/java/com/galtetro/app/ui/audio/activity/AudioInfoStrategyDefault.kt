/*
 * Base audio info strategy. It plays audio with analytics and offline handling, sends the support
 * button click to the Plus screen or the podcast page, and picks the button text and style from
 * the audio's paid and supported state. Subclasses fix a screen and override getAudio and
 * getScreen, which playWithAnalytics reads instead of the fields. The optional screen is parcelled
 * after the audio as a 0/1 flag, followed by its name when the flag is 1.
 */
package com.galtetro.app.ui.audio.activity

import app.analytics3.AnalyticsTracker
import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.google.gson.Gson
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.model.Analytics
import com.galtetro.app.model.Audio
import com.galtetro.app.model.Screen
import com.galtetro.app.premium.presentation.view.activity.PlusActivity
import com.galtetro.app.premium.presentation.view.strategy.PremiumPlusStrategy
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.util.AppUtils
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import app.solvedex.ObriTraNavigator
import javax.inject.Inject
import app.player.PlayerActionListener

open class AudioInfoStrategyDefault(private val audio: Audio, private val screen: Screen? = null) : AudioInfoStrategy {

    /**
     * Set by the injection in init, so it is ready before any method runs. handleClick and
     * playWithAnalytics instead build their own UserPreferences from the context.
     */
    @Inject lateinit var userPreferences: UserPreferences

    init {
        // Fills userPreferences from the app component
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun play(context: Context, appAnalytics: AnalyticsTracker, audioPlayInterface: PlayerActionListener) {
        playWithAnalytics(context, appAnalytics, audioPlayInterface, false)
    }

    override fun describeContents(): Int {
        return 0
    }

    open fun getScreen(): Screen? {
        return screen
    }

    /**
     * The branches are checked in order. An audiobook for a non-Plus user goes to the Plus screen
     * with the audiobook strategy, keyed by the podcast id as a string. Any other audio opens the
     * podcast page, and the support label is tracked only when the podcast is not paid and
     * supported.
     */
    override fun handleClick(context: Context, audio: Audio) {
        val userPreferences = UserPreferences(context, Gson())
        when {
            audio.isAudioBook && !userPreferences.isPlusPurchased -> {
                AppUtils.trackAnalyticsLabel(context, Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_podcast, "")
                context.startActivity(PlusActivity.createIntent(context, PremiumPlusStrategy.PlusFromAudiobookStrategy(
                        audio.podcastid.toString(),
                        "audiobook_info"
                )))
            }
            !audio.isPodcastPaidAndSupported(context) -> {
                AppUtils.trackAnalyticsLabel(context, Analytics.FAN_SUBSCRIPTIONS, R.string.support_from_podcast, "")
                ObriTraNavigator.startObriTra(context, audio.podcastid, WebViewFragment.Origin.AUDIO_INFO)
            }
            else -> ObriTraNavigator.startObriTra(context, audio.podcastid, WebViewFragment.Origin.AUDIO_INFO)
        }
    }

    /**
     * Always tracks the popup play event. Online, playback starts with the option flag true only
     * when the screen is SUBSCRIPTIONS. Offline, only a DOWNLOADED audio plays, and any other
     * status shows the offline error. In both playing paths the Explore Plus flag is saved before
     * the play call, and stopPlayback follows it.
     */
    fun playWithAnalytics(context: Context, appAnalytics: AnalyticsTracker, view: PlayerActionListener, isPlusStrategy: Boolean) {
        AppUtils.trackAnalyticsEvent(context, Analytics.AUDIO, R.string.play_popup)
        if (AppUtils.isNetworkAvailable(context)) {
            appAnalytics.trackEvent(CustomFirebaseEventFactory.AudioInfo.playAudio())

            val userPreferences = UserPreferences(context, Gson())
            userPreferences.isPlayFromExplorePlus = isPlusStrategy
            view.playAudioWithOption(getAudio(), getScreen() == Screen.SUBSCRIPTIONS, getScreen())
            view.stopPlayback()
        } else {
            if (getAudio().statusForView == Audio.Status.DOWNLOADED) {
                val userPreferences = UserPreferences(context, Gson())
                userPreferences.isPlayFromExplorePlus = isPlusStrategy
                view.playAudio(getAudio(), getScreen())
                view.stopPlayback()
            } else {
                view.selectPosition(R.string.audio_offline_error)
            }
        }
    }

    open fun getAudio(): Audio {
        return audio
    }

    override fun getButtonStyle(context: Context, audio: Audio): Int {
        if (audio.isPodcastPaidAndSupported(context)) {
            return R.attr.colorComStyleSheetButtonSupportClicked
        }
        return R.attr.colorComStyleSheetButtonSupportStroke
    }

    override fun getButtonText(context: Context, audio: Audio): String {
        return when {
            // Here the Plus prompt applies only to audiobooks, so other audio falls through to the
            // supporting or support text.
            audio.isAudioBook && !userPreferences.isPlusPurchased -> context.getString(R.string.become_a_plus_member)
            audio.isPodcastPaidAndSupported(context) -> context.getString(R.string.podcast_supporting)
            else -> context.getString(R.string.podcast_support)
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeParcelable(audio, flags)
        // A 0 marks no screen. A 1 is followed by the enum name, which the CREATOR turns back into
        // a Screen with valueOf.
        if (this.screen == null) {
            out.writeInt(0)
        } else {
            out.writeInt(1)
            out.writeString(this.screen.name)
        }
    }

    companion object {
        @JvmField val CREATOR: Parcelable.Creator<AudioInfoStrategyDefault> = object : Parcelable.Creator<AudioInfoStrategyDefault> {
            // Reads in the order written: the audio first, then the flag, and the name only when
            // the flag is not 0.
            override fun createFromParcel(parcel: Parcel): AudioInfoStrategyDefault = AudioInfoStrategyDefault(
                    parcel.readParcelable<Audio>(AudioInfoStrategyDefault::class.java.classLoader)!!,
                    if (parcel.readInt() == 0) null else Screen.valueOf(parcel.readString()!!))

            override fun newArray(size: Int): Array<AudioInfoStrategyDefault?> = arrayOfNulls(size)
        }
    }
}
