/*
 * Presents the smart list creation form. initialize either binds the given configuration at once,
 * or first loads one from the strategy on an IO thread. Binding fills the view's fields and then
 * asks the strategy, with the subscription repository, which of name and content are available.
 * Edits from the view change the configuration in place, and each edit recomputes whether submit
 * is enabled. Work is collected in a composite disposable that onRelease clears.
 */
package app.playlist.detail

import app.di.subscription.SubscriptionRepository
import com.galtetro.app.model.ContentFromSmartListFilter
import com.galtetro.app.model.SmartListConfiguration
import playback.BasePlayer
import com.galtetro.app.ui.playlist.fragment.smartlist.SmListFormStrategy
import logging.Logger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers

class SmartListFormPresenter(
    private val repository: SubscriptionRepository
) : BasePlayer<SmartListFormPresenter.SmartListFormView>() {
    private var disposables = CompositeDisposable()
    var configuration: SmartListConfiguration? = null
    lateinit var strategy: SmListFormStrategy

    override fun onRelease() {
        super.onRelease()
        disposables.clear()
    }

    /**
     * Binding does nothing while configuration is null. Null content source or name fields are
     * skipped, not shown.
     */
    private fun bindConfiguration() {
        configuration?.let {
            getItem()?.showCount(strategy.getErrorMessage())
            it.contentFrom?.let { contentFrom ->
                getItem()?.showContentFrom(contentFrom)
            }
            it.name?.let { name ->
                getItem()?.showName(name)
            }
            updateSubmitEnabled()
            // The pair reports name availability first and content availability second. It is
            // computed on the IO scheduler and delivered on the main thread. No onError handler is
            // given.
            strategy.checkAvailability(it, repository)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onSuccess = {
                        getItem()?.setNameEnabled(it.first)
                        getItem()?.setContentEnabled(it.second)
                        if (it.first && it.second) {
                            // Reached only when both are available. For example, (true, true)
                            // shows the combined option.
                            getItem()?.showCombinedOption(it.first)
                        } else {
                            // For example, (true, false) calls showFallbackOption(false), and
                            // (false, true) calls showFallbackOption(true).
                            getItem()?.showFallbackOption(it.second)
                        }
                        updateSubmitEnabled()
                    }
                )
                .addTo(disposables)
        }
    }

    private fun updateSubmitEnabled() {
        // Submit is enabled only with both a content source and a non-empty name. A null
        // configuration, or a name of "", gives false.
        val isEnabledForm = (configuration?.contentFrom != null
                && !configuration?.name.isNullOrEmpty())
        getItem()?.setSubmitEnabled(isEnabledForm)
    }

    fun initialize(
        configuration: SmartListConfiguration?,
        strategy: SmListFormStrategy
    ) {
        this.strategy = strategy
        this.configuration = configuration

        // Without a configuration to start from, the strategy supplies one. Binding then waits for
        // its success on the main thread. On error, only a log line is written and the form stays
        // unbound.
        if (configuration == null) {
            strategy.getConfiguration()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeBy(
                    onError = { Logger.error("Init configuration cannot be retrieve") },
                    onSuccess = {
                        this.configuration = it
                        bindConfiguration()
                    }
                )
                .addTo(disposables)
            // This return stops the form being bound with a null configuration before the fetched
            // one arrives.
            return  // Wait to retrieve callback success
        }

        bindConfiguration()
    }


    fun setContentFrom(contentFrom: ContentFromSmartListFilter) {
        // If no configuration is set yet, the value is dropped, and submit stays disabled.
        configuration?.contentFrom = contentFrom
        updateSubmitEnabled()
    }

    fun setName(name: String) {
        configuration?.name = name
        updateSubmitEnabled()
    }

    fun restoreConfiguration(configuration: SmartListConfiguration) {
        // Only the reference is replaced. The view is not rebound and submit state is not
        // recomputed.
        this.configuration = configuration
    }

    fun navigateToContentSource() {
        configuration?.let { config ->
            getItem()?.let { view ->
                if (config.contentFrom == ContentFromSmartListFilter.MY_SUBSCRIPTION) {
                    view.openSubscriptions(config)
                } else {
                    view.openPlaylistSelection(config)
                }
            }
        }
    }

    interface SmartListFormView {
        fun openSubscriptions(configuration: SmartListConfiguration)
        fun openPlaylistSelection(configuration: SmartListConfiguration)
        fun showCount(count: Int?)
        fun showContentFrom(contentFrom: ContentFromSmartListFilter)
        fun showName(name: String)
        fun showCombinedOption(show: Boolean)
        fun setContentEnabled(enabled: Boolean)
        fun setNameEnabled(enabled: Boolean)
        fun setSubmitEnabled(enabled: Boolean)
        fun showFallbackOption(show: Boolean)
    }
}
