/*
 * Form strategy for creating a new smart list. It starts from the configuration it is given, or a
 * fresh SmartListConfiguration, hands it out through getConfiguration, and reports no error
 * message. Availability of subscriptions depends on the cached subscription list, while all
 * podcasts are reported as available. The configuration is the entire parcel content.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.model.SmartListConfiguration
import io.reactivex.Single
import app.di.subscription.SubscriptionRepository

/**
 * The default argument makes a no-argument call start from an empty configuration.
 */
class SmListFormStrategyCreate(
    private val configuration: SmartListConfiguration = SmartListConfiguration()
) : SmListFormStrategy {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // The configuration is the only parcel content; CREATOR rebuilds it through
        // SmartListConfiguration.CREATOR, so the two formats must match.
        configuration.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getErrorMessage(): Int? {
        // Null means creating a list has no error to show.
        return null
    }

    override fun getConfiguration(): Single<SmartListConfiguration> {
        return Single.just(configuration)
    }

    /**
     * The configuration argument is not used; only the cached subscriptions decide the first flag.
     */
    override fun checkAvailability(configuration: SmartListConfiguration, dataRepository: SubscriptionRepository): Single<Pair<Boolean, Boolean>> {
        return dataRepository.getCachedSubscriptions()
                .map { Pair(it.isNotEmpty(), true) }
                .onErrorReturnItem(Pair(false, true))
    }

    override fun getTitleRes(): Int {
        return R.string.new_list_smart_list
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmListFormStrategyCreate> = object : Parcelable.Creator<SmListFormStrategyCreate> {
            override fun createFromParcel(parcel: Parcel): SmListFormStrategyCreate {
                return SmListFormStrategyCreate(SmartListConfiguration.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<SmListFormStrategyCreate?> {
                return arrayOfNulls(size)
            }
        }
    }

}
