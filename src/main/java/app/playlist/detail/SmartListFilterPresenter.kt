/*
 * Drives a smart list filter screen. After initialize, the view shows the strategy's filter
 * options, label, subtitle and select label. Chosen keywords go back to the strategy, which writes
 * them into the shared configuration. initialize must run before applyKeyword or
 * refreshConfiguration, because both read lateinit fields.
 */
package app.playlist.detail

import android.content.Context
import com.galtetro.app.model.SmartListConfiguration
import playback.BasePlayer
import com.galtetro.app.ui.playlist.fragment.smartlist.SmListFilterStrategy
import io.reactivex.disposables.CompositeDisposable

class SmartListFilterPresenter(
    private val appContext: Context
) :
    BasePlayer<SmartListFilterPresenter.FilterView>() {
    private var disposables = CompositeDisposable()
    private val filters = ArrayList<String>()
    lateinit var configuration: SmartListConfiguration
    lateinit var strategy: SmListFilterStrategy

    override fun onRelease() {
        super.onRelease()
        disposables.clear()
    }

    fun initialize(
        strategy: SmListFilterStrategy,
        conf: SmartListConfiguration
    ) {
        configuration = conf
        this.strategy = strategy
        // The options are read from the strategy with the app context. The current label comes
        // from the configuration passed in.
        filters.addAll(strategy.getFilterOptions(appContext))
        getItem()?.showFilters(filters, strategy.getFilterLabel(appContext, conf))
        getItem()?.showName(strategy.getSubtitle(appContext))
        getItem()?.showDescription(strategy.getSelectLabel(appContext))
    }

    fun applyKeyword(keyword: String?) {
        // A null keyword leaves the configuration unchanged. Any other label is handed to the
        // strategy, which turns it into a filter on the configuration.
        keyword?.let {
            strategy.setFilterFromLabel(appContext, configuration, keyword)
        }
    }

    fun refreshConfiguration() {
        // This only redisplays whatever the configuration holds now. It does not reload options.
        getItem()?.showConfiguration(configuration)
    }

    interface FilterView {
        fun showName(name: String)
        fun showFilters(filters: List<String>, label: String)
        fun showConfiguration(configuration: SmartListConfiguration)
        fun showDescription(description: String)
    }
}
