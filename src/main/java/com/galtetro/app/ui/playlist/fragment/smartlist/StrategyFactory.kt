/*
 * Parcelable factory that picks the summary strategy for a configuration and the strategy that
 * drives the smart list form.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import android.os.Parcelable
import com.galtetro.app.model.SmartListConfiguration

abstract class StrategyFactory : Parcelable {
    abstract fun createFormResumeStrategy(smartListConfiguration: SmartListConfiguration): SmFormResumeFragmentStrategy
    abstract fun createFormStrategy(): SmListFormStrategy
}
