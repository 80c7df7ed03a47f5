/*
 * Supplies edit-mode strategies for a smart list form, from the configuration held at construction
 * or given per call.
 */
package com.galtetro.app.ui.playlist.fragment.smartlist

import com.galtetro.app.model.ContentFromSmartListFilter
import com.galtetro.app.model.SmartListConfiguration
import kotlinx.parcelize.Parcelize

@Parcelize
class StrategyFactoryEdit(private val smartListConfiguration: SmartListConfiguration) : StrategyFactory() {
    override fun createFormStrategy(): SmListFormStrategy = SmListFormStrategyEdit(smartListConfiguration)

    override fun createFormResumeStrategy(smartListConfiguration: SmartListConfiguration): SmFormResumeFragmentStrategy {
        // The parameter shadows the constructor field, so this reads the passed-in configuration.
        // Only MY_SUBSCRIPTION picks the subscriptions variant.
        return when(smartListConfiguration.contentFrom) {
            ContentFromSmartListFilter.MY_SUBSCRIPTION -> SmFormResumeEditFromMySubs()
            else -> SmFormResumeEditFromAllPodcast()
        }
    }
}
