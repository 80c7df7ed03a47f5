/*
 * Keeps a smart list's keyword in its configuration and shows it in the view. A configuration must
 * be loaded before updateKeyword is called, since the field is lateinit.
 */
package app.playlist.detail

import android.content.Context
import com.galtetro.app.model.SmartListConfiguration
import playback.BasePlayer
import io.reactivex.disposables.CompositeDisposable

class SmartListKeywordPresenter(
    private val appContext: Context,
) : BasePlayer<SmartListKeywordPresenter.KeywordView>() {
    private var disposables = CompositeDisposable()
    lateinit var configuration: SmartListConfiguration

    private fun showKeyword() {
        // A null keyword shows nothing. The previous text in the view is left as it was.
        configuration.keyword?.let {
            getItem()?.showKeyword(it)
        }
    }

    override fun onRelease() {
        super.onRelease()
        disposables.clear()
    }

    fun updateKeyword(keyword: String) {
        // This changes the shared configuration object directly and does not redraw the view.
        configuration.keyword = keyword
    }

    fun loadConfiguration(configuration: SmartListConfiguration) {
        this.configuration = configuration
        showKeyword()
    }

    fun reloadConfiguration(configuration: SmartListConfiguration) {
        this.configuration = configuration
        showKeyword()
    }

    interface KeywordView {
        fun showKeyword(keyword: String)
    }
}
