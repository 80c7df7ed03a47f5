/*
 * Configures a list of surprise audios for one topic. loadTopic records the page and topic, writes
 * them into the service and cache source, and then hands both to the view. Each resume also sends
 * a "surprise_me" screen event.
 */
package app.surprise2

import com.galtetro.app.data.explore.api.SurpriseAudiosService
import com.galtetro.app.model.Topic
import playback.BasePlayer
import app.cache.SurpriseMeCacheSource
import app.analytics4.ScreenCache
import kotlinx.coroutines.launch

class SurpriseAudiosFragmentPresenter constructor(
    private val service: SurpriseAudiosService,
    private val cache: SurpriseMeCacheSource,
    private val screenCache: ScreenCache
) : BasePlayer<SurpriseAudiosFragmentPresenter.SurpriseAudiosView>() {

    /**
     * Private Properties
     */

    //region Private Properties

    private var page = 0

    //endregion

    //region Lateinit Properties
    lateinit var topic: Topic
    //endregion

    /**
     * Public Methods
     */

    //region Public Methods

    fun loadTopic(page: Int, topic: Topic) {
        this.page = page
        this.topic = topic
        // The page number goes into the service's time field.
        service.time = page
        service.topic = topic
        cache.topic = topic
        // With no view attached, the service and cache are still configured, but nothing is shown.
        view?.showSurpriseAudios(service, cache)
    }

    fun getScreenCache(): ScreenCache = screenCache

    //endregion

    /**
     * Override Methods
     */

    //region Override Methods
    override fun resume() {
        super.resume()
        // Runs after the base resume, in a coroutine launched on the inherited scope.
        scope.launch { getScreenCache().sendEvent("surprise_me") }
    }
    //endregion

    /**
     * View
     */

    //region View Interface

    interface SurpriseAudiosView {
        fun showSurpriseAudios(service: SurpriseAudiosService, cache: SurpriseMeCacheSource)
    }

    //endregion
}
