/*
 * Deep-link navigation that looks up a radio by its id and starts playing it rather than opening a
 * screen. The id is the only state. It is written to a Parcel and read back as a single long.
 * Every instance, including one rebuilt by CREATOR, fills its injected fields in init before
 * navigate can use them.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.R
import com.galtetro.app.amplitude.data.model.MediaType
import javax.inject.Inject
import logging.Logger
import app.playback3.PlayerManager
import app.radio.RadioByIdSingle

/**
 * Strategy to navigate to a radio
 */
class NavigatorGoToRadio(private val radioId: Long) : NavigatorMainActivityStrategy {
    @Inject
    lateinit var getRadioCase: RadioByIdSingle
    @Inject
    lateinit var playerManager: PlayerManager

    init {
        GaltetroApplication.getInstance().getAppComponent().inject(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        // On success the lookup is disposed, then only a non-null radio is played, with playback
        // tagged by the localized home source text. On error the failure value is only logged.
        getRadioCase.setId(radioId).execute({
            getRadioCase.dispose()
            it?.let {
                val sourceScreenText = mainActivity.getString(R.string.play_radio_from_home)
                playerManager.playRadio(it, sourceScreenText)
            }
        }, {
            Logger.log("Deep-link was oppened with idRadio unexisted $it")
        })
    }

    override fun getScreenTag(): String {
        return "radio_player"
    }

    override val type: MediaType get() {
        return MediaType.RADIO
    }

    override fun getDescription(): String {
        return radioId.toString()
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(radioId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<NavigatorGoToRadio> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToRadio {
                // Reads back the one long that writeToParcel wrote.
                return NavigatorGoToRadio(parcel.readLong())
            }

            override fun newArray(size: Int): Array<NavigatorGoToRadio?> {
                return arrayOfNulls(size)
            }
        }
    }
}
