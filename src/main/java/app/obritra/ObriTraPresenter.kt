/*
 * Presents a screen whose content depends on a podcast loaded by id. reset2 configures the podcast
 * use case with podcastId and subscribes to it. On success it builds an ObriTraStrategy from the
 * podcast and the presenter's fields and shows the fragment that strategy creates. On failure it
 * shows an error. podcastId, customEventFactory and origin must be set before reset2 runs, because
 * they are read then.
 */
package app.obritra

import android.content.Context
import androidx.fragment.app.Fragment
import app.analytics3.AnalyticsTracker
import app.analytics4.ScreenCache
import javax.inject.Inject
import app.usecase2.PodcastByIdUseCase
import app.usecase2.PodcastNameUseCase
import com.galtetro.app.model.AppPreferences
import com.galtetro.app.model.Comment
import com.galtetro.app.model.Podcast
import com.galtetro.app.ui.WebViewFragment
import com.galtetro.app.ui.settings.activity.ObriTraStrategy
import com.galtetro.app.util.analytics.CustomFirebaseEventFactory
import com.galtetro.core.user.UserPreferences
import kotlinx.coroutines.launch
import playback.BasePlayer

class ObriTraPresenter(
        val context: Context,
        val userPreferences: UserPreferences,
        private val appPreferences: AppPreferences,
        @field:Inject private val mGetTokenCase: PodcastNameUseCase,
        @field:Inject private val mPodcastCase: PodcastByIdUseCase,
        private val appAnalytics: AnalyticsTracker,
        val screenCache: ScreenCache
) : BasePlayer<ObriTraPresenter.ObriTraView>() {

    //region [VARIABLES]

    var podcastId: Long = 0
    var fromDeepLink: Boolean = false
    var commentType: Comment.Type? = null
    var origin: WebViewFragment.Origin? = null
    var customEventFactory: CustomFirebaseEventFactory? = null
    /**
     * Assigned only when the podcast loads. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    lateinit var strategy: ObriTraStrategy

    //endregion [VARIABLES]

    //region [METHODS]

    override fun reset2() {
        mPodcastCase.configure(podcastId, false)
        mPodcastCase.subscribeWithHandlers({ podcast: Podcast ->
            strategy = ObriTraStrategy.create(context, userPreferences, podcast, customEventFactory, origin)
            // item is the attached view. When none is attached the fragment is not shown, though
            // the strategy is still kept.
            item?.showFragment(strategy.createFragment())
        }, {
            item?.showErrorMessage()
        })
    }

    override fun resume() {
        super.resume()
        // The screen is tracked in a coroutine each time the presenter resumes, after the base
        // class's resume.
        scope.launch {
            screenCache.trackScreen("ObriTraActivity")
        }
    }

    fun showError() {
        item?.showErrorMessage()
    }

    //endregion [METHODS]

    //region [INTERFACES]

    interface ObriTraView {
        fun showErrorMessage()

        fun showFragment(fragment: Fragment)
    }

    //endregion [INTERFACES]
}
