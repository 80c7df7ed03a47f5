/*
 * Deep-link navigation that fetches an audio by id through a use case and starts AudioInfoActivity
 * for it. The home screen serves as both the referring screen and the strategy's screen. The audio
 * id is the only parceled state and is written and read back as one long. Init fills the injected
 * fields, so instances recreated by CREATOR can navigate as well.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.audio.usecase.GetAndSaveAudioUseCase
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.model.Screen
import com.galtetro.app.ui.audio.activity.AudioInfoActivity
import com.galtetro.app.ui.audio.activity.AudioInfoStrategyDefault
import javax.inject.Inject
import app.playback3.PlayerManager

/**
 * Navigation to audio details
 */
class NavigatorMainActivityGoToAudioDetail(private val audioId: Long) : NavigatorMainActivityStrategy {

    /**
     * Given the audio id in navigate and disposed inside its own success callback.
     */
    @Inject
    lateinit var getAudioCase: GetAndSaveAudioUseCase
    @Inject
    lateinit var playerManager: PlayerManager

    init {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        // Only a success callback is passed. A null audio leaves the user where they are, and a
        // non-null one launches a new activity rather than replacing a fragment in mainActivity.
        getAudioCase.setAudioId(audioId).execute(
            success = {
                getAudioCase.dispose()
                it?.let {
                    mainActivity.startActivity(
                        AudioInfoActivity.LAUNCHER.newIntent(
                            context = mainActivity,
                            audio = it,
                            screenReferenceCase = Screen.HOME,
                            audioInfoStrategy = AudioInfoStrategyDefault(
                                audio = it,
                                screen = Screen.HOME
                            )
                        )
                    )
                }
            }
        )
    }

    override fun getScreenTag(): String {
        // The tag comes from the launcher of the activity that navigate starts.
        return AudioInfoActivity.LAUNCHER.getDefaultScreenName()
    }

    override val type: MediaType get() {
        return MediaType.AUDIO
    }

    override fun getDescription(): String {
        return audioId.toString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(audioId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavigatorMainActivityGoToAudioDetail> {
            override fun createFromParcel(parcel: Parcel): NavigatorMainActivityGoToAudioDetail {
                return NavigatorMainActivityGoToAudioDetail(parcel.readLong())
            }

            override fun newArray(size: Int): Array<NavigatorMainActivityGoToAudioDetail?> {
                return arrayOfNulls(size)
            }
        }
    }
}
