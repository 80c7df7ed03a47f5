/*
 * Navigation strategy that looks up a radio by id and opens RadioInfoActivity for it. The
 * RadioByIdSingle is injected in init, so each new instance, including one rebuilt from a parcel,
 * has it before navigate is called. Errors are only logged, and no screen is opened.
 */
package com.galtetro.app.ui

import android.os.Parcel
import android.os.Parcelable
import app.radio.RadioByIdSingle
import logging.Logger
import com.galtetro.app.GaltetroApplication
import com.galtetro.app.amplitude.data.model.MediaType
import com.galtetro.app.ui.radio.activity.RadioInfoActivity
import javax.inject.Inject

class NavigatorGoToPodcastRadio(private val radioId: Long) : NavigatorMainActivityStrategy {

    @Inject
    lateinit var getRadioCase: RadioByIdSingle

    init {
        GaltetroApplication.getInstance().component().injectPodcastRadioNavigator(this)
    }

    override fun navigate(mainActivity: MainActivity) {
        getRadioCase.setId(radioId).subscribeWithHandlers({ radio ->
            getRadioCase.dispose()
            // The result may be null. In that case no activity is started, and the use case has
            // already been disposed on the line above.
            radio?.let { mainActivity.startActivity(RadioInfoActivity.createIntent(mainActivity, it)) }
        }, { Logger.log("Deep-link was oppened with idRadio unexisted $it") })
    }

    override fun getScreenTag(): String = "RadioInfoActivity"

    override val type: MediaType? get() = MediaType.RADIO

    /**
     * The description and the parcel both carry radioId. For example, 7 gives the description "7"
     * and is written and read back as a long.
     */
    override fun getDescription(): String? = radioId.toString()

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeLong(radioId)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<NavigatorGoToPodcastRadio> = object : Parcelable.Creator<NavigatorGoToPodcastRadio> {
            override fun createFromParcel(parcel: Parcel): NavigatorGoToPodcastRadio {
                return NavigatorGoToPodcastRadio(parcel.readLong())
            }

            override fun newArray(size: Int): Array<NavigatorGoToPodcastRadio?> {
                return arrayOfNulls(size)
            }
        }
    }
}
