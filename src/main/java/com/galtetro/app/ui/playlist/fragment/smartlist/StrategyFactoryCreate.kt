/*
 * Factory for the create flow of a smart list. It picks the summary strategy from the
 * configuration's contentFrom and returns a create-form strategy. It has no fields, so its parcel
 * form is one placeholder int that CREATOR reads and discards.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.os.Parcel
import android.os.Parcelable
import com.galtetro.app.model.ContentFromSmartListFilter
import com.galtetro.app.model.SmartListConfiguration

class StrategyFactoryCreate : StrategyFactory() {

    override fun createFormResumeStrategy(smartListConfiguration: SmartListConfiguration): SmFormResumeFragmentStrategy {
        // Only MY_SUBSCRIPTION selects the subscription summary; every other value, including
        // null, falls to the all-podcast summary.
        return when (smartListConfiguration.contentFrom) {
            ContentFromSmartListFilter.MY_SUBSCRIPTION -> SmFormResumeCreateFromMySubs()
            else -> SmFormResumeCreateFromAllPodcast()
        }
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        // Placeholder value, matched by the single readInt in CREATOR.
        out.writeInt(1)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun createFormStrategy(): SmListFormStrategy {
        // Each call returns a new strategy with an empty default configuration.
        return SmListFormStrategyCreate()
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<StrategyFactoryCreate> = object : Parcelable.Creator<StrategyFactoryCreate> {
            override fun createFromParcel(parcel: Parcel): StrategyFactoryCreate {
                parcel.readInt()
                return StrategyFactoryCreate()
            }

            override fun newArray(size: Int): Array<StrategyFactoryCreate?> {
                return arrayOfNulls(size)
            }
        }
    }

}
