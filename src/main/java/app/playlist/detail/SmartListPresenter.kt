/*
 * Presenter for the smart-list form. It holds a SmartListConfiguration and a strategy, and
 * together they decide what the view shows. init must run before any other call, since both fields
 * are lateinit. init and updateConfiguration push every field to the view, and the show methods
 * hand the current configuration to one view screen each. save builds the playlist through the
 * strategy and repository away from the main thread, stores the new id and tracks events. Its
 * subscriptions live in a CompositeDisposable that onRelease clears.
 */
package app.playlist.detail

import androidx.annotation.StringRes
import com.galtetro.app.R
import com.galtetro.app.model.AudioDurationSmartListFilter
import com.galtetro.app.model.AudioPlaylist
import com.galtetro.app.model.LanguageSmartListFilter
import com.galtetro.app.model.SmartListConfiguration
import com.galtetro.app.model.StaticCategoriesEnum
import com.galtetro.app.ui.playlist.fragment.smartlist.SmFormResumeFragmentStrategy
import app.analytics3.FacebookAnalytics
import app.audio.repository.PlaylistRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import playback.BasePlayer

class SmartListPresenter(
    private val repository: PlaylistRepository,
    val facebookEvents: FacebookAnalytics
) : BasePlayer<SmartListPresenter.SmartListFormView>() {
    lateinit var configuration: SmartListConfiguration
    lateinit var strategy: SmFormResumeFragmentStrategy
    /**
     * Cleared rather than disposed in onRelease, so it still accepts subscriptions if save is
     * called again afterwards.
     */
    private val disposables: CompositeDisposable = CompositeDisposable()

    fun init(configuration: SmartListConfiguration, strategy: SmFormResumeFragmentStrategy) {
        this@SmartListPresenter.configuration = configuration
        this@SmartListPresenter.strategy = strategy
        showConfiguration()
    }

    private fun showConfiguration() {
        // The switch, the min and max hints and the limit come from the strategy. The keyword,
        // language, duration and subcategory come from the configuration and may be null.
        item?.setSwitchState(strategy!!.isFromSubscriptions)
        item?.setMinValue(strategy!!.hintResId)
        item?.setMaxValue(strategy!!.optionalHintResId)
        item?.setLimit(strategy!!.titleResId)
        item?.setKeyword(configuration.keyword)
        item?.setLanguage(configuration.language)
        item?.setDuration(configuration.duration)
        item?.setSubcategory(configuration.subcategory)
    }

    /**
     * These forward the configuration unchanged, so they show whatever init, updateConfiguration
     * or save last left in it.
     */
    fun showFilters() {
        item?.showPreview(configuration)
    }

    fun showEditor() {
        item?.showEditor(configuration)
    }

    fun showPreview() {
        item?.showSummary(configuration)
    }

    fun showResult() {
        item?.showResult(configuration)
    }

    fun updateConfiguration(newConf: SmartListConfiguration) {
        configuration = newConf
        showConfiguration()
    }

    fun save() {
        item?.showLoading()
        // The work runs on the io scheduler, and results return on the main thread, where the view
        // is touched. On success the new playlist id is copied into the configuration, and events
        // are tracked only after the view is updated.
        strategy!!.loadPlaylist(configuration, repository)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribeBy(
                onError = {
                    item?.hideLoading()
                    item?.showErrorMessage(R.string.register_error_content)
                },
                onSuccess = { playlist ->
                    configuration.id = (playlist.id)
                    item?.hideLoading()
                    item?.showPlaylistSaved(playlist)
                    strategy!!.trackEvents(facebookEvents)
                }
            )
            .addTo(disposables)
    }

    override fun onRelease() {
        super.onRelease()
        disposables.clear()
    }

    interface SmartListFormView {
        fun setKeyword(keyword: String?)

        fun setDuration(duration: AudioDurationSmartListFilter?)

        fun setLanguage(language: LanguageSmartListFilter?)

        fun setSubcategory(subcategory: StaticCategoriesEnum?)

        fun showPlaylistSaved(playlist: AudioPlaylist)

        fun showResult(configuration: SmartListConfiguration)

        fun showPreview(configuration: SmartListConfiguration)

        fun showSummary(configuration: SmartListConfiguration)

        fun showEditor(configuration: SmartListConfiguration)

        fun setLimit(limit: Int)

        fun setSwitchState(switchOn: Boolean)

        fun showErrorMessage(@StringRes error: Int)

        fun setMinValue(@StringRes minValue: Int?)

        fun setMaxValue(@StringRes maxValue: Int?)

        fun showLoading()

        fun hideLoading()
    }

    /**
     * Returns the live configuration object, including any id set by a successful save; it throws
     * if init has not run.
     */
    val currentConfiguration: SmartListConfiguration
        get() = configuration
}
