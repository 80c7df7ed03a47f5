/*
 * Form strategy for editing an existing smart list. It wraps the list's configuration, hands it
 * out through getConfiguration, and supplies a non-null error message resource. Availability comes
 * only from the configuration's contentFrom field, so the source already chosen stays the only one
 * marked available. The wrapped configuration is written to and read from the parcel as the
 * strategy's state.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.R
import com.galtetro.app.model.ContentFromSmartListFilter
import com.galtetro.app.model.SmartListConfiguration
import io.reactivex.Single
import app.di.subscription.SubscriptionRepository

class SmListFormStrategyEdit(
    private val smartListConfiguration: SmartListConfiguration
) : SmListFormStrategy {

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Must match SmListFormStrategyEdit.CREATOR, which reads the configuration back with
        // SmartListConfiguration.CREATOR.
        smartListConfiguration.writeToParcel(out, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun getErrorMessage(): Int? {
        // Unlike the create strategy, returns a message resource instead of null.
        return R.string.it_is_not_possible_edit_smart_list
    }

    override fun getConfiguration(): Single<SmartListConfiguration> {
        return Single.just(smartListConfiguration)
    }

    /**
     * Reads the passed configuration rather than the wrapped one and never touches dataRepository.
     */
    override fun checkAvailability(configuration: SmartListConfiguration, dataRepository: SubscriptionRepository): Single<Pair<Boolean, Boolean>> {
        // Example: contentFrom MY_SUBSCRIPTION gives (true, false), ALL_PODCAST_IN_GALTETRO gives
        // (false, true), and any other value, including null, gives (false, false).
        return Single.just(
            Pair(
                configuration.contentFrom == ContentFromSmartListFilter.MY_SUBSCRIPTION,
                configuration.contentFrom == ContentFromSmartListFilter.ALL_PODCAST_IN_GALTETRO
            )
        )
    }

    override fun getTitleRes(): Int {
        return R.string.edit_list_smart_title
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<SmListFormStrategyEdit> = object : Parcelable.Creator<SmListFormStrategyEdit> {
            override fun createFromParcel(parcel: Parcel): SmListFormStrategyEdit {
                return SmListFormStrategyEdit(SmartListConfiguration.CREATOR.createFromParcel(parcel))
            }

            override fun newArray(size: Int): Array<SmListFormStrategyEdit?> {
                return arrayOfNulls(size)
            }
        }
    }

}
